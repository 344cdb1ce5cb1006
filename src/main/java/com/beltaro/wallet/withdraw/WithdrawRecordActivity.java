/*
 * Shows the user's withdrawal records a page at a time in a pull-to-refresh list. onCreate builds
 * the adapter and listeners, then loads page 1. Pulling down reloads from page 1 and replaces the
 * data, while reaching the last item requests the next page and appends it. Both paths go through
 * getWithdrawRecord. handleResult uses mIsPull, set around each request, to choose between
 * replacing and appending and to decide whether to advance mCurrentRequestPage.
 */
package com.beltaro.wallet.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.WithdrawRecordBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class WithdrawRecordActivity extends AppBaseActivity {
    @BindView(R.id.pull_lv_record)
    PullToRefreshListView pull_lv_record;
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private List<WithdrawRecordBean.PaysBean> data = new ArrayList<>();
    private WithdrawGroupListAdapter mAdapter;
    /**
     * The page the next request asks for. It starts at 1 and moves up only in handleResult after a
     * successful response.
     */
    private int mCurrentRequestPage = 1;
    /**
     * True for the first load or a pull-down refresh, which replace the list; false for a
     * load-more, which appends.
     */
    private boolean mIsPull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        getWithdrawRecord();
        // Setting the flag after the call still applies to this request, because enqueue returns
        // before the response reaches handleResult.
        mIsPull = true;
    }

    private void initView() {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText("提现记录");
        mAdapter = new WithdrawGroupListAdapter(this, data);
        pull_lv_record.setAdapter(mAdapter);
        pull_lv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to page 1 so the refreshed response replaces the whole list.
                mCurrentRequestPage = 1;
                mIsPull = true;
                getWithdrawRecord();
            }
        });
        pull_lv_record.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load the next page only when the last one came back full (20 records)
                if (mCurrentRequestPage > 1 && data != null && data.size() % 20 == 0) {
                    // For example, with two full pages loaded the counter is 3 and 40 % 20 == 0,
                    // so page 3 is requested; with 47 records, 47 % 20 is 7 and nothing more
                    // loads. The page > 1 check blocks load-more until the first page has arrived.
                    getWithdrawRecord();
                    mIsPull = false;
                }
            }
        });
    }

    private void handleResult(BaseCallBean<WithdrawRecordBean> result) {
        super.closeProgressDialog();
        if (result.errorCode == 0) {
            List<WithdrawRecordBean.PaysBean> pays = result.data.getPays();
            // On refresh the counter always advances, e.g. from 1 to 2. On append it advances only
            // when exactly 20 came back, so a short last page leaves it unchanged.
            if (mIsPull) {
                // Keeps the server's list object itself, and the adapter receives the same
                // reference through updateListView.
                data = pays;
                mCurrentRequestPage++;
            } else {
                data.addAll(pays);
                if (pays.size() == 20) {
                    mCurrentRequestPage++;
                }
            }
            mAdapter.updateListView(data);
            if (data.size() == 0) {
                Toast.makeText(this,"暂无记录",Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.showToast(result.errorMessge);
        }
        // Called on both the success and error-code paths, as onFail also does, so the pull
        // indicator always stops.
        pull_lv_record.onRefreshComplete();
    }

    private void getWithdrawRecord() {
        // Opens a dialog for each request; handleResult closes it, and onFail leaves it to
        // onRequestFail.
        super.showProgressDialog("");
        IBankCardApi bankCardApi = RetrofitManager.create(IBankCardApi.class);
        bankCardApi.withdrawRecord(mCurrentRequestPage).enqueue(new AppCallBack<BaseCallBean<WithdrawRecordBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<WithdrawRecordBean>> response) {
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
                pull_lv_record.onRefreshComplete();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked() {
        finish();
    }
}
