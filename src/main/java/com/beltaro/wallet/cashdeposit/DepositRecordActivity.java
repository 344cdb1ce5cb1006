/*
 * Shows the account's deposit log in a pull-to-refresh list, or an empty-state image when there
 * are no entries. onCreate binds the views and wires the refresh and last-item listeners in
 * initViews, then makes the first load. Both listeners also end in loadDepositRecord, which
 * fetches the log through Retrofit and hands it to the adapter. mCurrentRequestPage and
 * mIsLoadingMore are shared by the listeners and the callbacks to tell a pull from a load-more,
 * though the request itself sends neither. initViews must set the adapter on the list before a
 * response arrives, because the callback only swaps the adapter's data.
 */
package com.beltaro.wallet.cashdeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.beltaro.bean.DepositRecordBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IMarginPay;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppUtil;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DepositRecordActivity extends AppBaseActivity{

    public static final String TAG = "DepositRecordActivity";

    @BindView(R.id.tv_back) TextView tv_back;
    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.iv_no_data) ImageView iv_no_data;

    @BindView(R.id.pull_deposit_record) PullToRefreshListView pull_deposit_record;

    /**
     * Starts at 1 and each pull resets it to 1. The success callback raises it only when a code-0
     * reply holds an empty log. It is read only to tell a code -1 on page 1 apart from one on a
     * later page.
     */
    private int mCurrentRequestPage = 1;
    /**
     * True after a last-item load starts, so no further load-more starts. A pull-to-refresh or a
     * failed request sets it back to false.
     */
    private boolean mIsLoadingMore = false;

    /**
     * Each successful load replaces this reference instead of filling the list, so the adapter
     * receives the new list through setData. The adapter is built over this initial empty list so
     * initViews has something to bind.
     */
    private List<DepositRecordBean.LogEntry> mList = new ArrayList<>();
    private DepositRecordAdapter mAdapter = new DepositRecordAdapter(this, mList);

    /**
     * Takes no extras, because the screen loads its own data in onCreate.
     */
    public static void startThisActivity(Context context){
        Intent intent = new Intent(context, DepositRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_record);
        // Binding must follow setContentView so the views exist, and must come before initViews,
        // which uses the bound fields.
        ButterKnife.bind(this);

        initViews(savedInstanceState);

        loadDepositRecord();
    }

    @OnClick(R.id.tv_back)
    public void onBackOnClicked(){
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tv_back.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.depositrecordactivity_title);

        pull_deposit_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull clears the load-more flag so the next last-item event may load again, and
                // resets the page to 1. Offline, only the toast runs.
                if (AppUtil.isNetworkAvailable(DepositRecordActivity.this)){
                    mIsLoadingMore = false;
                    mCurrentRequestPage = 1;
                    loadDepositRecord();
                } else{
                    Toast.makeText(DepositRecordActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        pull_deposit_record.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (AppUtil.isNetworkAvailable(DepositRecordActivity.this)){
                    // Example: with 0, 20 or 40 entries a load starts; with 13 it doesn't, since
                    // 13 % 20 is 13.
                    if (!mIsLoadingMore && mList != null && (mList.size()%20 ==0)){
                        loadDepositRecord();
                        // Set right after the call is queued, so only one load-more runs.
                        mIsLoadingMore = true;
                    }
                } else{
                    Toast.makeText(DepositRecordActivity.this, R.string.common_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        pull_deposit_record.setAdapter(mAdapter);
    }

    private void loadDepositRecord(){
        // The dialog is closed at the top of onSuc.
        super.showProgressDialog(R.string.progress_hint_reading_info);
        Call<BaseCallBean<DepositRecordBean>> call = RetrofitManager.
                create(IMarginPay.class).
                loadDepositRecord();
        call.enqueue(new AppCallBack<BaseCallBean<DepositRecordBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<DepositRecordBean>> response) {
                DepositRecordActivity.this.closeProgressDialog();
                // Code 0 replaces the logs. Code -1 past page 1 means all data is
                // loaded. Any other code shows the server's message.
                int code = response.body().errorCode;
                if (code == 0){
                    List<DepositRecordBean.LogEntry> tempList = response.body().data.logs;
                    // An empty log advances mCurrentRequestPage. A later code -1 is then reported
                    // as all data loaded instead of showing the server's message.
                    if (tempList.size() == 0) mCurrentRequestPage++;
                    // margin/logs takes no page and answers the whole log, so a load-more
                    // replaces the list too instead of appending it again.
                    mList = tempList;
                    mAdapter.setData(mList);
                } else if (mCurrentRequestPage >1 && code == -1){
                    ToastUtil.showToast(R.string.common_hint_load_all_data);
                } else{
                    ToastUtil.showToast(response.body().errorMessge);
                }
                // Runs after every branch, so the pull indicator stops whatever code came back.
                pull_deposit_record.onRefreshComplete();
                // Visibility follows mList after the branch. A code -1 or an error code leaves the
                // previous list in place, so a non-empty list stays visible.
                if (mList != null && mList.size() >0){
                    pull_deposit_record.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                } else{
                    pull_deposit_record.setVisibility(View.GONE);
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String message) {
                pull_deposit_record.onRefreshComplete();
                // Resetting the flag lets a failed load-more be tried again the next time the last
                // item shows.
                mIsLoadingMore = false;
                DepositRecordActivity.this.onRequestFail(message);
            }
        });
    }
}
