/*
 * Shows a destination and the driver's current position on a map and joins them with a straight
 * line. startThisActivity puts the address and coordinates into the intent; onCreate reads them,
 * marks the destination and centers the map on it. It then requests a single high-accuracy fix,
 * either at once when permission is held or after it is granted. A good fix adds a "我的位置" marker
 * and a blue line to the destination, then fits the camera to both points. A failed fix only shows
 * a toast.
 */
package com.beltaro.transport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.NaviLatLng;
import com.beltaro.R;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

/**
 * 路线指引：在地图上标出司机当前位置与目的地，并连线
 */
public class NavigationActivity extends AppBaseActivity implements AMapLocationListener {
    public static final String TAG = "NavigationActivity";
    /**
     * Matched in onRequestPermissionsResult to recognize this screen's request.
     */
    private static final int REQUEST_LOCATION_CODE = 1001;

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private String mAddress;
    /**
     * Read from the intent extras in onCreate. Missing coordinates become 0, 0.
     */
    private LatLng mEnd;

    /**
     * 启动导航界面
     */
    public static void startThisActivity(Activity activity, String endAddress, NaviLatLng endLatlng) {
        // Without coordinates no intent is sent; the caller only sees a toast.
        if (endLatlng == null) {
            ToastUtil.showToast("没有目的地的坐标");
            return;
        }
        Intent intent = new Intent(activity, NavigationActivity.class);
        intent.putExtra("address", endAddress);
        // Latitude and longitude travel as two separate double extras and are rebuilt into a
        // LatLng in onCreate.
        intent.putExtra("latitude", endLatlng.getLatitude());
        intent.putExtra("longitude", endLatlng.getLongitude());
        activity.startActivity(intent);
        // The slide animation applies to the transition that startActivity just began.
        activity.overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        mAddress = getIntent().getStringExtra("address");
        mEnd = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));

        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(mAddress);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // showInfoWindow opens the destination's title bubble immediately.
        aMap.addMarker(new MarkerOptions().position(mEnd).title(mAddress)).showInfoWindow();
        // Zoom 16 on the destination until the driver's position is known.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mEnd, 16, 0, 0)));

        // Granted: locate now. Otherwise locating waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_CODE);
        }
    }

    private void startLocation() {
        // Each call builds a new client and replaces the field. The only callers are onCreate and
        // the permission result.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Only one fix is taken, and onResume does not restart it, so the line is drawn once per
        // screen.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /**
     * 起点定位成功后画出起点、终点和两点间的路线
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Covers both a null result and a non-zero error code. Nothing is drawn, and the
        // destination marker remains.
        if (location == null || location.getErrorCode() != 0) {
            LogUtil.e(TAG, "定位失败," + (location == null ? "null" : location.getErrorCode() + ": " + location.getErrorInfo()));
            ToastUtil.showToast(R.string.st_message6);
            return;
        }
        LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
        aMap.addMarker(new MarkerOptions().position(start).title("我的位置"));
        // A straight segment 10 px wide between the two points, not a road route.
        aMap.addPolyline(new PolylineOptions().add(start, mEnd).width(10).color(Color.BLUE));
        LatLngBounds bounds = new LatLngBounds.Builder().include(start).include(mEnd).build();
        // Fits both points in view with 100 px of padding around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                ToastUtil.showToast(R.string.common_permission_tips_1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if startLocation has run.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }
}
