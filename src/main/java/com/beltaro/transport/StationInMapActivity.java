/*
 * Shows a single station on an AMap map and hands it to navigation. Callers launch it through
 * startThisActivity, which packs the address and LatLng as extras, and onCreate reads them back.
 * initView drops a marker with its info window open and centres the camera on it. The button
 * passes the same point to NavigationActivity as a NaviLatLng, and the map view's lifecycle
 * follows the activity's own.
 */
package com.beltaro.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;

/**
 * 车站导航
 */
public class StationInMapActivity extends AppBaseActivity {
	@BindView(R.id.tv_back)
	TextView tv_back;
	@BindView(R.id.tv_title)
	TextView tv_title;
	// 地图相关
	@BindView(R.id.bmapView)
	MapView mMapView;
	@BindView(R.id.btn_start_navi)
	Button btn_start_navi;

	private AMap aMap;

	/**
	 * Both are read from the intent in onCreate and used by initView without null checks, so the
	 * activity expects the extras that startThisActivity sets.
	 */
	private String mAddress;// 地点
	private LatLng mLatlng;// 经纬度

	/**
	 * 启动车站地图界面
	 * 
	 * @param activity
	 * @param endAddress
	 * @param endLatlng
	 */
	public static void startThisActivity(Activity activity,
			String endAddress, LatLng endLatlng) {
		Intent intent = new Intent(activity, StationInMapActivity.class);
		intent.putExtra("address", endAddress);
		// The LatLng is stored as a parcelable and read back with getParcelableExtra under the
		// same key.
		intent.putExtra("latlng", endLatlng);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_left_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_in_map);
		ButterKnife.bind(this);

		mAddress = getIntent().getStringExtra("address");
		mLatlng = getIntent().getParcelableExtra("latlng");

		initView(savedInstanceState);
	}

	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		mMapView = null;
	}

	private void initView(Bundle savedInstanceState) {
		tv_back.setVisibility(View.VISIBLE);
		tv_title.setText(mAddress);

		// 初始化地图
		mMapView.onCreate(savedInstanceState);// 地图生命周期
		// The map view got onCreate with the saved state just above, and that must happen before
		// getMap.
		aMap = mMapView.getMap();
		Marker mLocationMarker = aMap.addMarker(new MarkerOptions().position(
				mLatlng).title(mAddress));
		mLocationMarker.showInfoWindow();
		// Centres the camera on the station at zoom 16, with no tilt and no bearing.
		aMap.moveCamera(CameraUpdateFactory
				.newCameraPosition(new CameraPosition(mLatlng, 16, 0, 0)));

		btn_start_navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigation gets the same point, copied field by field into the navigation
				// library's NaviLatLng.
				NavigationActivity.startThisActivity(
						StationInMapActivity.this,
						mAddress,
						(new NaviLatLng(mLatlng.latitude,
								mLatlng.longitude)));
			}
		});
	}

	@OnClick(R.id.tv_back)
	public void onBackOnClicked() {
		finish();
	}
}
