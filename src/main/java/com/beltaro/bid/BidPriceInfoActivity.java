/*
 * Shows the entries of one bid, read from the intent, in a pull-to-refresh list. The first load
 * and every pull-to-refresh send two page requests, only_bided and only_normal, at the same page
 * number. A load-more sends only the only_normal request. Every response, success or failure, goes
 * to handleLoadBidPriceInfoResult. Two completion flags, cleared when a load starts and set by the
 * callbacks, mark the end of a round; only then is the dialog dismissed, the refresh indicator
 * stopped and the first bided entry moved to the top. Entries accumulate in mEntries, merged by id
 * and shared with the adapter.
 */
package com.beltaro.bid;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.BidPriceInfoBean;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.bid.adapter.PriceInfoAdapter;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BidPriceInfoActivity extends AppBaseActivity {

    /**
     * Key for the serializable BidSectionBean.Entity extra; initViews and every request read its
     * bid unchecked, so callers must supply it.
     */
    public static final String PARAM_BID_ENTRY = "param_bid_entry";
    private BidSectionBean.Entity mBidEntry;
    /**
     * mergeNewList appends into this list and returns the same instance, so reassigning it keeps
     * the adapter and this field on one list.
     */
    private List<BidPriceInfoBean.Entry> mEntries = new ArrayList<>();
    /**
     * 1-based page number sent with both request types. It is reset to 1 on pull-to-refresh. It
     * advances after a completed non-load-more round that has entries, or after a load-more
     * response of exactly 20 rows.
     */
    private int mBidIndex = 1;
    private PriceInfoAdapter mPriceInfoAdapter;
    private static final String REQUEST_TYPE_ONLY_BIDDED = "only_bided";
    private static final String REQUEST_TYPE_ONLY_NORMAL = "only_normal";
    private PullToRefreshListView pull_lv_price_info;
    /**
     * Set when a load-more starts and cleared when its round completes. It blocks a second
     * load-more and makes a response count pages instead of scrolling to the top.
     */
    private boolean mIsLoadingMore = false;
    private TextView tv_bid_number;
    /**
     * One flag per request type; a round is complete only when both are true.
     */
    private boolean mOnlyBiddedRequestFlag = false, mOnlyNormalRequestFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bid_price_info);

        mBidEntry = (BidSectionBean.Entity) getIntent().getSerializableExtra(PARAM_BID_ENTRY);

        initTitle();
        initViews();
        loadBidPriceInfo(false);
    }

    private void initViews() {
        pull_lv_price_info = (PullToRefreshListView) findViewById(R.id.pull_lv_price_info);
        pull_lv_price_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // mEntries is not cleared here; ids already listed are skipped by mergeNewList.
                mBidIndex = 1;
                loadBidPriceInfo(false);
            }
        });

        pull_lv_price_info.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A load-more needs a finished round with entries (mBidIndex above 1), no
                // load-more in flight and at least 21 listed entries.
                if (mBidIndex > 1 && !mIsLoadingMore && mEntries.size() >= 21) {
                    mIsLoadingMore = true;
                    loadBidPriceInfo(true);
                }
            }
        });

        // The adapter receives mEntries itself; mUserInfo comes from AppBaseActivity.
        pull_lv_price_info.setAdapter(mPriceInfoAdapter = new PriceInfoAdapter(this, mEntries, mUserInfo));
        TextView tv_bid_id = (TextView) findViewById(R.id.tv_bid_id);
        tv_bid_id.setText(getString(R.string.st_text67, mBidEntry.bid));
        tv_bid_number = (TextView) findViewById(R.id.tv_bid_number);
    }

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
        tv_title.setText(getString(R.string.st_text65));
    }

    private void loadBidPriceInfo(boolean isLoadMore) {
        super.showProgressDialog();

        // Both flags are set before anything is enqueued, so the first callback of a refresh sees
        // the other flag still false. A load-more counts the only_bided side as already done.
        mOnlyNormalRequestFlag = false;
        mOnlyBiddedRequestFlag = isLoadMore; // a load-more sends no only_bided request
        if (!isLoadMore) {
            IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
            Call<BaseCallBean<BidPriceInfoBean>> call = bidSectionApi.loadBidPriceInfo(mBidEntry.bid, REQUEST_TYPE_ONLY_BIDDED, mBidIndex);
            call.enqueue(new AppCallBack<BaseCallBean<BidPriceInfoBean>>() {
                @Override
                public void onSuc(Response<BaseCallBean<BidPriceInfoBean>> response) {
                    // Set before handling so getLoadStatus in the handler already counts this
                    // response.
                    mOnlyBiddedRequestFlag = true;
                    handleLoadBidPriceInfoResult(response.body());
                }

                @Override
                public void onFail(String message) {
                    mOnlyBiddedRequestFlag = true;
                    // After reporting the error, null is passed so the handler still records that
                    // this request ended and can close the round.
                    onRequestFail(message);
                    handleLoadBidPriceInfoResult(null);
                }
            });
        }

        IBidSectionApi bidSectionApi = RetrofitManager.create(IBidSectionApi.class);
        Call<BaseCallBean<BidPriceInfoBean>> call = bidSectionApi.loadBidPriceInfo(mBidEntry.bid, REQUEST_TYPE_ONLY_NORMAL, mBidIndex);
        call.enqueue(new AppCallBack<BaseCallBean<BidPriceInfoBean>>() {
            @Override
            public void onSuc(Response<BaseCallBean<BidPriceInfoBean>> response) {
                mOnlyNormalRequestFlag = true;
                handleLoadBidPriceInfoResult(response.body());
            }

            @Override
            public void onFail(String message) {
                mOnlyNormalRequestFlag = true;
                onRequestFail(message);
                handleLoadBidPriceInfoResult(null);
            }
        });

    }

    /**
     * Runs once per response, so a refresh passes through here twice, once per request
     * type.
     */
    private void handleLoadBidPriceInfoResult(BaseCallBean<BidPriceInfoBean> result) {
        // On the first of a refresh's two responses the dialog stays up; it goes once
        // getLoadStatus turns true.
        if (mProgressHUD != null && mProgressHUD.isShowing() && getLoadStatus()) {
            mProgressHUD.dismiss();
        }

        if (result != null && result.data != null) {
            // A null or empty page leaves entries and the count text untouched, but still reaches
            // the completion block below.
            if (result.data.list != null && result.data.list.size() > 0) {
                mEntries = mergeNewList(mEntries, result.data.list);
                mPriceInfoAdapter.setData(mEntries);

                if (mIsLoadingMore) {
                    // Only a full page of 20 moves to the next page. A shorter one keeps the
                    // index, so the same page is asked again and repeats are dropped by id. For
                    // example, a load-more at page 2 returning 20 rows sets the index to 3;
                    // returning 12 rows leaves it at 2.
                    if (result.data.list.size() == 20) {
                        mBidIndex++;
                    }
                } else {
                    // Scrolls to the top after each refresh response, not after load-more pages.
                    pull_lv_price_info.getRefreshableView().setSelection(0);
                }

                if (mEntries.size() > 0) {
                    tv_bid_number.setText(String.valueOf(mEntries.size()));
                } else {
                    tv_bid_number.setText(getString(R.string.st_text66, "0"));
                }
            }
        }

        if (getLoadStatus()) {
            pull_lv_price_info.onRefreshComplete();
            // This check must come before mIsLoadingMore is cleared, so load-more rounds skip it.
            // Example: the first refresh ends with entries and the index goes from 1 to 2, which
            // enables load-more.
            if (!mIsLoadingMore && mEntries.size() > 0) {
                mBidIndex++; // once per refresh round
            }
            mIsLoadingMore = false;

            // Only the first entry whose status is bided moves to position 0; "bided".equals also
            // tolerates a null status.
            for (int i = 0, len = mEntries.size(); i < len; i++) {
                if ("bided".equals(mEntries.get(i).status)) {
                    BidPriceInfoBean.Entry entry = mEntries.get(i);
                    mEntries.remove(i);
                    mEntries.add(0, entry);
                    mPriceInfoAdapter.setData(mEntries);
                    break;
                }
            }
        }
    }

    private boolean getLoadStatus() {
        return mOnlyBiddedRequestFlag && mOnlyNormalRequestFlag;
    }

    /**
     * 将新数据合并到旧的数据集中去
     *
     * @param oldList 旧的数据集
     * @param newList 新的数据集
     */
    public List<BidPriceInfoBean.Entry> mergeNewList(List<BidPriceInfoBean.Entry> oldList, List<BidPriceInfoBean.Entry> newList) {
        // Each newList entry whose id matches no id in oldList is appended to oldList, in newList
        // order, and oldList itself is returned. Matches are collected first and added afterwards,
        // so entries are checked only against the old contents; two equal ids inside newList are
        // both added. Example: old ids [a, b] and new ids [b, c] leave oldList as [a, b, c].
        List<BidPriceInfoBean.Entry> entries = new ArrayList<>();
        for (int j = 0; j < newList.size(); j++) {
            boolean hasThis = false;
            loop_one:
            for (int i = 0; i < oldList.size(); i++) {
                if (oldList.get(i).id.equals(newList.get(j).id)) {
                    hasThis = true;
                    break loop_one;
                }
            }
            if (!hasThis) {
                entries.add(newList.get(j));
            }
        }
        if (entries.size() > 0) oldList.addAll(entries);
        return oldList;
    }
}
