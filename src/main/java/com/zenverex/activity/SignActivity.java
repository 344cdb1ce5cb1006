/*
 * Records a driver's on-site sign-in for a capacity order passed as the "entry" extra, using the
 * device's current map location. initViews starts a location client that reports about once a
 * second. MyLocationListenner moves the map marker and stores each fix that has a city in
 * currentLocation. The sign button runs only once such a fix exists; SignTask then sends the order
 * id and coordinates via BidUtils.requestSign. On success it posts a refresh event and closes.
 * Separately, onCreate may check in the background whether GPS is off and offer a jump to location
 * settings, unless the user has opted out through a stored preference.
 */
package com.zenverex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenverex.action.EventAction;
import com.zenverex.action.listener.IDialogClickListener;
import com.zenverex.logic.BidUtils;
import com.zenverex.model.CapacityOrderEentry;
import com.zenverex.model.ResulrEntry;
import com.zenverex.utils.AlertUtils;
import com.zenverex.utils.TextUtils;
import com.zenverex.view.ProgressHUD;
import com.beltaro.R;

import de.greenrobot.event.EventBus;

public class SignActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SignActivity.class.getSimpleName();
	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LocationClient mLocClient;

	/**
	 * Written by the location listener on each accepted fix and read by SignTask; it stays null
	 * until the first fix with a non-empty city.
	 */
	public BDLocation currentLocation;

	private SharedPreferences sp;

	/**
	 * Only the first accepted fix recenters the camera; later fixes move the marker alone.
	 */
	boolean isFirstLoc = true;

	public MyLocationListenner myListener = new MyLocationListenner();

	private CapacityOrderEentry.Data.Entry bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign);

		bean = (CapacityOrderEentry.Data.Entry) getIntent().getSerializableExtra("entry");

		initTitle();
		initViews();

		sp = getSharedPreferences("zenverex", 0);
		// Defaults to true, so the GPS prompt appears until the user ticks the dialog's checkbox
		// and dismisses it.
		Boolean isAlert = sp.getBoolean("dialog_gps_is_alert", true);

		if (isAlert) {
			checkGPSStatus();
		}
	}

	/**
	 * The GPS dialog casts this to Activity, and the toasts and progress HUD use it.
	 */
	Context mContext = this;

	/**
	 * 检查GPS是否开启，未开启时提示用户
	 */
	private void checkGPSStatus() {

		// The provider check runs on a worker thread, and the dialog is posted back with
		// runOnUiThread because views may only be touched on the UI thread.
		Thread thread = new Thread() {

			@Override
			public void run() {

				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				if (!isGpsEnabled) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							AlertUtils.showGPSConfirmDialog((Activity) mContext, new IDialogClickListener() {

								@Override
								public void onConfirm() {
								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onConfirm(boolean mCheck) {
									if (mCheck) {
										// Stores !mCheck, which is false when the box is ticked,
										// so later onCreate calls skip checkGPSStatus.
										sp.edit().putBoolean("dialog_gps_is_alert", !mCheck).commit();
									}
									// Opens settings on confirm whether or not the opt-out box was
									// ticked.
									enterGPSPreference();
								}

								@Override
								public void onCancel(boolean mCheck) {
									if (mCheck) {
										sp.edit().putBoolean("dialog_gps_is_alert", !mCheck).commit();
									}

								}
							}, "", "");
						}
					});
				}
			}
		};
		thread.start();
	}

	protected void enterGPSPreference() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			startActivity(intent);
			overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		} catch (ActivityNotFoundException ex) {
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	private void initViews() {

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mMapView.showScaleControl(false);
		mBaiduMap = mMapView.getMap();

		// Zoom level 18 is applied before any fix arrives; the first fix then only pans to the
		// position.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
		mBaiduMap.setMapStatus(msu);
		// NORMAL mode keeps the camera from following each fix automatically; true enables the
		// direction arrow; null gives no custom marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		UiSettings uiSettings = mBaiduMap.getUiSettings();

		// 取消指南针
		uiSettings.setCompassEnabled(false);

		// 显示定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this.getApplicationContext());
		mLocClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);// 1秒更新一次位置

		mLocClient.setLocOption(option);
		mLocClient.start();

		TextView tv_c_date = (TextView) findViewById(R.id.tv_c_date);
		// Shows the device time at screen creation; it is not updated later.
		tv_c_date.setText(TextUtils.getCurrentTime());

		Button bt_sign = (Button) findViewById(R.id.bt_sign);
		bt_sign.setOnClickListener(this);

	}

	private TextView tv_back, tv_title;

	private void initTitle() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.st_text21));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sign:

			// Pressing sign before an accepted fix shows st_message6 and sends nothing.
			if (currentLocation != null) {
				new SignTask() {
				}.execute();
			}else{
				
				Toast.makeText(mContext, getString(R.string.st_message6), Toast.LENGTH_SHORT).show();
				
			}
			
			break;

		default:
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			Log.d(TAG, "location:" + location);
			Log.d(TAG, "location.getCity():" + location.getCity());

			// mMapView is set to null in onDestroy, so late callbacks after destruction return
			// here.
			if (location == null || mMapView == null)
				return;

			// Fixes without a city are dropped, so currentLocation keeps the last fix that had
			// one.
			if (location == null || location.getCity() == null || "".equals(location.getCity())) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			currentLocation = location;

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops location updates before destroying the map so the listener stops drawing on it.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);

		mMapView.onDestroy();
		mMapView = null;
	}

	private class SignTask extends AsyncTask<Void, Void, ResulrEntry> {
		private ProgressHUD _pdPUD;

		@Override
		protected ResulrEntry doInBackground(Void... params) {

			String id = bean.id;
			double lat = currentLocation.getLatitude();
			double lot = currentLocation.getLongitude();

			// requestSign takes longitude before latitude, hence lot, lat in this order.
			return BidUtils.requestSign(id, lot, lat);
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			_pdPUD = ProgressHUD.show(mContext, "", true, true, null);

		};

		@Override
		protected void onPostExecute(ResulrEntry result) {

			super.onPostExecute(result);
			if (_pdPUD != null && _pdPUD.isShowing()) {
				_pdPUD.dismiss();
			}
			if (result != null) {
				if (result.errorCode == 0) {

					// Other screens listening on the EventBus refresh their sign-in state. This
					// activity then finishes and returns to the caller.
					EventBus.getDefault().post(new EventAction(null, "e_message_refresh_caption_order_sign"));

					Toast.makeText(mContext, getString(R.string.st_message4), Toast.LENGTH_SHORT).show();
					finish();

				} else {
					Toast.makeText(mContext, result.errorMessge, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.st_message5), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
