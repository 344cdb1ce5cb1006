/*
 * Shows a paged, pull-to-refresh list of bids split across three tabs picked by a radio group, and
 * each tab keeps its own cached result and its own next page index. setBidData switches tabs: it
 * shows the cached result, or calls loadBids when there is none. Pull-down resets the tab's index
 * to 1 and reloads, and reaching the last item asks for the next page only when the cached list is
 * a whole multiple of the page size. loadBids tags each request with a sequence number so that
 * only the newest reply reaches handleLoadBidsResult. handleLoadBidsResult replaces the tab's
 * cache on a first load or appends to it when loading more, then advances the index and clears
 * mIsLoadingMore.
 */
package com.beltaro.bid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bid.adapter.BidAdapter;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 报价列表界面
 */
public class BidActivity extends AppBaseActivity implements View.OnClickListener, BidAdapter.IBidAdapter {
    protected static final String TAG = BidActivity.class.getSimpleName();
    /**
     * True while a next-page request is running. handleLoadBidsResult reads it to choose between
     * appending to the tab's cache and replacing it. Refresh and tab loads set it to false before
     * calling loadBids.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Raised by each loadBids call. A reply whose captured value no longer matches this is
     * ignored, so only the newest request changes the list.
     */
    private int mRequestSeq = 0;
    /**
     * Next page to request for each tab, starting at 1. A successful first-page load raises it to
     * 2, and that is what allows loading more to start.
     */
    private int mBiddingIndex = 1;
    private int mUnbidIndex = 1;
    private int mInvalidIndex = 1;
    /**
     * Page size used by the last-item check. A cached list of 40 counts as full and allows another
     * page; 45 does not.
     */
    private int mPageSize = 20;
    /**
     * 报价中列表数据内容
     */
    private BidSectionBean mBiddingModel;
    /**
     * 未报价列表数据内容
     */
    private BidSectionBean mUnBidModel;
    /**
     * 已报价列表数据内容
     */
    private BidSectionBean mInvalidBiddingModel;
    /**
     * 下拉刷新组件
     */
    private PullToRefreshListView pull_lv_bids;
    /**
     * 报价列表数据适配器
     */
    private BidAdapter mBidSectionAdapter;
    /**
     * 报价列表数据数量
     */
    private TextView tv_bid_number;
    /**
     * 当前标签
     */
    private BidType mCurrentTaskType;



    /**
     * Stores the activity itself in mContext, which is inherited from AppBaseActivity.
     */
    public BidActivity() {
        mContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initViews, because both look up views by id.
        setContentView(R.layout.layout_bid);
        initTitle();
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // NORMAL is set first so the adapter below is built for it. Its first load only happens
        // when rb_bidding is checked at the end of this method.
        mCurrentTaskType = BidType.NORMAL;

        tv_bid_number = (TextView) findViewById(R.id.tv_bid_number);

        pull_lv_bids = (PullToRefreshListView) findViewById(R.id.pull_lv_bids);
//      设置下拉刷新监听
        pull_lv_bids.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the visible tab goes back to page 1; the other tabs keep their caches and
                // indexes.
                switch (mCurrentTaskType) {
                    case NORMAL:
                        mBiddingIndex = 1;
                        break;
                    case UNBID:
                        mUnbidIndex = 1;
                        break;
                    case BID:
                        mInvalidIndex = 1;
                        break;
                }
                // Cleared so that the reply replaces the cached list instead of being appended to
                // it.
                mIsLoadingMore = false;
                loadBids();
            }
        });
//        初始化适配器
        mBidSectionAdapter = new BidAdapter(this, null, mCurrentTaskType);
        // The adapter starts with no data; setBidData or handleLoadBidsResult fills it later.
        pull_lv_bids.setAdapter(mBidSectionAdapter);
