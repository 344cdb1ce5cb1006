/*
 * Shows the user's bids in three tabs, selected by radio buttons, inside one pull-to-refresh list.
 * Each tab keeps its own cached BidSectionEntry and its own page index. Switching tabs shows the
 * cached entry, or starts LoadBidsTask if that tab has none yet. A pull-down resets the current
 * tab's index to 1 and reloads it. Reaching the last item loads the next page, but only after a
 * first page has succeeded. The task remembers which tab started it and writes its result only
 * into that tab's cache and index. isLoadingMore tells it whether to replace or append rows.
 */
package com.zenverex.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.adapter.BidAdapter;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.BidSectionEntry;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 竞标信息
 */
public class BidActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = BidActivity.class.getSimpleName();
	
	private PullToRefreshListView mPullRefreshListView;
	private BidAdapter bidSectionAdapter;
	private BidSectionEntry biddingEntry;// 竞标中
	private BidSectionEntry unBidEntry;// 未中标
	private BidSectionEntry inValidBiddingEntry;// 失效订单
	/**
	 * Set only by the last-item listener, so only one load-more task runs at a time. onPostExecute
	 * clears it after every result.
	 */
	private boolean isLoadingMore = false;// 是否正在加载更多，true:加载更多，false:一般状态
	/**
	 * The page the next request for this tab will ask for. It becomes 2 after a successful first
	 * page and only rises further when a full page of 20 arrives.
	 */
	private int biddingIndex = 1;//竞标中 页码
	private int unbidIndex = 1;//未中标 页码
	private int invalidIndex = 1;//失效 页码
	private BidType currentTaskType;// 当前类型,默认为竞标中
	Context mContext = this;

	public enum BidType {
		BIDDING, UNBID, INVALID
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bid);
		initTitle();
		initViews();
	}

	private void initViews() {
		currentTaskType = BidType.BIDDING;// 默认为竞标中
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_bids);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the index of the visible tab is reset. The new task then reads it and
				// replaces that tab's cache.
				switch (currentTaskType) {
				case BIDDING:
					biddingIndex = 1;
					break;
				case UNBID:
					unbidIndex = 1;
					break;
				case INVALID:
					invalidIndex = 1;
					break;
				}
				new LoadBidsTask().execute();
			}
		});
		bidSectionAdapter = new BidAdapter(mContext, null);
		mPullRefreshListView.setAdapter(bidSectionAdapter);
		RadioGroup rg_bid_types = (RadioGroup) findViewById(R.id.rg_bid_types);
		rg_bid_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_bidding:// 竞标中
					setBidData(BidType.BIDDING, biddingEntry);
					break;
				case R.id.rb_unbid:// 未中标
					setBidData(BidType.UNBID, unBidEntry);
					break;
				case R.id.rb_has_bid:// 失效
					setBidData(BidType.INVALID, inValidBiddingEntry);
					break;
				}
			}
		});
		((RadioButton) findViewById(R.id.rb_bidding)).setChecked(true);// 设置默认的状态为：竞标中
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				int pageIndex = 1;
				switch (currentTaskType) {
				case BIDDING:// 竞标中
					pageIndex = biddingIndex;
					break;
				case UNBID:// 未中标
					pageIndex = unbidIndex;
					break;
				case INVALID:// 失效
					pageIndex = invalidIndex;
					break;
				}
				// An index of 1 means no first page has loaded yet, so a load-more is skipped
				// until a reload has succeeded.
				if(pageIndex > 1){
					if (!isLoadingMore) {
						isLoadingMore = true;
						new LoadBidsTask().execute();
						return;
					}
				}
			}
		});
	}

	/**
	 * @Title: setBidData
	 * @param type
	 *            竞标类型
	 * @param bidentry
	 *            数据
	 */
	private void setBidData(BidType type, BidSectionEntry bidentry) {
		currentTaskType = type;
		// A null entry means the tab has never loaded, or its last reload failed, so it is fetched
		// again instead of being shown.
		if (bidentry == null) {// 校验数据
			new LoadBidsTask().execute();
		} else {// 绑定数据
			bidSectionAdapter.setData(bidentry);
		}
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
		tv_title.setText(getString(R.string.st_text17));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private class LoadBidsTask extends AsyncTask<Void, Void, BidSectionEntry> {
		private ProgressHUD _pdPUD;
		/**
		 * Captured when the task is created. If the user switches tabs while it runs, the result
		 * still goes to the tab that asked for it.
		 */
		private final BidType taskType = currentTaskType;

		@Override
		protected BidSectionEntry doInBackground(Void... params) {
			BidSectionEntry result = null;
			// The page index is read when the background work runs, not when the task is created.
			if (taskType == BidType.BIDDING) {// 竞标中
				result = BidUtils.loadMyBidList(userInfo.getUid(), "normal", biddingIndex);
			} else if (taskType == BidType.UNBID) {// 未中标
				result = BidUtils.loadMyBidList(userInfo.getUid(), "unbid", unbidIndex);
			} else if (taskType == BidType.INVALID) {// 失效
				result = BidUtils.loadMyBidList(userInfo.getUid(), "cancel", invalidIndex);
			} else {// 竞标中
				result = BidUtils.loadMyBidList(userInfo.getUid(), "normal", biddingIndex);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(BidSectionEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null && _pdPUD.isShowing()) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				if (result.errorCode == 0) {
					if (result.data != null && result.data.list != null) {
						switch (taskType) {
						case BIDDING:// 竞标中
							// A load-more of exactly 20 rows is appended and moves the index
							// forward. A shorter page leaves the index unchanged, so scrolling to
							// the end again asks for the same page.
							if(isLoadingMore){
								if(result != null && result.data != null && result.data.list != null && result.data.list.size() > 0){
									if(result.data.list.size() == 20){
										biddingIndex++;
										biddingEntry.data.list.addAll(result.data.list);
										bidSectionAdapter.setData(biddingEntry);
									}else{
										// Keeps only rows whose bid is not already cached. For
										// example, if page 2 returned 5 rows and now returns 7,
										// only the 2 new rows are added.
										List<BidSectionEntry.Data.Entry> entrys = new ArrayList<BidSectionEntry.Data.Entry>();
										for (int j = 0; j < result.data.list.size(); j++) {
											boolean b = false;
											for (int i = 0; i < biddingEntry.data.list.size(); i++) {
												if(biddingEntry.data.list.get(i).bid.equals(result.data.list.get(j).bid)){
													b = true;
												}
											}
											if(!b){
												entrys.add(result.data.list.get(j));
											}
										}
										if(entrys.size() > 0){
											biddingEntry.data.list.addAll(entrys);
											bidSectionAdapter.setData(biddingEntry);
										}
									}
								}
							}else{
								// A successful reload replaces the cache. Because the index was 1,
								// it moves to 2, which lets load-more run.
								biddingIndex++;
								biddingEntry = result;
								bidSectionAdapter.setData(result);
							}
							break;
						case UNBID:// 未中标
							if(isLoadingMore){
								if(result != null && result.data != null && result.data.list != null && result.data.list.size() > 0){
									if(result.data.list.size() == 20){
										unbidIndex++;
										unBidEntry.data.list.addAll(result.data.list);
										bidSectionAdapter.setData(unBidEntry);
									}else{
										List<BidSectionEntry.Data.Entry> entrys = new ArrayList<BidSectionEntry.Data.Entry>();
										for (int j = 0; j < result.data.list.size(); j++) {
											boolean b = false;
											for (int i = 0; i < unBidEntry.data.list.size(); i++) {
												if(unBidEntry.data.list.get(i).bid.equals(result.data.list.get(j).bid)){
													b = true;
												}
											}
											if(!b){
												entrys.add(result.data.list.get(j));
											}
										}
										if(entrys.size() > 0){
											unBidEntry.data.list.addAll(entrys);
											bidSectionAdapter.setData(unBidEntry);
										}
									}
								}
							}else{
								unbidIndex++;
								unBidEntry = result;
								bidSectionAdapter.setData(result);
							}
							break;
						case INVALID:// 失效
							if(isLoadingMore){
								if(result != null && result.data != null && result.data.list != null && result.data.list.size() > 0){
									if(result.data.list.size() == 20){
										invalidIndex++;
										inValidBiddingEntry.data.list.addAll(result.data.list);
										bidSectionAdapter.setData(inValidBiddingEntry);
									}else{
										List<BidSectionEntry.Data.Entry> entrys = new ArrayList<BidSectionEntry.Data.Entry>();
										for (int j = 0; j < result.data.list.size(); j++) {
											boolean b = false;
											for (int i = 0; i < inValidBiddingEntry.data.list.size(); i++) {
												if(inValidBiddingEntry.data.list.get(i).bid.equals(result.data.list.get(j).bid)){
													b = true;
												}
											}
											if(!b){
												entrys.add(result.data.list.get(j));
											}
										}
										if(entrys.size() > 0){
											inValidBiddingEntry.data.list.addAll(entrys);
											bidSectionAdapter.setData(inValidBiddingEntry);
										}
									}
								}
							}else{
								invalidIndex++;
								inValidBiddingEntry = result;
								bidSectionAdapter.setData(result);
							}
							break;
						}
					}
				} else {
					// A failed reload empties the tab and its cache, so selecting the tab again
					// retries. A failed load-more leaves the rows already shown in place.
					if(!isLoadingMore){
						switch (taskType) {
						case BIDDING:// 竞标中
							biddingEntry = null;
							break;
						case UNBID:// 未中标
							unBidEntry = null;
							break;
						case INVALID:// 失效
							inValidBiddingEntry = null;
							break;
						}
						bidSectionAdapter.setData(null);// 加载失败时，设置adapter数据为空
					}
				}
			}else{
				bidSectionAdapter.setData(null);// 加载失败时，设置adapter数据为空
			}
			// Runs after every outcome, so a failed or empty load-more does not block later ones,
			// and the refresh indicator always stops.
			isLoadingMore = false;
			mPullRefreshListView.onRefreshComplete();
		}
	}
}
