/*
 * Shows the user's extra-work transport orders in two tabs, today and history, as a paged
 * pull-to-refresh list, and lets the user confirm or cancel an extra run or call a phone number.
 * Each tab keeps its own cached TransportOrderBean and next page index. Switching tabs reuses that
 * cache, while refreshOrderList clears the current tab's cache and reloads it. loadExtraWork sends
 * the request for the current tab. handleLoadExtraWorkResult then replaces the cache on a first
 * load or appends to it on a load-more, and mLoadSerial lets late responses from an earlier tab or
 * reload be ignored. Phone calls go through the permissions dispatcher, which calls back into
 * callPhone once CALL_PHONE is granted.
 */
package com.beltaro.transport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.NetWorkErrorDetailActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.framework.view.ProgressHUD;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.transport.adapter.TransportOrderExtraWorkAdapter;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;
import com.beltaro.utils.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Response;

/**
 * 运力单追加活动
 */
@RuntimePermissions
public class TransportOrderExtraWorkActivity extends AppBaseActivity implements IAdapterContainerForPermission {

    private static final String TAG = "TransportOrderExtraWorkActivity";

    /**
     * True while a next-page request started from onLastItemVisible is pending. It keeps a second
     * scroll to the end from sending a duplicate request, and it tells handleLoadExtraWorkResult
     * to append rather than replace. Tab switches, reloads and handled responses reset it.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Bumped when a tab is switched or reloaded, so results of requests sent before are dropped.
     */
    private int mLoadSerial = 0;

    /**
     * Empty-state text shown in place of the list when the current tab's cache is still null after
     * a load.
     */
    private TextView tv_capacity_extra_null;

    private TransportOrderExtraWorkAdapter mExtraAdapter;

    /**
     * Read both when a request is sent and when its response is handled, to pick the tab's cache,
     * page index and request type; the mLoadSerial check keeps these two moments on the same tab.
     */
    private TransportExtraTaskType mCurrentTaskType = TransportExtraTaskType.TODAY;

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Per-tab caches. Null means not loaded yet or cleared by refreshOrderList, which makes
     * setCapacityData fetch instead of showing cached rows.
     */
    private TransportOrderBean mTransportOrderEntryExtraToday;
    private TransportOrderBean mTransportOrderEntryExtraHistory;
    /**
     * Per-tab next page to request. It starts at 1 and rises after a first-page response, and
     * after a load-more only when that load returns a full page of 20. Load-more is only allowed
     * once it is above 1.
     */
    private int mExtraTodayPageIndex = 1;
    private int mExtraHistoryPageIndex = 1;

    /**
     * Retrofit interface used for the list, confirm and cancel requests.
     */
    ITransportApi mTransportApi = RetrofitManager.create(ITransportApi.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capacity_order_extrawork_bid);

        initTitle();
        // initViews looks up views, so it must follow setContentView; checking the today button
        // inside it starts the first load.
        initViews();