//        设置下拉列表监听
        pull_lv_bids.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Each case takes the visible tab's index and returns early if its cache is
                // missing or its last page was short.
                int pageIndex = 1;
                // 只有已加载的数据为整页时才加载更多
                switch (mCurrentTaskType) {
                    case NORMAL:
                        pageIndex = mBiddingIndex;
                        // A remainder of 0 means every page so far was full, e.g. 20 or 40
                        // entries. With 37 entries the last page held 17, so there is nothing
                        // further to fetch.
                        if (mBiddingModel == null || mBiddingModel.list == null || mBiddingModel.list.size() % mPageSize > 0) {
                            return;
                        }
                        break;

                    case UNBID:
                        pageIndex = mUnbidIndex;
                        if (mUnBidModel == null || mUnBidModel.list == null || mUnBidModel.list.size() % mPageSize > 0) {
                            return;
                        }
                        break;
                    case BID:
                        pageIndex = mInvalidIndex;
                        if (mInvalidBiddingModel == null || mInvalidBiddingModel.list == null || mInvalidBiddingModel.list.size() % mPageSize > 0) {
                            return;
                        }
                        break;
                }
                // A pageIndex of 1 means the first page has not been taken in yet, so loading more
                // waits for it. mIsLoadingMore blocks a second request while one is in flight and
                // is cleared in handleLoadBidsResult.
                if (pageIndex > 1 && !mIsLoadingMore) {
                    mIsLoadingMore = true;
                    loadBids();
                }
            }
        });

        // Each tab button sets the adapter on the list again and then passes the tab's cache to
        // setBidData.
        RadioGroup rg_bid_types = (RadioGroup) findViewById(R.id.rg_types);
        rg_bid_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId){
                switch (checkedId) {
                    case R.id.rb_bidding:
                        pull_lv_bids.setAdapter(mBidSectionAdapter);
                        setBidData(BidType.NORMAL,mBiddingModel);
                        break;
                    case R.id.rb_unbid:
                        pull_lv_bids.setAdapter(mBidSectionAdapter);
                        setBidData(BidType.UNBID,mUnBidModel);
                        break;
                    case R.id.rb_has_bid:
                        pull_lv_bids.setAdapter(mBidSectionAdapter);
                        setBidData(BidType.BID,mInvalidBiddingModel);
                        break;
                    default:
                        break;
                }
            }
        });
        RadioButton rb_bidding = (RadioButton) findViewById(R.id.rb_bidding);
        // When this changes the checked button, the listener above runs for rb_bidding. Because no
        // NORMAL cache exists yet, that starts the first load.
        rb_bidding.setChecked(true);
    }

    /**
     * 执行报价列表数据内容填充，无缓存数据时重新加载
     * @param bidType 当前标签
     * @param bidSectionBean 报价列表数据内容
     */
    private void setBidData(BidType bidType ,BidSectionBean bidSectionBean) {
        // The tab is switched before loadBids is called, so loadBids reads the new tab's status
        // and index.
        mCurrentTaskType = bidType;
        if(bidSectionBean == null){
            // A tab with no cache is fetched with the current index, which is 1 until a first load
            // succeeds. Clearing the flag makes the reply replace the empty cache.
            mIsLoadingMore = false;
            loadBids();
        }else{
            // Cached data is shown without any request; only a pull-down fetches fresh data for
            // that tab.
            mBidSectionAdapter.setData(bidSectionBean, mCurrentTaskType);
        }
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
        tv_title.setText(getString(R.string.st_text17));
	}

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }



    /**
     * Tabs of the list. loadBids maps NORMAL, UNBID and BID to the status strings normal, unbid
     * and bided.
     */
    public enum BidType {
        NORMAL(),
        UNBID(),
        BID();
    }

    /**
     * 取消报价
     * @param bidId 报价Id
     */
    @Override
    public void cancelPrice(String bidId) {
        // Sends the revoke request for one bid id. The reply is handled asynchronously through
        // AppCallBack.
        IBidSectionApi iBidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        Call<BaseCallBean> call = iBidSectionApi.driverOfferRevoke(bidId);
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                BaseCallBean bean = response.body();
                // After a successful cancel, the visible tab is requested again from page 1.
                if(bean.errorCode == 0){
                    ToastUtil.showToast("已成功取消报价");
                    if (mCurrentTaskType == BidType.NORMAL) mBiddingIndex = 1;
                    else if (mCurrentTaskType == BidType.UNBID) mUnbidIndex = 1;
                    else mInvalidIndex = 1;
                    loadBids();
                }else{
                    // On a nonzero code the server's message is shown and the list is left
                    // unchanged.
                    ToastUtil.showToast(bean.errorMessge);
                }
            }
            @Override
            public void onFail(String message) {
                // Failure is passed to the base class; no list state is touched.
                onRequestFail(message);
            }
        });

    }

    /**
     * 加载报价数据
     */
    private void loadBids() {
        // The dialog opened here is closed in handleLoadBidsResult, or in the tab-mismatch branch
        // below.
        super.showProgressDialog();
        // Defaults for the case where no tab matches; after initViews the current tab is always
        // one of the three.
        String status = "normal";
        int index = 1;
        if(mCurrentTaskType == BidType.NORMAL){
            status = "normal";
            index = mBiddingIndex;
        }else if(mCurrentTaskType == BidType.UNBID){
            status = "unbid";
            index = mUnbidIndex;
        }else if(mCurrentTaskType == BidType.BID){
            status = "bided";
            index = mInvalidIndex;
        }
        IBidSectionApi iBidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        // The sequence number and the tab are captured now, because the user may pull again or
        // switch tabs before the reply arrives.
        final int requestSeq = ++mRequestSeq;
        final BidType requestType = mCurrentTaskType;
        iBidSectionApi.loadBidDriverOffer(status,index).enqueue(new AppCallBack<BaseCallBean<BidSectionBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<BidSectionBean>> response) {
                // A newer request has started, so this reply is dropped; the newer reply will
                // close the dialog and finish the refresh.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // The user moved to a tab that had a cache, which sends no request, so the
                // sequence still matches. The data belongs to another tab and is discarded; only
                // the dialog, the flag and the refresh state are reset.
                if (requestType != mCurrentTaskType) {
                    BidActivity.this.closeProgressDialog();
                    mIsLoadingMore = false;
                    pull_lv_bids.onRefreshComplete();
                    return;
                }
                BaseCallBean<BidSectionBean> bidSectionBean = response.body();
                handleLoadBidsResult(bidSectionBean);
            }

            @Override
            public void onFail(String message) {
                // Stale failures are ignored for the same reason as stale successes.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mIsLoadingMore = false;
                pull_lv_bids.onRefreshComplete();
                onRequestFail(message);
            }
        });
    }

    /**
     * 处理报价列表加载结果
     *
     * @param bidSectionBean 报价列表数据内容
     */
    private void handleLoadBidsResult(BaseCallBean<BidSectionBean> bidSectionBean) {
        // Results are written into the cache of the current tab; onSuc has already checked that it
        // matches the tab that made the request.
        super.closeProgressDialog();
        if (bidSectionBean.errorCode == 0) {
            if (bidSectionBean.data != null && bidSectionBean.data.list != null) {
                switch (mCurrentTaskType) {
                    case NORMAL:
                        // When loading more, a page of exactly 20 is appended whole and the index
                        // advances. A shorter page is merged instead: any entry whose bid is
                        // already cached is dropped, and the index stays as it is. For example, 40
                        // cached entries plus a page of 7 with 2 repeats gives 45, and 45 % 20 > 0
                        // then stops further loads.
                        if (mIsLoadingMore) {
                            if (bidSectionBean.data.list.size() > 0) {
                                if (bidSectionBean.data.list.size() == 20) {
                                    mBiddingIndex++;
                                    mBiddingModel.list.addAll(bidSectionBean.data.list);
                                    mBidSectionAdapter.setData(mBiddingModel, mCurrentTaskType);
                                } else {
                                    List<BidSectionBean.Entity> entities = new ArrayList<>();
                                    for (int j = 0; j < bidSectionBean.data.list.size(); j++) {
                                        boolean hasThis = false;
                                        for (int i = 0; i < mBiddingModel.list.size(); i++) {
                                            if (mBiddingModel.list.get(i).bid.equals(bidSectionBean.data.list.get(j).bid)) {
                                                hasThis = true;
                                            }
                                        }
                                        if (!hasThis) {
                                            entities.add(bidSectionBean.data.list.get(j));
                                        }
                                    }
                                    if (entities.size() > 0) {
                                        mBiddingModel.list.addAll(entities);
                                        mBidSectionAdapter.setData(mBiddingModel, mCurrentTaskType);
                                    }
                                }
                            }
                        } else {
                            // A first load replaces the cache outright and moves the index, e.g.
                            // from 1 to 2, so onLastItemVisible can then ask for page 2.
                            mBiddingIndex++;
                            mBiddingModel = bidSectionBean.data;
                            mBidSectionAdapter.setData(bidSectionBean.data,mCurrentTaskType);
                        }
                        break;
                    // Same steps as NORMAL, applied to the unbid cache and mUnbidIndex.
                    case UNBID:
                        if (mIsLoadingMore) {
                            if (bidSectionBean.data.list.size() > 0) {
                                if (bidSectionBean.data.list.size() == 20) {
                                    mUnbidIndex++;
                                    mUnBidModel.list.addAll(bidSectionBean.data.list);
                                    mBidSectionAdapter.setData(mUnBidModel,mCurrentTaskType);
                                } else {
                                    List<BidSectionBean.Entity> entities = new ArrayList<>();
                                    for (int j = 0; j < bidSectionBean.data.list.size(); j++) {
                                        boolean hasThis = false;
                                        for (int i = 0; i < mUnBidModel.list.size(); i++) {
                                            if (mUnBidModel.list.get(i).bid.equals(bidSectionBean.data.list.get(j).bid)) {
                                                hasThis = true;
                                            }
                                        }
                                        if (!hasThis) {
                                            entities.add(bidSectionBean.data.list.get(j));
                                        }
                                    }
                                    if (entities.size() > 0) {
                                        mUnBidModel.list.addAll(entities);
                                        mBidSectionAdapter.setData(mUnBidModel,mCurrentTaskType);
                                    }
                                }
                            }
                        } else {
                            mUnbidIndex++;
                            mUnBidModel = bidSectionBean.data;
                            mBidSectionAdapter.setData(bidSectionBean.data,mCurrentTaskType);
                        }
                        break;
                    // Same steps as NORMAL, applied to the bid cache and mInvalidIndex.
                    case BID:
                        if (mIsLoadingMore) {
                            if (bidSectionBean.data.list.size() > 0) {
                                if (bidSectionBean.data.list.size() == 20) {
                                    mInvalidIndex++;
                                    mInvalidBiddingModel.list.addAll(bidSectionBean.data.list);
                                    mBidSectionAdapter.setData(mInvalidBiddingModel,mCurrentTaskType);
                                } else {
                                    List<BidSectionBean.Entity> entities = new ArrayList<>();
                                    for (int j = 0; j < bidSectionBean.data.list.size(); j++) {
                                        boolean hasThis = false;
                                        for (int i = 0; i < mInvalidBiddingModel.list.size(); i++) {
                                            if (mInvalidBiddingModel.list.get(i).bid.equals(bidSectionBean.data.list.get(j).bid)) {
                                                hasThis = true;
                                            }
                                        }
                                        if (!hasThis) {
                                            entities.add(bidSectionBean.data.list.get(j));
                                        }
                                    }
                                    if (entities.size() > 0) {
                                        mInvalidBiddingModel.list.addAll(entities);
                                        mBidSectionAdapter.setData(mInvalidBiddingModel,mCurrentTaskType);
                                    }
                                }
                            }
                        } else {
                            mInvalidIndex++;
                            mInvalidBiddingModel = bidSectionBean.data;
                            mBidSectionAdapter.setData(bidSectionBean.data,mCurrentTaskType);
                        }
                        break;
                }
            }

            // The count label shows the server's total, not the number of entries loaded so far.
            if (bidSectionBean.data != null) {
                tv_bid_number.setVisibility(View.VISIBLE);
                tv_bid_number.setText(getString(R.string.st_text44,String.valueOf(bidSectionBean.data.total)));
            }
        } else {
            // An error on a first load clears this tab's cache and empties the list, so the next
            // switch to this tab requests it again. An error while loading more keeps what is
            // already shown.
            if (!mIsLoadingMore) {
                switch (mCurrentTaskType){
                    case NORMAL:
                        mBiddingModel = null;
                        break;
                    case UNBID:
                        mUnBidModel = null;
                        break;
                    case BID:
                        mInvalidBiddingModel = null;
                        break;
                }
                mBidSectionAdapter.setData(null,mCurrentTaskType);
                tv_bid_number.setVisibility(View.GONE);
            }
        }

        // Reset after every handled reply, error or not, so the next last-item event can request
        // again.
        mIsLoadingMore = false;
        pull_lv_bids.onRefreshComplete();
    }
}
