/*
 * Shows one user's capacity order history in a pull-to-refresh list split into four status tabs,
 * each with its own cached result, next-page counter and saved scroll position. Picking a tab in
 * the radio group saves the old tab's scroll spot, then either shows that tab's cached result or
 * starts LoadHistoryOrderListTask. The task fetches one page for the tab it was created for. Its
 * onPostExecute then either replaces the tab's rows (fresh load) or appends rows whose id is not
 * yet shown (load-more). After a delivery is confirmed from a row, ConfirmDelieveryTask posts it
 * and on success reloads the current tab from its first page.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.action.listener.ICapacityHistoryOrderListener;
import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.adapter.HistoryOrderAdapter;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.CapacityOrderEentry;
import com.zenverex.model.ResulrEntry;
import com.zenverex.utils.AlertUtils;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 承接历史订单
 */
public class CapacityHistoryOrderActivity extends BaseActivity {

	/**
	 * Each tab maps to a status string sent by doInBackground: ALL to "all", NEEDSIGN to "normal",
	 * NEEDCONFIRM to "signed", NEEDPAY to "complete".
	 */
	public enum HistoryOrderType {
		ALL, NEEDSIGN, NEEDCONFIRM, NEEDPAY;
	}

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Last result per tab. Null means the tab has not loaded yet or its last fresh load returned
	 * an error code, and setCapacityData then fetches again instead of showing a cache.
	 */
	CapacityOrderEentry capacityOrderAll;
	CapacityOrderEentry capacityOrderNeedSign;
	CapacityOrderEentry capacityOrderNeedConfirm;//待审核
	CapacityOrderEentry capacityOrderNeedPay;//待支付


	/**
	 * First visible row position and that row's pixel offset per tab. checkOrderIndex writes them
	 * before a tab switch, and setSelectionFromTop reapplies them when the tab is shown again.
	 */
	private int historyOrderAllIndex = 0;
	private int historyOrderAllFromTop = 0;
	private int historyOrderNeedSignIndex = 0;
	private int historyOrderNeedSignFromTop = 0;
	private int historyOrderNeedConfirmIndex = 0;
	private int historyOrderNeedConfirmFromTop = 0;
	private int historyOrderNeedPayIndex = 0;
	private int historyOrderNeedPayFromTop = 0;

	private HistoryOrderAdapter historyOrderAdapter;

	/**
	 * Set only by the last-item listener and cleared at the end of every onPostExecute, so that
	 * listener never starts a second load-more while one runs. onPostExecute also reads it to
	 * choose between appending and replacing.
	 */
	private boolean isLoadingMore = false;

	/**
	 * Next page to request per tab, starting at 1. A successful fresh load or a full page of 20
	 * advances it by one. Pull-to-refresh and a confirmed delivery reset it to 1.
	 */
	private int allOrderPageIndex = 1;
	private int needSignPageIndex = 1;
	private int needConfirmPageIndex = 1;
	private int needPayPageIndex = 1;

