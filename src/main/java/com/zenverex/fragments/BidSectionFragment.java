/*
 * Shows a pull-to-refresh list of bid sections, filtered by car type, bid type and area, and paged
 * 20 entries at a time. LoadMenuTypeTask fills the MenuTypeManager singleton with the three filter
 * lists, each headed by an "all" entry with an empty id. The popup windows read those lists back
 * and store the chosen position in an index field. LoadBidSecitonTask turns those indexes into
 * request ids and either replaces the list or appends a page to it, depending on isLoadingMore. A
 * network banner, a driver certification label and the current city in the title bar are updated
 * from listener callbacks and background tasks.
 */
package com.zenverex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.action.EventAction;
import com.zenverex.action.listener.IGetLocationCompletedListener;
import com.zenverex.action.listener.IMainMenuListener;
import com.zenverex.activity.Activity_DriverCertification;
import com.zenverex.activity.BidActivity;
import com.zenverex.activity.NetWorkErrorDetailActivity;
import com.zenverex.adapter.BidSectionAdapter;
import com.zenverex.adapter.SquarePopListAdapter;
import com.zenverex.logic.BidUtils;
import com.zenverex.logic.LocalLocationManager;
import com.zenverex.logic.MenuTypeManager;
import com.zenverex.logic.MenuTypeUtils;
import com.zenverex.logic.UserRequestUtils;
import com.zenverex.model.AreaTypeBean;
import com.zenverex.model.BidSectionEntry;
import com.zenverex.model.ErrorBean;
import com.zenverex.model.MenuType;
import com.zenverex.model.UserInfo;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BidSectionFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = BidSectionFragment.class.getSimpleName();

	/**
	 * Holds the rows currently shown; the adapter is handed this object, and load-more pages are
	 * appended to its data.list in place.
	 */
	private BidSectionEntry bidSectionEntries = null;
	private PullToRefreshListView mPullRefreshListView;
	private List<MenuType> carTypes = null;
	private List<MenuType> bidTypes = null;
	private List<AreaTypeBean> areaTypeBeans = null;

	/**
	 * Selected positions in the filter lists; -1 means nothing picked yet. Position 0 is the "all"
	 * entry, so any value below 1 sends an empty id.
	 */
	private int carTypeIndex = -1;
	private int bidTypeIndex = -1;
	private int warePositionIndex = -1;

	/**
	 * True only while a load-more task runs; it blocks a second load-more and tells onPostExecute
	 * to append instead of replace.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Next page number to request. A successful fresh load leaves it at 2, and load-more is only
	 * allowed once it is above 1.
	 */
	private int bidIndex = 1;

	private TextView tv_car_type, tv_bid_type, tv_ware_hource_position, tv_bid_number,tv_certification;
	private BidSectionAdapter bidSectionAdapter;
	private LinearLayout ll_header;
	private PopupWindow typeWindow;
	private LocalLocationManager localLocationManager;
	private TextView tv_left_item1;
	private RelativeLayout rl_network_error;

	private IMainMenuListener iMainMenuListener;

	/**
	 * Keeps the host activity as the menu listener only if it implements it; onResume and
	 * initNetWorkView then ask it for network status.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof IMainMenuListener) {
			iMainMenuListener = (IMainMenuListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location listener field is already set here, because field initializers run when the
		// fragment is constructed.
		localLocationManager = new LocalLocationManager(mContext, iGetLocationCompletedListener);
		new LoadMenuTypeTask().execute();
		EventBus.getDefault().register(this);
	}

	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The inflated view is cached across view re-creation. It is detached from any old parent
		// so that returning it does not throw for a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_bid_section, container, false);
			initNetWorkView(rootView);
			initViews(rootView);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View rootView) {
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_text2));

		tv_left_item1 = (TextView) rootView.findViewById(R.id.tv_left_item1);
		tv_left_item1.setVisibility(View.VISIBLE);

		TextView tv_right_item1 = (TextView) rootView.findViewById(R.id.tv_right_item1);
		tv_right_item1.setVisibility(View.VISIBLE);
		tv_right_item1.setText(getString(R.string.st_text17));
		tv_right_item1.setOnClickListener(this);

		tv_bid_number = (TextView) rootView.findViewById(R.id.tv_bid_number);
		tv_bid_number.setText(getString(R.string.st_text22, "0"));

		ll_header = (LinearLayout) rootView.findViewById(R.id.ll_header);

		tv_car_type = (TextView) rootView.findViewById(R.id.tv_car_type);
		tv_car_type.setOnClickListener(this);

		tv_bid_type = (TextView) rootView.findViewById(R.id.tv_bid_type);
		tv_bid_type.setOnClickListener(this);

		tv_ware_hource_position = (TextView) rootView.findViewById(R.id.tv_ware_hource_position);
		tv_ware_hource_position.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_bid_sections);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshBidSections(true);
			}

		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Fires when the list is scrolled to its end. With bidIndex 1, meaning no
				// successful load yet, it does nothing.
				if (bidIndex > 1 && !isLoadingMore) {
					isLoadingMore = true;
					new LoadBidSecitonTask() {
					}.execute();
				}
			}
		});
		// The adapter starts with whatever bidSectionEntries holds; on first creation this is null
		// until a load finishes.
		mPullRefreshListView.setAdapter(bidSectionAdapter = new BidSectionAdapter(getActivity(), bidSectionEntries));
		tv_certification = (TextView) rootView.findViewById(R.id.tv_certification);
		tv_certification.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment resumes while online, the list is reloaded from the first page
		// and the certification state is checked again.
		if(iMainMenuListener.getNetWorkStatu()){
			refreshBidSections(true);
			checkDriverCertification();
		}
	}

	/**
	 * Builds a full-screen dropdown list under dependView; -1 for width and height is
	 * MATCH_PARENT. pressedId marks the current selection in the adapter, and the returned window
	 * is kept so a row click can dismiss it.
	 */
	public PopupWindow showSquarePopWindowList(Context mContext, String[] datas, View dependView,
											   AdapterView.OnItemClickListener onitemClickListener, PopupWindow.OnDismissListener onDismissListener, int pressedId, boolean flag) {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		View menuView = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.layout_pop_window, null, true);
		PopupWindow pw = new PopupWindow(menuView, -1, -1, true);
		ListView lv_items = (ListView) menuView.findViewById(R.id.lv_items);
		lv_items.setAdapter(new SquarePopListAdapter(mContext, datas, pressedId, flag));
		lv_items.setOnItemClickListener(onitemClickListener);
		// A background drawable together with setOutsideTouchable lets a touch outside the list
		// dismiss the window, which then runs onDismissListener.
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9f757575")));
		pw.setOnDismissListener(onDismissListener);
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(dependView, 0, 1);
		return pw;
	}

	/**
	 * 设置图标大小
	 */
	private void setRightDrawable(TextView tv, Drawable drawable, int color) {
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
		tv.setTextColor(color);
	}

	@Override
	public void onClick(View view) {
		// The three filter labels open popups; the right title item and the certification label
		// each open an activity without finishing this one.
		switch (view.getId()) {
			case R.id.tv_right_item1:
				enterBidTypes();
				break;
			case R.id.tv_car_type:
				showCarTypePopWindow();
				break;
			case R.id.tv_bid_type:
				showBidTypeWindow();
				break;
			case R.id.tv_ware_hource_position:
				showWarePositionWindow();
				break;
			case R.id.tv_certification:
				enterDriverCertification();
				break;
			default:
				break;
		}
	}

	private void enterDriverCertification() {
		Intent intent = new Intent(mContext,Activity_DriverCertification.class);
		enterActivityWithoutFinish(intent);
	}

	private void enterBidTypes() {
		Intent intent = new Intent(mContext, BidActivity.class);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * The three show methods share one pattern. Reload the list from MenuTypeManager, turn it into
	 * display strings, point this header label's arrow down in the highlight colour and reset the
	 * other two, then open the popup. An empty or missing list gives a toast instead, for example
	 * when LoadMenuTypeTask has not saved anything yet.
	 */
	private void showWarePositionWindow() {
		areaTypeBeans = MenuTypeManager.getInstance().loadAreaTypes();
		if (areaTypeBeans != null && areaTypeBeans.size() != 0) {
			String[] ct = new String[areaTypeBeans.size()];
			for (int i = 0; i < areaTypeBeans.size(); i++) {
				ct[i] = areaTypeBeans.get(i).name;
			}
			setRightDrawable(tv_ware_hource_position, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			typeWindow = showSquarePopWindowList(mContext, ct, ll_header, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Choosing a filter restarts paging at page 1. The task runs with
					// isLoadingMore false, so the result replaces the whole list.
					warePositionIndex = position;
					bidIndex = 1;
					LoadBidSecitonTask loadBidSecitonTask = new LoadBidSecitonTask() {
					};
					loadBidSecitonTask.execute();
					if (typeWindow != null && typeWindow.isShowing()) {
						typeWindow.dismiss();
					}
				}
			}, new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Restores this label's arrow and colour however the popup was closed, by
					// selection or by an outside touch.
					setRightDrawable(tv_ware_hource_position, getResources().getDrawable(R.drawable.arrow_top_gray),
							mContext.getResources().getColor(R.color.title_text_black));
				}
			}, warePositionIndex, false);
		} else {
			Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as the area popup, but it shows data_value strings and stores the pick in
	 * bidTypeIndex.
	 */
	private void showBidTypeWindow() {
		bidTypes = MenuTypeManager.getInstance().loadBidTypes();
		if (bidTypes != null && bidTypes.size() != 0) {
			String[] ct = new String[bidTypes.size()];
			for (int i = 0; i < bidTypes.size(); i++) {
				ct[i] = bidTypes.get(i).data_value;
			}
			setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			setRightDrawable(tv_ware_hource_position, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			typeWindow = showSquarePopWindowList(mContext, ct, ll_header, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					bidTypeIndex = position;
					bidIndex = 1;
					LoadBidSecitonTask loadBidSecitonTask = new LoadBidSecitonTask() {
					};
					loadBidSecitonTask.execute();
					if (typeWindow != null && typeWindow.isShowing()) {
						typeWindow.dismiss();
					}
				}
			}, new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.arrow_top_gray),
							mContext.getResources().getColor(R.color.title_text_black));

				}
			}, bidTypeIndex, false);
		} else {
			Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow again for car types, storing the pick in carTypeIndex.
	 */
	private void showCarTypePopWindow() {
		carTypes = MenuTypeManager.getInstance().loadCarTypes();
		if (carTypes != null && carTypes.size() != 0) {
			String[] ct = new String[carTypes.size()];
			for (int i = 0; i < carTypes.size(); i++) {
				ct[i] = carTypes.get(i).data_value;
			}
			setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.arrow_down_gray),
					mContext.getResources().getColor(R.color.title_text));
			setRightDrawable(tv_bid_type, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			setRightDrawable(tv_ware_hource_position, getResources().getDrawable(R.drawable.arrow_top_gray),
					mContext.getResources().getColor(R.color.title_text_black));
			typeWindow = showSquarePopWindowList(mContext, ct, ll_header, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					carTypeIndex = position;
					bidIndex = 1;
					LoadBidSecitonTask loadBidSecitonTask = new LoadBidSecitonTask() {
					};
					loadBidSecitonTask.execute();
					if (typeWindow != null && typeWindow.isShowing()) {
						typeWindow.dismiss();
					}
				}
			}, new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setRightDrawable(tv_car_type, getResources().getDrawable(R.drawable.arrow_top_gray),
							mContext.getResources().getColor(R.color.title_text_black));
				}
			}, carTypeIndex, false);
		} else {
			Toast.makeText(mContext, getString(R.string.st_text20), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
		// Stops location updates and unregisters from EventBus, matching the setup done in
		// onCreate.
		localLocationManager.removeLocationManager();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Fetches one page of bid sections for the current filters and bidIndex. The toTop flag is
	 * stored but not read by the task's methods.
	 */
	private class LoadBidSecitonTask extends AsyncTask<Void, Void, BidSectionEntry> {

		private ProgressHUD progressDialog;
		private boolean toTop = false;

		public LoadBidSecitonTask() {
		}

		public LoadBidSecitonTask(boolean toTop) {
			this.toTop = toTop;
		}

		@Override
		protected BidSectionEntry doInBackground(Void... params) {
			String car_type = "";
			// Index 0 is the "all" entry with an empty id, so only a real pick adds an id. For
			// example, carTypeIndex 2 sends carTypes.get(2).id, while 0 or -1 sends "".
			if (carTypeIndex > 0) {
				car_type = carTypes.get(carTypeIndex).id;
			}
			String bid_type = "";
			if (bidTypeIndex > 0) {
				bid_type = bidTypes.get(bidTypeIndex).id;
			}
			String district_id = "";
			if (warePositionIndex > 0) {
				district_id = areaTypeBeans.get(warePositionIndex).id;
			}
			// Runs on the worker thread and reads the index fields and bidIndex as they are at
			// that moment.
			BidSectionEntry entries = BidUtils.loadBidList(district_id, bid_type, car_type, bidIndex, sps.getValue("userid", String.class));
			return entries;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A progress overlay is shown for every load, including load-more.
			progressDialog = ProgressHUD.show(getActivity(), "", true, true, null);

		}

		@Override
		protected void onPostExecute(BidSectionEntry result) {
			super.onPostExecute(result);
			// The task can finish after the fragment is detached, so apart from closing the
			// progress overlay, all view and resource access is skipped then.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if(isAdded()){
				// Append branch. Each result reaching it is merged into the list the user already
				// sees, but only if it holds at least one entry.
				if (isLoadingMore) {
					if (result != null) {
						if (result.data != null && result.data.list != null && result.data.list.size() > 0) {
							// Exactly 20 entries counts as a full page: bidIndex moves on and
							// everything is appended. For example, page 2 returning 20 rows makes
							// the next request page 3.
							if (result.data.list.size() == 20) {
								bidIndex++;
								// Relies on an earlier replace load having set bidSectionEntries;
								// load-more only starts once bidIndex is above 1, which happens
								// only after a non-null replace result.
								bidSectionEntries.data.list.addAll(result.data.list);
								bidSectionAdapter.setData(bidSectionEntries);
							} else if (result.data.list.size() != 20) {
								// A partial page: append only entries not already in the list
								List<BidSectionEntry.Data.Entry> entries = new ArrayList<BidSectionEntry.Data.Entry>();
								// Entries are matched by bid, and bidIndex is not advanced.
								// Scrolling to the end again requests the same page, so only rows
								// added since then are appended.
								for (int j = 0; j < result.data.list.size(); j++) {
									boolean hasThis = false;
									for (int i = 0; i < bidSectionEntries.data.list.size(); i++) {
										if (bidSectionEntries.data.list.get(i).bid.equals(result.data.list.get(j).bid)) {
											hasThis = true;
										}
									}
									if (!hasThis) {
										entries.add(result.data.list.get(j));
									}
								}
								if (entries.size() > 0) {
									bidSectionEntries.data.list.addAll(entries);
									bidSectionAdapter.setData(bidSectionEntries);
								}
							}
						}
					}
				} else {
					// Replace branch. A non-null result moves bidIndex from 1 to 2; a null result
					// resets it to 1, which also disables load-more.
					bidIndex = result != null ? bidIndex + 1 : 1;
					bidSectionEntries = result;
					bidSectionAdapter.setData(result);
					((ListView) mPullRefreshListView.getRefreshableView()).setSelection(0);
				}
				// The header shows the server's total rather than the number of loaded rows. It
				// shows 0 when there is no data or the list is empty.
				if (bidSectionEntries != null && bidSectionEntries.data != null && bidSectionEntries.data.list.size() > 0) {
					tv_bid_number.setText(getString(R.string.st_text22, String.valueOf(bidSectionEntries.data.total)));
				} else {
					tv_bid_number.setText(getString(R.string.st_text22, "0"));
				}
				mPullRefreshListView.onRefreshComplete();
			}
			// Reset even when the fragment is detached, so a later load-more is not blocked.
			isLoadingMore = false;
		}
	}

	/**
	 * Fetches the three filter lists off the main thread. Each non-empty list gets an "all" entry
	 * with an empty id at position 0 before it is saved. Empty or null lists are not saved, so the
	 * matching popup shows its toast.
	 */
	private class LoadMenuTypeTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<MenuType> carTypes = MenuTypeUtils.loadCarTypeList();
			if (carTypes != null && carTypes.size() > 0) {
				MenuType tType = new MenuType();
				tType.id = "";
				tType.data_value = getString(R.string.st_text38);
				carTypes.add(0, tType);
				MenuTypeManager.getInstance().saveCarTypes(carTypes);
			}
			ArrayList<MenuType> bidTypes = MenuTypeUtils.loadBidTypeList();
			if (bidTypes != null && bidTypes.size() > 0) {
				MenuType bType = new MenuType();
				bType.id = "";
				bType.data_value = getString(R.string.st_text38);
				bidTypes.add(0, bType);
				MenuTypeManager.getInstance().saveBidTypes(bidTypes);
			}
			ArrayList<AreaTypeBean> areaTypes = MenuTypeUtils.loadAreaList();
			if (areaTypes != null && areaTypes.size() > 0) {
				AreaTypeBean aType = new AreaTypeBean();
				aType.id = "";
				aType.name = getString(R.string.st_text38);
				areaTypes.add(0, aType);
				MenuTypeManager.getInstance().saveAreaTypes(areaTypes);
			}
			return null;
		}

	}

	/**
	 * Shows the reported city in the left title item. It ignores a null or empty city, a detached
	 * fragment, and a view that is not built yet.
	 */
	IGetLocationCompletedListener iGetLocationCompletedListener = new IGetLocationCompletedListener() {

		@Override
		public void onLocationCompleted(double latitude, double longitude, String address, String city) {
			if (city != null && !"".equals(city)) {
				if(isAdded()){
					if(tv_left_item1 != null)
						tv_left_item1.setText(city);
				}


			}

		}
	};

	private void initNetWorkView(View rootView) {
		rl_network_error = (RelativeLayout) rootView.findViewById(R.id.rl_network_error);
		TextView tv_net_error = (TextView) rootView.findViewById(R.id.tv_net_error);
		tv_net_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				enterNetWorkErrorDetail();
			}
		});
		// Sets only the starting banner state; checkNetworkStatu updates it later as connectivity
		// changes.
		if (!iMainMenuListener.getNetWorkStatu()) {
			rl_network_error.setVisibility(View.VISIBLE);
		}
	}

	protected void enterNetWorkErrorDetail() {
		Intent intent = new Intent(mContext, NetWorkErrorDetailActivity.class);
		enterActivityWithoutFinish(intent);
	}

	@Override
	public void checkNetworkStatu(boolean isconnect) {
		if (isconnect) {
			if (isAdded() && rl_network_error != null) {
				rl_network_error.setVisibility(View.GONE);
			}
		} else {
			if (isAdded() && rl_network_error != null) {
				rl_network_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 判断是否已通过实名认证审核
	 */
	private void checkDriverCertification(){
		if(userInfo != null){
			// Only is_auth values "0" and "3" show the label and trigger a refresh of the user
			// info. Any other value hides it, and with no userInfo nothing changes.
			if("0".equals(userInfo.getIs_auth()) || "3".equals(userInfo.getIs_auth())){
				tv_certification.setVisibility(View.VISIBLE);
				UserInfoTask userInfoTask = new UserInfoTask() {
				};
				userInfoTask.execute();
			}else{
				tv_certification.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted EventAction while the fragment is
	 * registered, between onCreate and onDestroy. Tags are compared ignoring case.
	 */
	public void onEventMainThread(EventAction actiontag) {
		if ("e_message_refresh_bid_section_list".equalsIgnoreCase(actiontag.getMessageTag())) {
		} else if ("e_message_search_has_bid_section".equalsIgnoreCase(actiontag.getMessageTag())) {
			// The search tag opens the bid types activity, the same screen as the right title
			// item.
			enterBidTypes();
		}
	}

	/**
	 * 获取用户信息
	 */
	private class UserInfoTask extends AsyncTask<Void,Void,Map<String,Object>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Fetches the user record for the stored user id on a worker thread. The map is
			// expected to carry "error" and, on success, "userinfo".
			Map<String,Object> result = UserRequestUtils.userInfoGet(sps.getValue("userid", String.class));
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			if(isAdded()){
				if(result != null){
					ErrorBean errorBean = (ErrorBean)result.get("error");
					// Error code 0 stores the new user info, broadcasts "user_auth_action", and
					// sets the label with the same "0"/"3" rule as checkDriverCertification.
					if(errorBean.getErrorCode() == 0){
						UserInfo userInfoBean = (UserInfo)result.get("userinfo");
						sps.setObject("userinfo", userInfoBean);
						mContext.sendBroadcast(new Intent("user_auth_action"));
						if("0".equals(userInfoBean.getIs_auth()) || "3".equals(userInfoBean.getIs_auth())){
							tv_certification.setVisibility(View.VISIBLE);
						}else{
							tv_certification.setVisibility(View.GONE);
						}
					}else if(errorBean.getErrorCode() == -1){
						// Code -1 shows the server's message; other non-zero codes are ignored
						// without a message.
						Toast.makeText(getActivity(), errorBean.getErrorMessge(), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "获取用户信息失败!", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}
