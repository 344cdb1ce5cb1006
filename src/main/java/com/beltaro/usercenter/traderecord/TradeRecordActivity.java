/*
 * Lists a driver's trade records, switching between transport and non-transport kinds with a radio
 * group. Choosing a kind resets the page and clears the list before fetching. Pulling down reloads
 * page 1, and reaching the last row fetches the next page. Each response either replaces or
 * extends mList, which is then sorted newest month first and given month section numbers before it
 * goes to the adapter. mCurrentRequestPage, mIsLoadingMore and mCustomTradeType are shared by
 * these listeners and the request callbacks.
 */
package com.beltaro.usercenter.traderecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TradeRecordBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ICommonApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * 交易记录
 */
public class TradeRecordActivity extends AppBaseActivity {
    /**
     * Selects which record kind is requested and how dates are read: date_time for transport
     * records, trade_time for the rest.
     */
    public enum TradeType {
        DRIVER_NO_TRANSPORT_TRADE, //非货运交易记录
        TRANSPORTATION_RECORD, //货运交易记录
    }

    @BindView(R.id.tv_tips)
    TextView tv_tips;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.lv_trade)
    PullToRefreshListView lv_trade;

    /**
     * The page the next request asks for. It is set to 1 on refresh or kind change and advanced
     * only after a full page of 20 rows.
     */
    private int mCurrentRequestPage;
    /**
     * This reference can be swapped for the response list, but the adapter keeps its own copy, so
     * the swap is harmless.
     */
    private List<TradeRecordBean.Entity> mList = new ArrayList<>();
    private GroupListAdapter mAdapter;
    private GroupListDataComparator mGroupListDataComparator;
    private TradeType mCustomTradeType;
    /**
     * Marks a load-more request as in flight. It makes the response append rather than replace,
     * and it is cleared on both success and failure.
     */
    private boolean mIsLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traderecode);

        // initView checks the transport radio button, which runs the checked-change listener and
        // starts the first request. initData then creates the comparator and adapter that the
        // response handler uses.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.traderecordactivity_title);

        lv_trade.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_trade.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (AppUtil.isNetworkAvailable(TradeRecordActivity.this)) {
                    // Clearing the flag makes the page-1 response replace the list instead of
                    // appending to it.
                    mIsLoadingMore = false;
                    mCurrentRequestPage = 1;
                    getTradeRecord();
                } else {
                    Toast.makeText(TradeRecordActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv_trade.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (AppUtil.isNetworkAvailable(TradeRecordActivity.this)) {
                    // 获取更多
                    if (!mIsLoadingMore && mList != null && mList.size() % 20 == 0) {
                        getTradeRecord();
                        mIsLoadingMore = true;
                    }
                } else {
                    Toast.makeText(TradeRecordActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        RadioGroup rg_types = (RadioGroup) findViewById(R.id.rg_types);
        rg_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_driver_transport_trade:
                        mCurrentRequestPage = 1;
                        mCustomTradeType = TradeType.TRANSPORTATION_RECORD;
                        tv_tips.setText(R.string.traderecordactivity_tips_2);
                        break;
                    case R.id.rb_driver_no_transport_trade:
                        mCurrentRequestPage = 1;
                        mCustomTradeType = TradeType.DRIVER_NO_TRANSPORT_TRADE;
                        tv_tips.setText(R.string.traderecordactivity_tips_1);
                        break;
                }
                // Rows of the previous kind are dropped so the new response is not mixed with
                // them.
                mList.clear();
                getTradeRecord();
            }
        });
        ((RadioButton) findViewById(R.id.rb_driver_transport_trade)).setChecked(true);
    }

    private void initData() {
        mCustomTradeType = TradeType.TRANSPORTATION_RECORD;
        mGroupListDataComparator = new GroupListDataComparator();
        mAdapter = new GroupListAdapter(mContext, mList, mCustomTradeType);
        lv_trade.setAdapter(mAdapter);
    }

    @OnClick(R.id.tv_back) void onBackOnClicked() {
        finish();
    }

    /**
     * Maps the record kind to the request's type parameter. Closing the dialog first keeps
     * repeated calls from stacking progress dialogs.
     */
    private void getTradeRecord() {
        String type = null;
        switch (mCustomTradeType) {
            case DRIVER_NO_TRANSPORT_TRADE:
                type = "driver_no_transport_trade";
                break;
            case TRANSPORTATION_RECORD:
                type = "driver_transport_trade";
                break;
        }
        closeProgressDialog();
        showProgressDialog(R.string.progress_hint_reading_info);
        ICommonApi commonApi = RetrofitManager.create(ICommonApi.class);
        commonApi.getTradeRecord(mCurrentRequestPage, type).enqueue(new AppCallBack<BaseCallBean<TradeRecordBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<TradeRecordBean>> response) {
                handleGetTradeRecordResult(response.body());
            }

            @Override
            public void onFail(String errMsg) {
                TradeRecordActivity.this.onRequestFail(errMsg);
                // On failure the list is left as it is, but the flag and the pull-to-refresh
                // spinner are reset so later loads can start.
                mIsLoadingMore = false;
                lv_trade.onRefreshComplete();
            }
        });
    }

    private void handleGetTradeRecordResult(BaseCallBean<TradeRecordBean> callback) {
        closeProgressDialog();
        if (callback.errorCode == 0) {
            // Only a full page of 20 advances the page. A shorter page leaves it unchanged, so the
            // next request asks for the same page again.
            if (callback.data.list.size() == 20) {
                mCurrentRequestPage++;
            }
            if (mIsLoadingMore) {
                mList.addAll(callback.data.list);
            } else {
                mList = callback.data.list;
            }
        } else {
            // Error -1 past the first page is shown as the all-data-loaded hint. Any other error
            // shows the server's message.
            if (mCurrentRequestPage > 1 && callback.errorCode == -1) {
                ToastUtil.showToast(R.string.common_hint_load_all_data);
            } else {
                ToastUtil.showToast(callback.errorMessge);
            }
        }
        // Runs even after an error, re-sorting and redrawing the current list.
        updateListView();
        mIsLoadingMore = false;
        lv_trade.onRefreshComplete();
    }

    /**
     * Order matters here. The comparator needs the type before sorting, and sortData only groups
     * correctly once rows of the same month sit next to each other.
     */
    private void updateListView() {
        // 按年月从新到旧排序
        mGroupListDataComparator.setTradeType(mCustomTradeType);
        Collections.sort(mList, mGroupListDataComparator);
        sortData();
        mAdapter.updateListView(mList, mCustomTradeType);
    }

    private void sortData() {
        // Numbers the sections from 0, starting a new one whenever a row's first seven characters
        // (year and month, as yyyy-MM) differ from the previous row's. For example, months A, A, B
        // get sorts 0, 0, 1.
        int count = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                mList.get(i).setSort(++count);
            } else {
                String tradeTimeString1;
                String tradeTimeString2;
                if (mCustomTradeType == TradeType.TRANSPORTATION_RECORD) {
                    // The date string must have at least seven characters, or substring throws.
                    tradeTimeString1 = mList.get(i).getDate_time().substring(0, 7);
                    tradeTimeString2 = mList.get(i - 1).getDate_time().substring(0, 7);
                } else {
                    // Takes the part before the first space in trade_time, then its yyyy-MM
                    // prefix.
                    tradeTimeString1 = mList.get(i).getTrade_time().substring(0, mList.get(i).getTrade_time().indexOf(" ")).substring(0, 7);
                    tradeTimeString2 = mList.get(i - 1).getTrade_time().substring(0, mList.get(i - 1).getTrade_time().indexOf(" ")).substring(0, 7);
                }

                if (tradeTimeString1.equals(tradeTimeString2)) {
                    mList.get(i).setSort(count);
                } else {
                    mList.get(i).setSort(++count);
                }
            }
        }
    }
}