	/**
	 * Stays null until rg_choose_statu.check in initViews fires the first checked-change callback;
	 * the refresh listeners switch on it.
	 */
	private HistoryOrderType currentHistoryType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_capacity_history_order);
		initTitle();// 初始化标题
		initViews();
	}

	/**
	 * The adapter is made before check(rb_order_all) so that the first load started by that check
	 * has an adapter to fill; that check also sets currentHistoryType before any scroll listener
	 * can read it.
	 */
	private void initViews() {
		RadioGroup rg_choose_statu = (RadioGroup) findViewById(R.id.rg_choose_statu);
		rg_choose_statu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Must run before setCapacityData changes currentHistoryType, or the
						// scroll spot would be saved under the new tab.
						checkOrderIndex();
						switch (checkedId) {
							case R.id.rb_order_all:
								setCapacityData(HistoryOrderType.ALL,capacityOrderAll,historyOrderAllIndex,historyOrderAllFromTop);
								break;
							case R.id.rb_order_need_sign://未签单
								setCapacityData(HistoryOrderType.NEEDSIGN,capacityOrderNeedSign,historyOrderNeedSignIndex,historyOrderNeedSignFromTop);
								break;
							case R.id.rb_order_need_confirm://未确认
								setCapacityData(HistoryOrderType.NEEDCONFIRM,capacityOrderNeedConfirm,historyOrderNeedConfirmIndex,historyOrderNeedConfirmFromTop);
								break;
							case R.id.rb_order_need_pay://未付款
								setCapacityData(HistoryOrderType.NEEDPAY,capacityOrderNeedPay,historyOrderNeedPayIndex,historyOrderNeedPayFromTop);
								break;
						}
					}
				});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_orders);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only the shown tab goes back to page 1; the other tabs keep their
						// counters and cached rows.
						switch (currentHistoryType) {
							case ALL:
								allOrderPageIndex = 1;
								break;
							case NEEDSIGN:
								needSignPageIndex = 1;
								break;
							case NEEDCONFIRM:
								needConfirmPageIndex = 1;
								break;
							case NEEDPAY:
								needPayPageIndex = 1;
								break;
						}
						new LoadHistoryOrderListTask().execute();
					}
				});
		// capacityOrderAll is still null here, so the list starts empty until the first load
		// returns.
		mPullRefreshListView.setAdapter(historyOrderAdapter = new HistoryOrderAdapter(mContext, capacityOrderAll, iCapacityHistoryOrderListener));
		rg_choose_statu.check(R.id.rb_order_all);
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Load-more is allowed only once a tab's first page has arrived. Example:
						// after the first ALL page, allOrderPageIndex is 2, so reaching the last
						// row fetches page 2; before that it is 1 and nothing starts.
						int pageIndex = 1;
						switch (currentHistoryType) {
							case ALL:
								pageIndex = allOrderPageIndex;
								break;
							case NEEDSIGN:
								pageIndex = needSignPageIndex;
								break;
							case NEEDCONFIRM:
								pageIndex = needConfirmPageIndex;
								break;
							case NEEDPAY:
								pageIndex = needPayPageIndex;
								break;
						}
						if (pageIndex > 1) {
							if (isLoadingMore == false) {
								isLoadingMore = true;
								new LoadHistoryOrderListTask().execute();
							}
						}

					}
				});

	}

	/**
	 * x and y are the tab's saved row position and pixel offset. The type is made current first
	 * because the new task captures currentHistoryType when it is created; a cached result is
	 * shown without any network call.
	 */
	private void setCapacityData(HistoryOrderType currentType,CapacityOrderEentry capacityOrderEentry,int x,int y) {
		currentHistoryType = currentType;
		if(capacityOrderEentry == null){
			new LoadHistoryOrderListTask().execute();
		}else{
			historyOrderAdapter.setData(capacityOrderEentry);
			mPullRefreshListView.getRefreshableView().setSelectionFromTop(x,y);
				}

	}

	/**
	 * 加载历史订单列表
	 */
	private class LoadHistoryOrderListTask extends AsyncTask<String, Void, CapacityOrderEentry> {

		/**
		 * Progress dialog shown from onPreExecute until onPostExecute dismisses it.
		 */
		private ProgressHUD _pdPUD;
		// The tab that this load is for, taken when the task is made.
		private final HistoryOrderType historyType = currentHistoryType;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD
					.show(mContext, "", true, true, null);
		}

		@Override
		protected CapacityOrderEentry doInBackground(String... params) {
			CapacityOrderEentry eentry = null;
			// Each tab sends its own status string and reads its own page counter; the counter is
			// only advanced later, in onPostExecute.
			switch (historyType) {
				case ALL:
					eentry = BidUtils.loadCapacityHistory(userInfo.getUid(), "all", allOrderPageIndex);
					break;
				case NEEDSIGN:
					eentry = BidUtils.loadCapacityHistory(userInfo.getUid(), "normal", needSignPageIndex);
					break;
				case NEEDCONFIRM:
					eentry = BidUtils.loadCapacityHistory(userInfo.getUid(), "signed", needConfirmPageIndex);
					break;
				case NEEDPAY:
					eentry = BidUtils.loadCapacityHistory(userInfo.getUid(), "complete", needPayPageIndex);
					break;
				default:
					eentry = BidUtils.loadCapacityHistory(userInfo.getUid(), "all", allOrderPageIndex);
					break;
			}
			return eentry;
		}

		@Override
		protected void onPostExecute(CapacityOrderEentry result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the stale-tab check so it closes on every path.
			if (_pdPUD != null && _pdPUD.isShowing()) {
				_pdPUD.dismiss();
			}
			// A reply for a tab that is no longer shown is dropped, so it lands in no other tab's
			// rows or page index. That tab loads again when it is shown with no rows.
			if (historyType != currentHistoryType) {
				// Flags are still reset on this early return so the spinner stops and a later
				// load-more can start.
				isLoadingMore = false;
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			// A null result empties the list. A non-zero error code clears the tab's cache only on
			// a fresh load, so a failed load-more keeps the rows already shown.
			if(result!=null){
				if (result.errorCode == 0) {
					// A success reply without data or list changes no rows; only the flags at the
					// end are reset.
					if(result.data != null && result.data.list != null) {
						int x = 0,y = 0;
						switch (currentHistoryType) {
							case ALL:
								// On load-more, a page shorter than 20 appends only new ids and
								// leaves the counter as it is, so the next scroll to the end asks
								// for the same page again. Example: page 2 returns 7 rows, 3
								// already shown, so 4 are appended and allOrderPageIndex stays 2.
								if (isLoadingMore) {
									if (result != null && result.data != null&& result.data.list != null && result.data.list.size() > 0) {
										if (result.data.list.size() != 20) {
											List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
											//去掉重复数据，处于两个页数之间导致的数据重复添加
											for (int j = 0; j < result.data.list.size(); j++) {
												boolean hasThis = false;
												// equals is called on each shown row's id, so every
												// shown row needs a non-null id.
												for (int i = 0; i < capacityOrderAll.data.list.size(); i++) {
													if (capacityOrderAll.data.list.get(i).id.equals(result.data.list.get(j).id)) {
														hasThis = true;
													}
												}
												if(hasThis==false){
													entries.add(result.data.list.get(j));
												}
											}
											if(entries.size() > 0){
												capacityOrderAll.data.list.addAll(entries);
												historyOrderAdapter.setData(capacityOrderAll);
											}
										} else {
											// A full page of 20 moves on to the next page and
											// appends only the rows whose id is not already in
											// the list.
											allOrderPageIndex++;
											capacityOrderAll.data.list.addAll(notShown(capacityOrderAll, result));
											historyOrderAdapter.setData(capacityOrderAll);

										}
									}
								} else {
									// A fresh load replaces the tab's rows and advances the
									// counter, from 1 to 2 after a refresh.
									allOrderPageIndex++;
									capacityOrderAll = result;
									historyOrderAdapter.setData(result);
								}
								// The saved scroll spot for this tab, applied below only on a
								// fresh load.
								x = historyOrderAllIndex;
								y = historyOrderAllFromTop;
								break;
							// Same rules as ALL, using this tab's cache and counter.
							case NEEDSIGN:
								if (isLoadingMore) {
									if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
										if (result.data.list.size() != 20) {
											List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
											//去掉重复数据，处于两个页数之间导致的数据重复添加
											for (int j = 0; j < result.data.list.size(); j++) {
												boolean hasThis = false;
												for (int i = 0; i < capacityOrderNeedSign.data.list.size(); i++) {
													if (capacityOrderNeedSign.data.list.get(i).id.equals(result.data.list.get(j).id)) {
														hasThis = true;
													}
												}
												if(hasThis==false){
													entries.add(result.data.list.get(j));
												}
											}
											if(entries.size() > 0){
												capacityOrderNeedSign.data.list.addAll(entries);
												historyOrderAdapter.setData(capacityOrderNeedSign);
											}
										} else {
											needSignPageIndex++;
											capacityOrderNeedSign.data.list.addAll(notShown(capacityOrderNeedSign, result));
											historyOrderAdapter.setData(capacityOrderNeedSign);

										}
									}
								} else {
									needSignPageIndex++;
									capacityOrderNeedSign = result;
									historyOrderAdapter.setData(result);
								}
								x = historyOrderNeedSignIndex;
								y = historyOrderNeedSignFromTop;
								break;
							// Same rules as ALL, using this tab's cache and counter.
							case NEEDCONFIRM:
								if (isLoadingMore) {
									if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
										if (result.data.list.size() != 20) {
											List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
											//去掉重复数据，处于两个页数之间导致的数据重复添加
											for (int j = 0; j < result.data.list.size(); j++) {
												boolean hasThis = false;
												for (int i = 0; i < capacityOrderNeedConfirm.data.list.size(); i++) {
													if (capacityOrderNeedConfirm.data.list.get(i).id.equals(result.data.list.get(j).id)) {
														hasThis = true;
													}
												}
												if(hasThis==false){
													entries.add(result.data.list.get(j));
												}
											}
											if(entries.size() > 0){
												capacityOrderNeedConfirm.data.list.addAll(entries);
												historyOrderAdapter.setData(capacityOrderNeedConfirm);
											}
										} else {
											needConfirmPageIndex++;
											capacityOrderNeedConfirm.data.list.addAll(notShown(capacityOrderNeedConfirm, result));
											historyOrderAdapter.setData(capacityOrderNeedConfirm);

										}
									}
								} else {
									needConfirmPageIndex++;
									capacityOrderNeedConfirm = result;
									historyOrderAdapter.setData(result);
								}
								x = historyOrderNeedConfirmIndex;
								y = historyOrderNeedConfirmFromTop;
								break;
							// Same rules as ALL, using this tab's cache and counter.
							case NEEDPAY:
								if (isLoadingMore) {
									if (result != null && result.data != null && result.data.list != null && result.data.list.size() > 0) {
										if (result.data.list.size() != 20) {
											List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
											//去掉重复数据，处于两个页数之间导致的数据重复添加
											for (int j = 0; j < result.data.list.size(); j++) {
												boolean hasThis = false;
												for (int i = 0; i < capacityOrderNeedPay.data.list.size(); i++) {
													if (capacityOrderNeedPay.data.list.get(i).id.equals(result.data.list.get(j).id)) {
														hasThis = true;
													}
												}
												if(hasThis==false){
													entries.add(result.data.list.get(j));
												}
											}
											if(entries.size() > 0){
												capacityOrderNeedPay.data.list.addAll(entries);
												historyOrderAdapter.setData(capacityOrderNeedPay);
											}
										} else {
											needPayPageIndex++;
											capacityOrderNeedPay.data.list.addAll(notShown(capacityOrderNeedPay, result));
											historyOrderAdapter.setData(capacityOrderNeedPay);

										}
									}
								} else {
									needPayPageIndex++;
									capacityOrderNeedPay = result;
									historyOrderAdapter.setData(result);
								}
								x = historyOrderNeedPayIndex;
								y = historyOrderNeedPayFromTop;
								break;
						}
						// Load-more leaves the list where the user scrolled; only a fresh load
						// jumps to the tab's saved spot.
						if (isLoadingMore == false) {
							((ListView) mPullRefreshListView.getRefreshableView())
									.setSelectionFromTop(x, y);
						}
					}
				} else {
					if (isLoadingMore == false) {
						switch (currentHistoryType) {
							case ALL:
								capacityOrderAll = null;
								break;
							case NEEDSIGN:
								capacityOrderNeedSign = null;
								break;
							case NEEDCONFIRM:
								capacityOrderNeedConfirm = null;
								break;
							case NEEDPAY:
								capacityOrderNeedPay = null;
								break;
						}
						historyOrderAdapter.setData(null);
					}
				}
			} else {
				historyOrderAdapter.setData(null);
			}
			// Reached on every path for the current tab, whatever the result was.
			isLoadingMore = false;
			mPullRefreshListView.onRefreshComplete();
		}
	}

	/**
	 * Returns the rows of result whose id matches no row in shown, in result's order; each row is
	 * compared with every shown row. Both lists must be non-null, and two rows with the same id
	 * inside result are both kept.
	 */
	private List<CapacityOrderEentry.Data.Entry> notShown(CapacityOrderEentry shown, CapacityOrderEentry result) {
		List<CapacityOrderEentry.Data.Entry> entries = new ArrayList<CapacityOrderEentry.Data.Entry>();
		for (int j = 0; j < result.data.list.size(); j++) {
			boolean hasThis = false;
			for (int i = 0; i < shown.data.list.size(); i++) {
				if (shown.data.list.get(i).id.equals(result.data.list.get(j).id)) {
					hasThis = true;
				}
			}
			if (hasThis == false) {
				entries.add(result.data.list.get(j));
			}
		}
		return entries;
	}

	// 记录当前列表的滚动位置，切换回来时恢复
	protected void checkOrderIndex() {
		// Position and offset stay 0 when the list has no children. The offset is the first
		// child's top, which is negative when that row is partly scrolled off the top.
		int index = 0;
		int top = 0;
		// Skipped on the first tab check, when no tab has been shown yet.
		if(currentHistoryType != null){
			index = mPullRefreshListView.getRefreshableView().getFirstVisiblePosition();
			View v = mPullRefreshListView.getRefreshableView().getChildAt(0);
			top = (v == null) ? 0 : (v.getTop());
			switch (currentHistoryType) {
				case ALL:
					historyOrderAllIndex = index;
					historyOrderAllFromTop = top;
					break;
				case NEEDSIGN:
					historyOrderNeedSignIndex = index;
					historyOrderNeedSignFromTop = top;
					break;
				case NEEDCONFIRM:
					historyOrderNeedConfirmIndex = index;
					historyOrderNeedConfirmFromTop = top;
					break;
				case NEEDPAY:
					historyOrderNeedPayIndex = index;
					historyOrderNeedPayFromTop = top;
					break;
			}
		}
	}

	/**
	 * Field initializer, so it holds this activity for the listeners and tasks below.
	 */
	Context mContext = this;
	/**
	 * Handed to the adapter. confirmDeliery opens a confirm dialog, and only the no-argument
	 * onConfirm starts the task with the row's id; the other callbacks do nothing.
	 */
	public ICapacityHistoryOrderListener iCapacityHistoryOrderListener = new ICapacityHistoryOrderListener() {

		@Override
		public void confirmDeliery(final CapacityOrderEentry.Data.Entry entry) {
			AlertUtils.showConfirmDialog((Activity) mContext,
					new IDialogClickListener() {
						@Override
						public void onConfirm(boolean isCancel) {}

						@Override
						public void onConfirm() {
							new ConfirmDelieveryTask()
									.execute(entry.id);
						}

						@Override
						public void onCancel(boolean isConfirm) {}

						@Override
						public void onCancel() {}
					}, getString(R.string.st_text53), getString(R.string.st_text49));
		}

	};

	private class ConfirmDelieveryTask extends
			AsyncTask<String, Void, ResulrEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD
					.show(mContext, "", true, true, null);
		}

		@Override
		protected ResulrEntry doInBackground(String... params) {
			// params[0] is the id of the order whose delivery is confirmed.
			return BidUtils.confirmDelevery(params[0]);
		}

		@Override
		protected void onPostExecute(ResulrEntry result) {
			super.onPostExecute(result);
			if (_pdPUD != null && _pdPUD.isShowing()) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				if (result.errorCode == 0) {
					
					//重新加载订单列表
					switch (currentHistoryType) {
						// Only the shown tab's counter is reset, so the reload starts at its first
						// page; other tabs keep their cached rows.
						case ALL:
							allOrderPageIndex = 1;
							break;
						case NEEDSIGN:
							needSignPageIndex = 1;
							break;
						case NEEDCONFIRM:
							needConfirmPageIndex = 1;
							break;
						case NEEDPAY:
							needPayPageIndex = 1;
							break;
					}
					new LoadHistoryOrderListTask().execute();
					
					Toast.makeText(mContext, getString(R.string.st_message12),
							Toast.LENGTH_SHORT).show();
				} else {
					// The server's error text is shown as it is.
					Toast.makeText(mContext, result.errorMessge,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result gets a generic failure message from the string resources.
				Toast.makeText(mContext, getString(R.string.st_message13),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The back text view closes the activity; the title comes from a string resource.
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
		tv_title.setText(getString(R.string.st_text46));
	}
}
