/*
 * Lists push messages from a paged server call in a pull-to-refresh list and opens
 * MessageDetailActivity for a tapped row. The first load and each pull-down request page 1 and
 * replace the list, while a pull-up requests the next page and appends to it. The refresh listener
 * and the request callbacks share mIsPull, mCurrentRequestPage and mItemNum. The flag picks
 * replace or append and decides whether a failed request rolls the page number back, and mItemNum
 * decides whether pull-up is allowed. The adapter holds its own copy of the list, which is
 * refreshed from mMessageList after each successful result.
 */
package com.beltaro.usercenter.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.PushMessageBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

public class PushMessageActivity extends AppBaseActivity implements View.OnClickListener {

    private PullToRefreshListView   pull_lv_push_message;
    private MyBaseAdapter           mAdapter;

    /**
     * Working list built from the server pages; the adapter only sees it once updateListView
     * copies it in.
     */
    private List<PushMessageBean.Entity> mMessageList;
    private int                     mCurrentRequestPage;   // 当前请求的页
    private boolean                 mIsPull;               // true:刷新 false:加载
    /**
     * Holds total from the latest successful response; only the value 20 lets pull-up request
     * another page.
     */
    private int                     mItemNum;
    /**
     * Every message sent here, whatever its contents, hides the refresh header 100 ms later
     * through onRefreshComplete. For that reason each way a pull can end sends an empty message
     * here, including the offline and no-more-data cases.
     */
    private Handler                 handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushmessage);
        initView();
        initData();
    }

    private void initView() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        tv_title.setText("消息");

        pull_lv_push_message = (PullToRefreshListView) findViewById(R.id.pull_lv_push_message);
    }

    private void initData() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_lv_push_message.onRefreshComplete();// 隐藏头布局
                    }
                }, 100);
            }
        };

        mMessageList = new ArrayList<>();
        mAdapter = new MyBaseAdapter(this, mMessageList);
        pull_lv_push_message.setAdapter(mAdapter);
        // 设置下拉刷新模式
        pull_lv_push_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_lv_push_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An offline pull still sends to the handler so the refresh header is taken down,
                // and then only shows a toast.
                if (AppUtil.isNetworkAvailable(PushMessageActivity.this)) {
                    mIsPull = true;// 正在刷新
                    mCurrentRequestPage = 1;// 第一页
                    getPushMessage();
                } else {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(PushMessageActivity.this, R.string.common_network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (AppUtil.isNetworkAvailable(PushMessageActivity.this)) {
                    // Only a total of exactly 20 allows another page. Otherwise the pull ends at
                    // once with the all-data toast, and the page number is left untouched.
                    if (mItemNum == 20) {
                        mIsPull = false;// 正在加载
                        mCurrentRequestPage++;// 请求的是下一页数据
                        getPushMessage();
                    } else {
                        handler.sendEmptyMessage(0);
                        Toast.makeText(PushMessageActivity.this, R.string.common_hint_load_all_data,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(PushMessageActivity.this, R.string.common_network_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        pull_lv_push_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts one row ahead of the adapter items, so one is subtracted to
                // reach the adapter index; tapping position 3 opens the item at index 2.
                PushMessageBean.Entity messageInfo = mAdapter.getItem(position - 1);
                MessageDetailActivity.startActivity(PushMessageActivity.this, messageInfo);
            }
        });

        // The first load follows the same path as a pull-down: refresh mode on page 1.
        if (AppUtil.isNetworkAvailable(this)) {
            mIsPull = true;// 正在刷新
            mCurrentRequestPage = 1;// 第一页
            getPushMessage();
        } else {
            Toast.makeText(this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                AppUtil.closeKeyboard(this, getCurrentFocus());
                finish();
                break;
            default:
                break;
        }
    }

    private void getPushMessage() {
        // The dialog is closed in handleGetPushMessageResult when a response arrives; the failure
        // callback instead hands off to onRequestFail.
        super.showProgressDialog();
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getPushMessages(mCurrentRequestPage).enqueue(
                new AppCallBack<BaseCallBean<PushMessageBean>>() {
                    @Override
                    public void onSuc(Response<BaseCallBean<PushMessageBean>> response) {
                        handleGetPushMessageResult(response.body());
                    }

                    @Override
                    public void onFail(String message) {
                        // A failed load-more undoes the increment made in onPullUpToRefresh, so
                        // the next pull-up asks for the same page again. A failed refresh leaves
                        // the page at 1.
                        handler.sendEmptyMessage(0);
                        if (!mIsPull) {
                            mCurrentRequestPage--;
                        }
                        onRequestFail(message);
                    }
                });
    }

    /**
     * Handles a response body for both refresh and load-more, chosen by mIsPull; an errorCode of 0
     * counts as success.
     */
    private void handleGetPushMessageResult(final BaseCallBean<PushMessageBean> result) {
        // 结束刷新 ，隐藏头部
        handler.sendEmptyMessage(0);
        super.closeProgressDialog();
        if (result.errorCode == 0) {
            // mItemNum is overwritten on every successful response, so the last page's total
            // decides whether the next pull-up may proceed.
            mItemNum = result.data.total;
            if (mIsPull) {// 刷新
                // The list is replaced by the response's own list object, which later load-more
                // calls then append to.
                mMessageList = result.data.list;
                // A refresh widens the mode to BOTH only when the total is 20. With any other
                // total, the mode set in initData or by an earlier response stays as it was.
                if (mItemNum == 20) {
                    pull_lv_push_message.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {// 加载
                mMessageList.addAll(result.data.list);
                // A load returning a total below 20 drops back to pull-down only. A total above 20
                // leaves BOTH set, though onPullUpToRefresh still refuses further pages.
                if (mItemNum < 20) {
                    pull_lv_push_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            updateListView();
        } else {
            // 请求失败
            if (!mIsPull) {
                mCurrentRequestPage--;// 保持当前请求页与实际页一致
            }
            // The server's error text is shown as given; a failed load-more has already reverted
            // its page number just above.
            ToastUtil.showToast(result.errorMessge);
        }
    }

    /**
     * updateView copies the whole working list, so appended pages are redrawn together with the
     * earlier ones.
     */
    private void updateListView() {
        mAdapter.updateView(mMessageList);
    }

    /**
     * Adapter keeping a private copy of the messages. Callers change what it shows only through
     * updateView, which clears the copy, refills it and notifies the list.
     */
    class MyBaseAdapter extends BaseAdapter {
        private Context                      mContext;
        private List<PushMessageBean.Entity> list = new ArrayList<>();

        public MyBaseAdapter(Context mContext, List<PushMessageBean.Entity> list) {
            this.mContext = mContext;
            this.list.addAll(list);
        }

        public void updateView(List<PushMessageBean.Entity> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public PushMessageBean.Entity getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and their views cached in a ViewHolder tag, so a recycled
            // convertView skips the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PushMessageActivity.this).inflate(
                        R.layout.lv_pushmessage_item, null);
                viewHolder.iv_messageMark = (ImageView) convertView
                        .findViewById(R.id.iv_messagemark);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Four type strings each set their own icon and title. The checks are independent ifs,
            // but at most one can match since the strings differ.
            String type = list.get(position).getType();
            if (type.equals("common_msg")) {
                viewHolder.iv_messageMark.setImageResource(R.drawable.iv_message);
                viewHolder.tv_title.setText(R.string.pushmessageactivity_message);
            }
            if (type.equals("driver_notice")) {
                viewHolder.iv_messageMark.setImageResource(R.drawable.iv_gd);
                viewHolder.tv_title.setText(R.string.pushmessageactivity_notice);
            }
            if (type.equals("bid_invitation")) {
                viewHolder.iv_messageMark.setImageResource(R.drawable.iv_zbtx);
                viewHolder.tv_title.setText(R.string.pushmessageactivity_bid_notice);
            }
            if (type.equals("reward_reminder")) {
                viewHolder.iv_messageMark.setImageResource(R.drawable.iv_jltx);
                viewHolder.tv_title.setText(R.string.pushmessageactivity_award_notice);
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String todayTime = dateFormat.format(new Date());
            // Same time rule as the detail screen: the date part before the first space is
            // compared with today's yyyy-MM-dd, and a match shows 今天 followed by the time part.
            String[] s = list.get(position).getPush_time().split(" ");
            if (todayTime.equals(s[0])) {
                viewHolder.tv_time.setText("今天 " + s[1]);
            } else {
                viewHolder.tv_time.setText(list.get(position).getPush_time());
            }
            // Previews are capped at 30 characters. A 45-character message shows its first 30
            // characters followed by ..., while a 30-character one is shown whole.
            if (list.get(position).getMessage_info().length() > 30) {
                viewHolder.tv_content.setText(list.get(position).getMessage_info()
                        .substring(0, 30) + "...");
            } else {
                viewHolder.tv_content.setText(list.get(position).getMessage_info());
            }

            return convertView;
        }
    }

    /**
     * Caches one row's four views so getView can reuse them through the row tag.
     */
    class ViewHolder {
        public ImageView iv_messageMark;
        public TextView  tv_title;
        public TextView  tv_time;
        public TextView  tv_content;
    }
}