        initNetWorkView();
    }

    /**
     * Reloads the current tab for any request and result code, so coming back from any activity
     * started here refetches the orders.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 刷新ui
        refreshOrderList();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands permission results to the dispatcher, which runs a pending callPhone when CALL_PHONE
     * was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TransportOrderExtraWorkActivityPermissionsDispatcher.onRequestPermissionsResult(TransportOrderExtraWorkActivity.this, requestCode, grantResults);
    }

    /**
     * The refresh event is posted on every close of this screen, whether or not any order changed
     * here.
     */
    @Override
    protected void onDestroy() {
        //运力单状态改变
        EventBus.getDefault().post(new EventAction(null, "e_message_refresh_caption_order_sign"));
        super.onDestroy();
    }

    /**
     * Reached only through the dispatcher once CALL_PHONE is held. An empty or null number is
     * logged and dropped, and the call intent is started only when AppUtil.isIntentAvailable
     * returns true for it.
     */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    void callPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            LogUtil.e(TAG, "phoneNum is null");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        if (AppUtil.isIntentAvailable(this, intent))
            startActivity(intent);
    }

    /**
     * Called by the dispatcher when CALL_PHONE was denied and the system reports no rationale to
     * show; it shows a long toast and places no call.
     */
    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void showNeverAskForCallPhone() {
        Toast.makeText(this, R.string.toast_common_permission_call_phone, Toast.LENGTH_LONG).show();
    }

    /**
     * TODAY is sent to the server as type 1 and HISTORY as type 2 in loadExtraWork.
     */
    public enum TransportExtraTaskType {
        TODAY,
        HISTORY
    }

    /**
     * Switches to a tab. Bumping mLoadSerial drops any response still pending for the other tab.
     * The tab's cached bean is then shown, or, when it is null and the network is up, a load is
     * started. The list is made visible first, and handleLoadExtraWorkResult swaps it for the
     * empty text if the tab stays unloaded.
     */
    private void setCapacityData(TransportExtraTaskType transportExtraTaskType, TransportOrderBean transportOrderBean) {
        mPullRefreshListView.setVisibility(View.VISIBLE);
        tv_capacity_extra_null.setVisibility(View.GONE);

        mLoadSerial++;
        mIsLoadingMore = false;
        mCurrentTaskType = transportExtraTaskType;
        if (transportOrderBean == null) {
            if (AppUtil.isNetworkAvailable(mContext)) {
                loadExtraWork();
            }
        } else {
            mExtraAdapter.setData(transportOrderBean, mCurrentTaskType);
        }
    }

    /**
     * Reloads only the current tab. Its page index goes back to 1 and its cache to null, so the
     * response replaces the list instead of being appended, and the serial bump drops answers to
     * earlier requests. Used by pull-to-refresh, onActivityResult and after a successful confirm
     * or cancel.
     */
    private void refreshOrderList() {
        mLoadSerial++;
        mIsLoadingMore = false;
        switch (mCurrentTaskType) {
            case TODAY:
                mExtraTodayPageIndex = 1;
                mTransportOrderEntryExtraToday = null;
                break;

            case HISTORY:
                mExtraHistoryPageIndex = 1;
                mTransportOrderEntryExtraHistory = null;
                break;

            default:
                break;
        }
        loadExtraWork();
    }

    private void initViews() {
        tv_capacity_extra_null = (TextView) findViewById(R.id.tv_capacity_extra_null);

        RadioGroup rg_choose_status = (RadioGroup) findViewById(R.id.rg_choose_statu);
        // Each tab change passes that tab's cache to setCapacityData, so a tab loaded once is
        // shown again without a request.
        rg_choose_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_order_extra_today:
                        setCapacityData(TransportExtraTaskType.TODAY, mTransportOrderEntryExtraToday);
                        break;

                    case R.id.rb_orader_extra_history:
                        setCapacityData(TransportExtraTaskType.HISTORY, mTransportOrderEntryExtraHistory);
                        break;

                    default:
                        break;
                }
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_orders);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshOrderList();
            }
        });

        // The adapter starts with the today cache, which is still null here. It also gets the
        // row-action listener and this activity as the IAdapterContainerForPermission whose call
        // method places phone calls.
        mExtraAdapter = new TransportOrderExtraWorkAdapter(mContext, mTransportOrderEntryExtraToday, iCapacityOrderListener, this);
        mPullRefreshListView.setAdapter(mExtraAdapter);

        // Must come after the list and adapter are set up: when this changes the group's
        // selection, the listener above runs setCapacityData for today, which uses both and starts
        // the first load.
        RadioButton rb_order_extra_today = (RadioButton) findViewById(R.id.rb_order_extra_today);
        rb_order_extra_today.setChecked(true);

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A cached list whose size is not a multiple of 20 already received a short last
                // page, so nothing more is fetched. For example, 40 rows pass (40 % 20 = 0) and
                // request page 3, while 47 rows return here. A pageIndex above 1 means the first
                // page was handled, and mIsLoadingMore blocks a second request while one is
                // pending.
                int pageIndex = 1;
                switch (mCurrentTaskType) {
                    case TODAY:
                        pageIndex = mExtraTodayPageIndex;
                        // 判断是否还有足以填满一页的数据
                        if (mTransportOrderEntryExtraToday != null && mTransportOrderEntryExtraToday.list != null) {
                            if (mTransportOrderEntryExtraToday.list.size() % 20 > 0)
                                return;
                        }
                        break;

                    case HISTORY:
                        if (mTransportOrderEntryExtraHistory != null && mTransportOrderEntryExtraHistory.list != null) {
                            if (mTransportOrderEntryExtraHistory.list.size() % 20 > 0)
                                return;
                        }
                        pageIndex = mExtraHistoryPageIndex;
                        break;

                    default:
                        break;
                }

                if (pageIndex > 1 && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    loadExtraWork();
                }

            }
        });
    }

    private void initTitle() {
        // The back text simply finishes the activity.
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.order_extra_title));
    }

    /**
     * The network error bar reflects connectivity at creation time; tapping its text opens
     * NetWorkErrorDetailActivity.
     */
    private void initNetWorkView() {
        RelativeLayout rl_network_error = (RelativeLayout) findViewById(R.id.rl_network_error);
        TextView tv_net_error = (TextView) findViewById(R.id.tv_net_error);
        tv_net_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterNetWorkErrorDetail();
            }
        });

        if (!AppUtil.isNetworkAvailable(mContext)) {
            rl_network_error.setVisibility(View.VISIBLE);
        } else {
            rl_network_error.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转至网络异常页面
     *
     */
    protected void enterNetWorkErrorDetail() {
        Intent intent = new Intent(mContext, NetWorkErrorDetailActivity.class);
        enterActivityWithoutFinish(intent);
    }

    /*************************************************************************************
		天天跑追加活动信息获取
	 *************************************************************************************/

    private void loadExtraWork() {
        // The progress dialog is shown for every load, including load-more and pull-to-refresh.
        // handleLoadExtraWorkResult closes it for a current response, and the stale branch below
        // closes it directly.
        super.showProgressDialog("");
        // Captures the serial at send time. If a tab switch or reload bumps mLoadSerial before the
        // answer arrives, the success handlers skip the data and only close the dialog and end the
        // refresh animation.
        final int serial = mLoadSerial;
        if (mCurrentTaskType == TransportExtraTaskType.TODAY) {
            // Type 1 requests today's orders, using the today page index as it is at send time.
            mTransportApi.getTransportOrderExtraWork(1, UserInfo.getUserInfo().getUid(), mExtraTodayPageIndex)
                    .enqueue(new AppCallBack<BaseCallBean<TransportOrderBean>>() {
                        @Override
                        public void onSuc(Response<BaseCallBean<TransportOrderBean>> response) {
                            if (serial == mLoadSerial) {
                                handleLoadExtraWorkResult(response.body());
                            } else {
                                TransportOrderExtraWorkActivity.this.closeProgressDialog();
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // Only the current request may clear mIsLoadingMore, so a stale
                            // failure cannot unblock load-more while a newer request is still
                            // pending.
                            if (serial == mLoadSerial) {
                                mIsLoadingMore = false;
                            }
                            mPullRefreshListView.onRefreshComplete();
                            onRequestFail(message);
                        }
                    });
        } else {
            // Same flow for history, sent as type 2 with the history page index.
            mTransportApi.getTransportOrderExtraWork(2, UserInfo.getUserInfo().getUid(), mExtraHistoryPageIndex)
                    .enqueue(new AppCallBack<BaseCallBean<TransportOrderBean>>() {
                        @Override
                        public void onSuc(Response<BaseCallBean<TransportOrderBean>> response) {
                            if (serial == mLoadSerial) {
                                handleLoadExtraWorkResult(response.body());
                            } else {
                                TransportOrderExtraWorkActivity.this.closeProgressDialog();
                                mPullRefreshListView.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            if (serial == mLoadSerial) {
                                mIsLoadingMore = false;
                            }
                            mPullRefreshListView.onRefreshComplete();
                            onRequestFail(message);
                        }
                    });
        }

    }

    /**
     * Applies a response to the tab that is current now; the serial check ensures this is the tab
     * it was requested for. A response with a nonzero errorCode, or a null one, leaves the cache
     * untouched. Whatever the outcome, the list or empty text is then chosen from the cache.
     */
    private void handleLoadExtraWorkResult(BaseCallBean<TransportOrderBean> result) {
        super.closeProgressDialog();
        if (mCurrentTaskType == TransportExtraTaskType.TODAY) {
            if (result != null && result.errorCode == 0) {
                if (mIsLoadingMore) {
                    // Example: with 40 cached rows and page index 3, a reply of 20 rows gives 60
                    // rows and page 4. A reply of 7 new rows gives 47 rows and leaves page 3,
                    // which makes the next end-of-list check stop.
                    if (result.data.list.size() == 20) {
                        mExtraTodayPageIndex++;
                        mTransportOrderEntryExtraToday.list.addAll(result.data.list);
                        mExtraAdapter.setData(mTransportOrderEntryExtraToday, mCurrentTaskType);
                    } else {
                        // A short page may repeat rows already listed, so only unseen ids are
                        // appended; if every id is known, nothing changes.
                        List<TransportOrderBean.Entity> entries = getResultEntity(result.data, mTransportOrderEntryExtraToday);
                        if (entries.size() > 0) {
                            mTransportOrderEntryExtraToday.list.addAll(mTransportOrderEntryExtraToday.list.size(), entries);
                            mExtraAdapter.setData(mTransportOrderEntryExtraToday, mCurrentTaskType);
                        }
                    }
                } else {
                    // First page or reload: the response replaces the cache, so a null result.data
                    // leaves the tab showing the empty text.
                    mExtraTodayPageIndex++;
                    mTransportOrderEntryExtraToday = result.data;
                    mExtraAdapter.setData(mTransportOrderEntryExtraToday, mCurrentTaskType);
                }
            }

            // Decided from the cache, not the response: a failed request keeps what was already
            // shown, and only a tab with no cached data shows the empty text.
            if (mTransportOrderEntryExtraToday == null) {
                mPullRefreshListView.setVisibility(View.GONE);
                tv_capacity_extra_null.setVisibility(View.VISIBLE);
            } else {
                mPullRefreshListView.setVisibility(View.VISIBLE);
                tv_capacity_extra_null.setVisibility(View.GONE);
            }
        } else {
            if (result != null && result.errorCode == 0) {
                if (mIsLoadingMore) {
                    if (result.data.list.size() == 20) {
                        mExtraHistoryPageIndex++;
                        mTransportOrderEntryExtraHistory.list.addAll(result.data.list);
                        mExtraAdapter.setData(mTransportOrderEntryExtraHistory, mCurrentTaskType);
                    } else {
                        List<TransportOrderBean.Entity> entries = getResultEntity(result.data, mTransportOrderEntryExtraHistory);
                        if (entries.size() > 0) {
                            mTransportOrderEntryExtraHistory.list.addAll(mTransportOrderEntryExtraHistory.list.size(), entries);
                            mExtraAdapter.setData(mTransportOrderEntryExtraHistory, mCurrentTaskType);
                        }
                    }
                } else {
                    mExtraHistoryPageIndex++;
                    mTransportOrderEntryExtraHistory = result.data;
                    mExtraAdapter.setData(mTransportOrderEntryExtraHistory, mCurrentTaskType);
                }
            }

            if (mTransportOrderEntryExtraHistory == null) {
                mPullRefreshListView.setVisibility(View.GONE);
                tv_capacity_extra_null.setVisibility(View.VISIBLE);
            } else {
                mPullRefreshListView.setVisibility(View.VISIBLE);
                tv_capacity_extra_null.setVisibility(View.GONE);
            }
        }

        // Cleared after every handled response so the next end-of-list event may request again.
        mIsLoadingMore = false;
        mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Returns the rows of result whose id matches no row of capacityrderEntry, in result order, by
     * comparing every pair. For example, cached ids a, b and result ids b, c give [c]. It returns
     * an empty list when result has no rows or when capacityrderEntry is null.
     */
    private List<TransportOrderBean.Entity> getResultEntity(TransportOrderBean result, TransportOrderBean capacityrderEntry) {
        List<TransportOrderBean.Entity> entries = new ArrayList<TransportOrderBean.Entity>();
        if (result != null && result.list != null && result.list.size() > 0) {
            if (capacityrderEntry != null) {
                for (int j = 0; j < result.list.size(); j++) {
                    boolean hasThis = false;
                    for (int i = 0; i < capacityrderEntry.list.size(); i++) {
                        if (capacityrderEntry.list.get(i).id.equals(result.list.get(j).id)) {
                            hasThis = true;
                        }
                    }
                    if (!hasThis) {
                        entries.add(result.list.get(j));
                    }
                }
            }
        }
        return entries;
    }

    /**
     * 确认开干
     */

    public ITransportOrderListener iCapacityOrderListener = new ITransportOrderListener() {

        @Override
        public void confirmAddRun(final TransportOrderBean.Entity entear) {
            AlertUtils.showConfirmDialog(TransportOrderExtraWorkActivity.this, new IDialogClickListener() {

                @Override
                public void onConfirm(boolean isChecked) {
                }

                @Override
                public void onConfirm() {
                    confirmAddRunTask(entear.id);
                }

                @Override
                public void onCancel(boolean isChecked) {
                }

                @Override
                public void onCancel() {
                }
            }, getString(R.string.st_text50), getString(R.string.st_text49));
        }

        @Override
        public void confirmDelivery(TransportOrderBean.Entity entity) {

        }

        @Override
        public void cancelAddRun(final TransportOrderBean.Entity entear) {
            AlertUtils.showConfirmDialog(TransportOrderExtraWorkActivity.this, new IDialogClickListener() {

                @Override
                public void onConfirm(boolean isChecked) {
                }

                @Override
                public void onConfirm() {
                    cancelAddRunTask(entear.id);
                }

                @Override
                public void onCancel(boolean isChecked) {
                }

                @Override
                public void onCancel() {
                }
            }, getString(R.string.st_text51), getString(R.string.st_text49));
        }

        @Override
        public void leaveOrQuit(TransportOrderBean.Entity entity) {

        }
    };

    /**
     * Set to this when the instance is built; used for the adapter, network checks and intents.
     */
    private Context mContext = this;

    /**
     * Shows a ProgressHUD and asks the server to confirm the extra run for this transport id;
     * handleConfirmAddRunResult dismisses the HUD and reports the outcome.
     */
    private void confirmAddRunTask(String transportId) {
        mProgressHUD = ProgressHUD.show(this, "", true, true, null);
        mTransportApi.transportConfirmExtraWork(transportId).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleConfirmAddRunResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    /**
     * On errorCode 0 it reloads the current tab and toasts success; otherwise it toasts the
     * server's errorMessge.
     */
    private void handleConfirmAddRunResult(BaseCallBean result) {
        if (mProgressHUD != null) {
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        }
        if (result.errorCode == 0) {
            refreshOrderList();
            ToastUtil.showToast(R.string.st_message8);
        } else {
            ToastUtil.showToast(result.errorMessge);
        }

    }

    /**
     * Same flow as confirmAddRunTask, but calls transportCallExtraWork to cancel the extra run.
     */
    private void cancelAddRunTask(String transportId) {
        mProgressHUD = ProgressHUD.show(this, "", true, true, null);
        mTransportApi.transportCallExtraWork(transportId).enqueue(new AppCallBack<BaseCallBean>() {
                    @Override
                    public void onSuc(Response<BaseCallBean> response) {
                        handleCancelAddRunResult(response.body());
                    }

                    @Override
                    public void onFail(String message) {
                        onRequestFail(message);
                    }
                });
    }

    /**
     * On errorCode 0 it reloads the current tab and toasts the cancel message; otherwise it shows
     * the server's errorMessge.
     */
    private void handleCancelAddRunResult(BaseCallBean result) {
        if (mProgressHUD != null) {
            if (mProgressHUD.isShowing()) {
                mProgressHUD.dismiss();
            }
        }
        if (result.errorCode == 0) {
            refreshOrderList();
            ToastUtil.showToast(R.string.st_message10);
        } else {
            ToastUtil.showToast(result.errorMessge);
        }

    }

    /**
     * 拨打电话
     *
     * @param num
     */
    @Override
    public void call(String num) {
        // Goes through the dispatcher rather than calling callPhone directly, so CALL_PHONE is
        // requested first when missing; the number is kept until the permission result arrives.
        TransportOrderExtraWorkActivityPermissionsDispatcher.callPhoneWithCheck(TransportOrderExtraWorkActivity.this, num);
    }
}
