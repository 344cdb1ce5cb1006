/*
 * Lets the user pick a bid description from a paged, pull-to-refresh list and hands it back to the
 * calling activity. onCreate loads the first page. Pull-down resets mBidIndex to 1 and reloads,
 * and reaching the last item loads the next page only after a non-empty first page and while at
 * least 20 entries are held. loadBidDesc tags each request with a sequence number so that only the
 * newest reply reaches handleLoadBidDescResult, which replaces the list on a first load or appends
 * to it when loading more. Tapping an item finishes the activity with RESULT_OK and that entry's
 * bid_desc in the "bid_desc" extra.
 */
package com.beltaro.bid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidDescBean;
import com.beltaro.bid.adapter.BidDescAdapter;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * 报价描述内容界面
 */
public class BidDescActivity extends AppBaseActivity {
    /**
     * 报价内容类型数据
     */
    private BidDescBean mBidDescBean;
    /**
     * 报价描述数据内容类型数据适配器
     */
    private BidDescAdapter mPriceInfoAdapter;
    /**
     * 下拉刷新组件
     */
    private PullToRefreshListView pull_lv_bid_desc;
    /**
     * 加载更多
     */
    private boolean mIsLoadingMore = false;
    /**
     * 报价详情的索引值
     */
    private int mBidIndex = 1;
    /**
     * Raised by each loadBidDesc call; a reply carrying an older value is ignored.
     */
    private int mRequestSeq = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bid_price_choose_desc);
        initTitle();
        initViews();
        // Called after initViews so that the list and adapter exist when the reply arrives.
        loadBidDesc();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pull_lv_bid_desc = (PullToRefreshListView) findViewById(R.id.pull_lv_bid_desc);
        pull_lv_bid_desc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mBidIndex = 1;
                mIsLoadingMore = false;
                loadBidDesc();
            }
        });
        pull_lv_bid_desc.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // mBidIndex above 1 means a non-empty first page was taken in. The size test is at
                // least 20, so 45 held entries still allow another request.
                if(mBidIndex > 1 && !mIsLoadingMore && mBidDescBean != null && mBidDescBean.list!= null && mBidDescBean.list.size()>= 20) {
                    mIsLoadingMore = true;
                    loadBidDesc();
                }
            }
        });

        // Built while mBidDescBean is still null; handleLoadBidDescResult supplies data through
        // setData.
        pull_lv_bid_desc.setAdapter(mPriceInfoAdapter = new BidDescAdapter(mContext, mBidDescBean));
        pull_lv_bid_desc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list counts header views in the position it reports, so they are subtracted.
                // With one header, a tap at position 3 reads adapter item 2.
                int realPostion = position - pull_lv_bid_desc.getRefreshableView().getHeaderViewsCount();
                BidDescBean.Entry entry = mPriceInfoAdapter.getItem(realPostion);
                // A tap that maps to no entry does nothing.
                if(entry != null){
                    Intent intent = new Intent();
                    intent.putExtra("bid_desc",entry.bid_desc);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    /**
     * 初始化头部区域
     */
    private void initTitle() {
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.st_text77));
    }

    /**
     * 加载报价单数据内容
     */
    private void loadBidDesc(){
        super.showProgressDialog();
        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        // Captured so that the callbacks can tell whether a newer request was started in the
        // meantime.
        final int requestSeq = ++mRequestSeq;
        bidSectionApi.loadBidDesc(mBidIndex).enqueue(new AppCallBack<BaseCallBean<BidDescBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<BidDescBean>> response) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Only the newest reply reaches here; it clears the flag and ends the refresh.
                handleLoadBidDescResult(response.body());
            }

            @Override
            public void onFail(String message) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Cleared so that a later last-item event can retry.
                mIsLoadingMore = false;
                pull_lv_bid_desc.onRefreshComplete();
                onRequestFail(message);
            }
        });
    }

    /**
     * 处理报价单数据加载结果
     */
    private void handleLoadBidDescResult(BaseCallBean<BidDescBean> response){
        super.closeProgressDialog();
        // When loading more, a page of exactly 20 is appended whole and the index advances. A
        // shorter page is merged instead, dropping entries whose id is already held, and the index
        // does not advance.
        if(mIsLoadingMore){
            if(response != null && response.data != null && response.data.list != null && response.data.list.size() > 0){
                if(response.data.list.size() == 20){
                    mBidIndex++;
                    mBidDescBean.list.addAll(response.data.list);
                    mPriceInfoAdapter.setData(mBidDescBean);
                }else{
                    List<BidDescBean.Entry> entries = new ArrayList<>();
                    for (int j=0;j<response.data.list.size();j++){
                        boolean hasThis = false;
                        for (int i=0;i<mBidDescBean.list.size();i++){
                            if(mBidDescBean.list.get(i).id.equals(response.data.list.get(j).id)){
                                hasThis = true;
                            }
                        }
                        if(!hasThis){
                            entries.add(response.data.list.get(j));
                        }
                    }
                    if(entries.size() > 0){
                        mBidDescBean.list.addAll(entries);
                        mPriceInfoAdapter.setData(mBidDescBean);
                    }
                }
            }

        }else{
            // A first load replaces the held data and scrolls the list back to the top.
            mBidDescBean = response.data;
            mPriceInfoAdapter.setData(response.data);
            pull_lv_bid_desc.getRefreshableView().setSelection(0);
            // The index advances only for a non-empty page, so an empty first page keeps loading
            // more disabled and shows the empty hint.
            if(mBidDescBean != null && mBidDescBean.list != null && mBidDescBean.list.size() > 0){
                mBidIndex++;
                dismissNoDataView();
            }else{
                showNoDataView();
            }
        }
        pull_lv_bid_desc.onRefreshComplete();
        // Reset after every handled reply so that the next last-item event can request again.
        mIsLoadingMore = false;
    }

    /**
     * 显示空数据提示
     */
    public void showNoDataView(){
        // The hint view is looked up each time; it is only made visible here and hidden in
        // dismissNoDataView.
        TextView tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setText(getString(R.string.st_text85));
        tv_no_data.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空数据提示
     */
    public void dismissNoDataView(){
        TextView tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_no_data.setVisibility(View.GONE);
    }


}
