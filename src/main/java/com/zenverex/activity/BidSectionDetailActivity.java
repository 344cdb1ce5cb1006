/*
 * Shows the full detail of one bid and lets the user start a quote for it. onCreate takes the bid
 * id from a serialized "bean" extra or from the PARAM_BID extra, then runs
 * LoadBidSecitonDetailTask. That task fetches the detail through BidUtils off the UI thread and,
 * on a non-null result, stores it in detailEntry and calls fillData to populate the views.
 * fillData also sets time_conflict and can_changeprice, which the quote buttons read later in
 * onClick, so those clicks act as if nothing was loaded until the task finishes. onDestroy cancels
 * the task and closes its progress HUD.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.action.listener.IModifyPriceDialogListener;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.BidSectionDetailEntry;
import com.zenverex.model.BidSectionEntry;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.AppUtil;
import com.zenverex.utils.Options;
import com.zenverex.utils.TextUtils;
import com.zenverex.view.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltaro.R;

public class BidSectionDetailActivity extends BaseActivity implements OnClickListener {

	private TextView tv_name;
	private TextView tv_bid_id;
	private TextView tv_bid_type;
	private TextView tv_work_date;
	private TextView tv_income_time;
	private TextView tv_extimate_time;
	private TextView tv_back_warehourse;
	private TextView tv_limit_line;
	private TextView tv_work_content;
	private TextView tv_receive_money_time;
	private TextView tv_rid_loan;
	private TextView tv_line_name;
	private TextView tv_car_type;
	private TextView tv_car_type_desc;
	private TextView tv_total_kilometers;
	private TextView tv_dispatching_desc;
	private TextView tv_wearhourse_name;
	private TextView tv_contact_people;
	private TextView tv_spare_phone;
	private TextView tv_area;
	private TextView tv_detail_address;
	private TextView tv_choose_service;
	private TextView tv_control_manager;
	private LinearLayout ll_images;
	private LinearLayout ll_station;

	private TextView tv_work_require;
	private TextView tv_benefit;
	private TextView tv_term;


	private TextView tv_short_time;

	private Button bt_quote;
	private Button bt_modify_quote;

	// 星期
	private CheckBox cb_monday;
	private CheckBox cb_tuesday;
	private CheckBox cb_wednesday;
	private CheckBox cb_thursday;
	private CheckBox cb_friday;
	private CheckBox cb_saturday;
	private CheckBox cb_sunday;

	private BidSectionDetailEntry detailEntry;

	/**
	 * Id of the bid to load. It comes from the bean when one is passed, otherwise from the
	 * PARAM_BID extra, and is null when neither supplies one.
	 */
	private String bidId;
	private LinearLayout ll_loading;
	public static final String PARAM_BID = "param_bid";
	public static final String PARAM_BIDTYPE = "param_bidtype";

	/**
	 * Conflict message from the loaded info. When it is non-empty, tapping the quote button first
	 * shows it in a confirmation dialog.
	 */
	private String time_conflict;

	/** 标显当前招标列表是从哪进来的，1是我的托标、2是中标、-1是没传过任何值，是普通招标列表进来的 */
	public int fromBid = -1;
	public static final String fromBidParam = "fromBid";
	/**
	 * Serialized list entry passed under the "bean" extra. Here it is only used to obtain the bid
	 * id.
	 */
	private BidSectionEntry.Data.Entry bean;
	private int can_changeprice = -1;// 标显是否可以调整标价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_bid_section_detail);

		fromBid = this.getIntent().getIntExtra(fromBidParam, -1); //  如果没有取到这个值，则默认值为-1.
		bean = (BidSectionEntry.Data.Entry) getIntent().getSerializableExtra("bean");

		// The serialized bean takes precedence over the PARAM_BID extra when both are supplied.
		if (bean == null){
			bidId = getIntent().getStringExtra(PARAM_BID);
		}else{
			bidId = bean.bid;
		}

		initTitle();
		initViews();

		// The task reference is kept so onDestroy can cancel it and dismiss its progress HUD.
		loadTask = new LoadBidSecitonDetailTask();
		loadTask.execute();
	}

	private LoadBidSecitonDetailTask loadTask;

	@Override
	protected void onDestroy() {
		// cancel(false) does not interrupt the running request, but AsyncTask then skips
		// onPostExecute, so fillData does not run after destruction. The HUD is dismissed here
		// because onPostExecute, which normally closes it, will not run.
		if (loadTask != null) {
			loadTask.cancel(false);
			if (loadTask._pdPUD != null && loadTask._pdPUD.isShowing()) {
				loadTask._pdPUD.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * Activity context captured at construction. The anonymous listeners and the task use it for
	 * dialogs, toasts, created views and dialing.
	 */
	Context mContext = this;

	/**
	 * Binds the views of layout_bid_section_detail and registers this activity as click listener
	 * for the three notice rows and both quote buttons. It must run after setContentView and
	 * before fillData, which writes to these fields.
	 */
	private void initViews() {
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bid_id = (TextView) findViewById(R.id.tv_bid_id);
		tv_bid_type = (TextView) findViewById(R.id.tv_bid_type);
		tv_work_date = (TextView) findViewById(R.id.tv_work_date);
		tv_income_time = (TextView) findViewById(R.id.tv_income_time);
		tv_extimate_time = (TextView) findViewById(R.id.tv_extimate_time);
		tv_back_warehourse = (TextView) findViewById(R.id.tv_back_warehourse);
		tv_limit_line = (TextView) findViewById(R.id.tv_limit_line);
		tv_work_content = (TextView) findViewById(R.id.tv_work_content);
		tv_receive_money_time = (TextView) findViewById(R.id.tv_receive_money_time);
		tv_rid_loan = (TextView) findViewById(R.id.tv_rid_loan);
		tv_line_name = (TextView) findViewById(R.id.tv_line_name);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_type_desc = (TextView) findViewById(R.id.tv_car_type_desc);
		tv_total_kilometers = (TextView) findViewById(R.id.tv_total_kilometers);
		tv_dispatching_desc = (TextView) findViewById(R.id.tv_dispatching_desc);
		tv_wearhourse_name = (TextView) findViewById(R.id.tv_wearhourse_name);
		tv_contact_people = (TextView) findViewById(R.id.tv_contact_people);
		tv_spare_phone = (TextView) findViewById(R.id.tv_spare_phone);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_detail_address = (TextView) findViewById(R.id.tv_detail_address);
		tv_choose_service = (TextView) findViewById(R.id.tv_choose_service);
		ll_station = (LinearLayout) findViewById(R.id.ll_station);
		ll_images = (LinearLayout) findViewById(R.id.ll_images);
		LinearLayout ll_station_notice = (LinearLayout) findViewById(R.id.ll_station_notice);
		ll_station_notice.setOnClickListener(this);
		LinearLayout ll_station_request = (LinearLayout) findViewById(R.id.ll_station_request);
		ll_station_request.setOnClickListener(this);
		LinearLayout ll_term_service = (LinearLayout) findViewById(R.id.ll_term_service);
		ll_term_service.setOnClickListener(this);
		tv_control_manager = (TextView) findViewById(R.id.tv_control_manager);
		bt_quote = (Button) findViewById(R.id.bt_quote);
		bt_quote.setOnClickListener(this);
		bt_modify_quote = (Button) findViewById(R.id.bt_modify_quote);
		bt_modify_quote.setOnClickListener(this);

		tv_work_require = (TextView) findViewById(R.id.tv_work_require);
		tv_benefit = (TextView) findViewById(R.id.tv_benefit);
		tv_term = (TextView) findViewById(R.id.tv_term);

		cb_monday = (CheckBox) findViewById(R.id.cb_monday);
		cb_tuesday = (CheckBox) findViewById(R.id.cb_tuesday);
		cb_wednesday = (CheckBox) findViewById(R.id.cb_wednesday);
		cb_thursday = (CheckBox) findViewById(R.id.cb_thursday);
		cb_friday = (CheckBox) findViewById(R.id.cb_friday);
		cb_saturday = (CheckBox) findViewById(R.id.cb_saturday);
		cb_sunday = (CheckBox) findViewById(R.id.cb_sunday);

		tv_short_time = (TextView) findViewById(R.id.tv_short_time);
	}

	/**
	 * Sets up the title bar: the back text gets a string resource and finishes the activity, and
	 * the title gets another string resource.
	 */
	private void initTitle() {
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText(getString(R.string.st_text2));
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BidSectionDetailActivity.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_text15));
	}

	/**
	 * Copies the loaded detailEntry into the views. detailEntry must be non-null. Nothing is
	 * filled unless errorCode is 0 and data and data.info are present; otherwise the loading view
	 * stays visible. Station rows and images are appended to their layouts without clearing, so
	 * this should run once per load, on the UI thread.
	 */
	public void fillData() {
		if (this.detailEntry.errorCode == 0 && this.detailEntry.data != null){
			BidSectionDetailEntry.Data data = this.detailEntry.data;
			if (data != null && data.info != null) {
				ll_loading.setVisibility(View.GONE);
				BidSectionDetailEntry.Data.Info info = data.info;
				// Kept for the quote button in onClick.
				time_conflict = info.time_conflict;
				tv_control_manager.setText(info.seller);
				//招标详情电话点击事件
				tv_control_manager.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialed number is the text after the first space, so "manager 12345"
						// gives "12345", with the space removed by trim. Text without a space is
						// not dialed, nor is a masked number containing "*" or one that fails
						// TextUtils.isNumeric.
						String seller = tv_control_manager.getText().toString();
						if(seller.contains(" ")){
							String number = seller.substring(seller.indexOf(" "),seller.length()).trim();
							if(number!=null&&!"".equals(number) && !number.contains("*") && TextUtils.isNumeric(number)){
								AppUtil.callPhone(mContext, number);
							}
						}
					}
				});
				tv_name.setText(info.name);
				tv_bid_id.setText(getString(R.string.st_text25, info.id));
				tv_bid_type.setText(info.bid_type_name);
				tv_work_date.setText(info.work_start_date);
				tv_income_time.setText(info.work_start_time);
				tv_extimate_time.setText(getString(R.string.st_text29,info.bytime));

				// Codes "0" and "1" pick one of two string resources, and any other value,
				// including null, leaves the field empty. The limitation and cod fields below
				// follow the same pattern.
				String backToWarehouse = "";
				if ("0".equals(info.back_to_warehouse)) {
					backToWarehouse = getString(R.string.st_text31);
				} else if ("1".equals(info.back_to_warehouse)) {
					backToWarehouse = getString(R.string.st_text30);
				}
				tv_back_warehourse.setText(backToWarehouse);

				String limitation = "";
				if ("0".equals(info.limitation)) {
					limitation = getString(R.string.st_text32);
				} else if ("1".equals(info.limitation)) {
					limitation = getString(R.string.st_text33);
				}
				tv_limit_line.setText(limitation);


				tv_work_content.setText(info.work_content);
				tv_receive_money_time.setText(info.end_bid);

				String cod = "";
				if ("0".equals(info.cod)) {
					cod = getString(R.string.st_text34);
				} else if ("1".equals(info.cod)) {
					cod = getString(R.string.st_text35);
				}
				tv_rid_loan.setText(cod);

				if (info.lines != null) {
					tv_line_name.setText(info.lines.name);
					if (info.lines.car_type != null) {
						// Joins each car type's data_value with a trailing space, so two types "A"
						// and "B" give "A B ".
						StringBuffer carTypeNameBuff = new StringBuffer();
						for (int i = 0; i < info.lines.car_type.size(); i++) {
							carTypeNameBuff.append(info.lines.car_type.get(i).data_value).append(" ");
						}
						tv_car_type.setText(carTypeNameBuff.toString());
					}

					tv_car_type_desc.setText(info.lines.car_type_remark);

					if (info.lines.station != null) {
						// The margin and compound padding set here are raw pixels, not dp.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.topMargin = 5;
						for (int i = 0; i < info.lines.station.size(); i++) {
							TextView textView = new TextView(mContext);
							textView.setTextColor(getResources().getColor(R.color.c_text_title));
							textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
							// Each station becomes one row, with its contact phone above its
							// district address.
							textView.setText(info.lines.station.get(i).contact_phone + "\n" + info.lines.station.get(i).district_address);
							// setCompoundDrawables needs bounds already set on the drawable, so
							// they are set to its minimum size first.
							Drawable drawable = getResources().getDrawable(R.drawable.ic_bid_position);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							textView.setCompoundDrawables(drawable, null, null, null);
							textView.setCompoundDrawablePadding(8);
							ll_station.addView(textView, params);
						}
					}

					tv_total_kilometers.setText(getString(R.string.st_text36, info.lines.total_distance));

					tv_dispatching_desc.setText(info.lines.instruction);
				}

				if (info.warehouse != null) {
					tv_wearhourse_name.setText(info.warehouse.name);
					// The display text joins name and phone with two spaces. The raw phone is
					// therefore stored as the tag, and the click handler dials the tag instead of
					// parsing the text.
					tv_contact_people.setText(info.warehouse.contact_name + "  " + info.warehouse.contact_phone);
					//我的招标联系电话点击事件
					tv_contact_people.setTag(info.warehouse.contact_phone);
					tv_contact_people.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String number = (String) v.getTag();
							if(number!=null&&!"".equals(number) && !number.contains("*") && TextUtils.isNumeric(number)){
								AppUtil.callPhone(mContext, number);
							}
						}
					});
					tv_spare_phone.setText(info.warehouse.reserve_phone);
					//招标详情备用电话点击事件
					tv_spare_phone.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Unlike the contact row, the spare phone is dialed straight from the
							// displayed text, with the same non-empty, no "*" and numeric checks.
							String number = tv_spare_phone.getText().toString().trim();
							if(number!=null&&!"".equals(number) && !number.contains("*") && TextUtils.isNumeric(number)){
								AppUtil.callPhone(mContext, number);
							}
						}
					});
					tv_area.setText(info.warehouse.district_id);
					tv_detail_address.setText(info.warehouse.district_address);
					tv_choose_service.setText(info.warehouse.wh_service_type);
				}

				tv_work_require.setText(info.work_require);
				tv_benefit.setText(info.benefit);
				tv_term.setText(info.term);

				// A work_day of "0" or "" means every day, so all seven weekday boxes are shown
				// and checked. A null work_day fails both tests and takes the else branch.
				if("0".equals(info.work_day) || "".equals(info.work_day)){
					tv_short_time.setVisibility(View.GONE);
					cb_monday.setVisibility(View.VISIBLE);
					cb_tuesday.setVisibility(View.VISIBLE);
					cb_wednesday.setVisibility(View.VISIBLE);
					cb_thursday.setVisibility(View.VISIBLE);
					cb_friday.setVisibility(View.VISIBLE);
					cb_saturday.setVisibility(View.VISIBLE);
					cb_sunday.setVisibility(View.VISIBLE);

					cb_monday.setChecked(true);
					cb_tuesday.setChecked(true);
					cb_wednesday.setChecked(true);
					cb_thursday.setChecked(true);
					cb_friday.setChecked(true);
					cb_saturday.setChecked(true);
					cb_sunday.setChecked(true);
				}else{

					// The boxes are cleared first so that only the days listed in work_day end up
					// checked.
					cb_monday.setChecked(false);
					cb_tuesday.setChecked(false);
					cb_wednesday.setChecked(false);
					cb_thursday.setChecked(false);
					cb_friday.setChecked(false);
					cb_saturday.setChecked(false);
					cb_sunday.setChecked(false);

					// Bid type "32" lists specific dates instead of weekdays. The weekday boxes
					// are hidden and tv_short_time shows the dates instead.
					if ("32".equals(info.bid_type)){
						tv_short_time.setVisibility(View.VISIBLE);
						cb_monday.setVisibility(View.GONE);
						cb_tuesday.setVisibility(View.GONE);
						cb_wednesday.setVisibility(View.GONE);
						cb_thursday.setVisibility(View.GONE);
						cb_friday.setVisibility(View.GONE);
						cb_saturday.setVisibility(View.GONE);
						cb_sunday.setVisibility(View.GONE);

						StringBuffer date = new StringBuffer();
						// work_day holds comma-separated Unix seconds. Each entry is multiplied by
						// 1000 into milliseconds for TextUtils.getBidSectionDate, and the results
						// are joined with "; ". An entry that does not parse is logged and
						// formatted as 0, and a null work_day gives an empty text.
						String day[] = info.work_day == null ? new String[0] : info.work_day.split(",");

						for (int i = 0; i < day.length; i++){
							long dateL = 0;
							try {
								dateL=Long.parseLong(day[i])*1000;
							} catch (Exception e) {
								e.printStackTrace();
							}
							date.append(TextUtils.getBidSectionDate(dateL));
							if(i != day.length-1){
								date.append("; ");
							}
						}

						tv_short_time.setText(date.toString());

					}else{
						tv_short_time.setVisibility(View.GONE);
						cb_monday.setVisibility(View.VISIBLE);
						cb_tuesday.setVisibility(View.VISIBLE);
						cb_wednesday.setVisibility(View.VISIBLE);
						cb_thursday.setVisibility(View.VISIBLE);
						cb_friday.setVisibility(View.VISIBLE);
						cb_saturday.setVisibility(View.VISIBLE);
						cb_sunday.setVisibility(View.VISIBLE);

						// Each comma-separated entry from 1 to 7 checks Monday to Sunday, so
						// "1,3,7" checks Monday, Wednesday and Sunday. An entry with spaces or
						// text parses to 0, and that or any number outside 1 to 7 checks nothing.
						if (info.work_day != null && !"".equals(info.work_day)) {
							String weeks[] = info.work_day.split(",");
							for (int i = 0; i < weeks.length; i++) {
								int week = 0;
								try {
									week = Integer.parseInt(weeks[i]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								switch (week) {
									case 1:
										cb_monday.setChecked(true);
										break;
									case 2:
										cb_tuesday.setChecked(true);
										break;
									case 3:
										cb_wednesday.setChecked(true);
										break;
									case 4:
										cb_thursday.setChecked(true);
										break;
									case 5:
										cb_friday.setChecked(true);
										break;
									case 6:
										cb_saturday.setChecked(true);
										break;
									case 7:
										cb_sunday.setChecked(true);
										break;
								}
							}
						}
					}
				}

				if (fromBid == 1) { // 我的投标 隐藏所有按钮
					bt_modify_quote.setVisibility(View.GONE);
					bt_quote.setVisibility(View.GONE);
					ll_station.setVisibility(View.VISIBLE);
					tv_contact_people.setVisibility(View.VISIBLE);
					tv_spare_phone.setVisibility(View.VISIBLE);
					tv_control_manager.setVisibility(View.VISIBLE);
				} else if (fromBid == 2) {  //  中标招标 隐藏所有按钮
					bt_modify_quote.setVisibility(View.GONE);
					bt_quote.setVisibility(View.GONE);
					ll_station.setVisibility(View.VISIBLE);
					tv_contact_people.setVisibility(View.VISIBLE);
					tv_spare_phone.setVisibility(View.VISIBLE);
					tv_control_manager.setVisibility(View.VISIBLE);
				} else {
					bt_modify_quote.setVisibility(View.GONE);
					bt_quote.setVisibility(View.VISIBLE);
					ll_station.setVisibility(View.VISIBLE);
					tv_contact_people.setVisibility(View.VISIBLE);
					tv_spare_phone.setVisibility(View.VISIBLE);
					tv_control_manager.setVisibility(View.VISIBLE);
				}
				// Copied for the modify-quote button, which allows a price change only when this
				// is 1. It stays -1 until a load succeeds.
				can_changeprice = info.can_changeprice;

				if (info.images != null && info.images.size() > 0) {
					// Each image is a 50 dp square with a 10 px left margin, scaled with FIT_XY.
					// The view is added to the layout before ImageLoader fills it asynchronously.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtil.dip2px(mContext, 50), AppUtil.dip2px(mContext, 50));
					params.leftMargin = 10;
					for (int i = 0; i < info.images.size(); i++) {
						String iconPath = info.images.get(i);
						ImageView imageView = new ImageView(mContext);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_images.addView(imageView, params);
						ImageLoader.getInstance().displayImage(iconPath, imageView, Options.getHeadOptions());
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The three notice rows pass the text of tv_work_require, tv_benefit or tv_term as the
		// page url, so before fillData they open with an empty url. nt and url are declared in the
		// first case and reused by the later cases, which share the switch scope.
		switch (v.getId()) {
			case R.id.ll_station_notice:
				String nt = getString(R.string.st_text26);
				String url = tv_work_require.getText().toString();
				enterStationNotcie(nt, url);
				break;
			case R.id.ll_station_request:
				nt = getString(R.string.st_text27);
				url = tv_benefit.getText().toString();
				enterStationNotcie(nt, url);
				break;
			case R.id.ll_term_service:
				nt = getString(R.string.st_text28);
				url = tv_term.getText().toString();
				enterStationNotcie(nt, url);
				break;
			case R.id.bt_quote:
				// A non-empty time_conflict is shown in a confirmation dialog, and only the
				// no-argument onConfirm continues. Otherwise the quote screen opens directly. Both
				// paths pass price 0.
				if (time_conflict != null && !"".equals(time_conflict)) {
					AlertUtils.showConfirmDialog(((Activity) mContext), new IDialogClickListener() {
						@Override
						public void onConfirm(boolean isChecked) {

						}

						@Override
						public void onConfirm() {
							enterQuoteActivity(0);
						}

						@Override
						public void onCancel(boolean isChecked) {

						}

						@Override
						public void onCancel() {

						}
					}, time_conflict, getString(R.string.st_text7));
				} else {
					enterQuoteActivity(0);
				}
				break;
			case R.id.bt_modify_quote:
				// The entered price must parse as an int: "120" opens the quote screen with 120,
				// while "12.5" or an empty entry shows an error toast and returns. When
				// can_changeprice is not 1, including before loading, only a toast is shown.
				if (can_changeprice == 1){
					AlertUtils.showModifyPriceDialog(((Activity) mContext), new IModifyPriceDialogListener() {
						@Override
						public void confirmModify(String price) {
							int p = 0;
							try {
								p = Integer.parseInt(price);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(mContext, getString(R.string.st_message1), Toast.LENGTH_SHORT).show();
								return;
							}
							enterQuoteActivity(p);
						}
					});
				}else {
					Toast.makeText(mContext, getString(R.string.st_message14), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Opens NoticeWebActivity with the title and url extras through enterActivityWithoutFinish.
	 */
	private void enterStationNotcie(String nt, String url) {
		Intent intent = new Intent(mContext, NoticeWebActivity.class);
		intent.putExtra("title", nt);
		intent.putExtra("url", url);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * Starts QuotePriceActivity with the loaded detailEntry under "entry" and the price under
	 * "price". The price is 0 from the plain quote button and the user's value from the modify
	 * dialog.
	 */
	private void enterQuoteActivity(int price) {
		Intent intent = new Intent(mContext, QuotePriceActivity.class);
		intent.putExtra("entry", detailEntry);
		intent.putExtra("price", price);
		enterActivityWithoutFinish(intent);
	}

	/**
	 * Loads the bid detail off the UI thread while a progress HUD is shown. The HUD is created in
	 * onPreExecute and closed in onPostExecute, or by onDestroy after cancellation.
	 */
	private class LoadBidSecitonDetailTask extends AsyncTask<Void, Void, BidSectionDetailEntry> {

		private ProgressHUD _pdPUD;

		@Override
		protected BidSectionDetailEntry doInBackground(Void... params) {
			// An empty uid is sent when userInfo is null.
			String uid = "";
			if (userInfo != null) {
				uid = userInfo.getUid();
			}
			return BidUtils.loadBidDetail(bidId, uid);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);
		}

		@Override
		protected void onPostExecute(BidSectionDetailEntry result) {
			super.onPostExecute(result);
			if (this._pdPUD != null && this._pdPUD.isShowing()) {
				this._pdPUD.dismiss();
			}
			// A null result leaves detailEntry unset and the loading view visible, with no message
			// to the user.
			if (result != null) {
				detailEntry = result;
				fillData();
			}
		}
	}
}
