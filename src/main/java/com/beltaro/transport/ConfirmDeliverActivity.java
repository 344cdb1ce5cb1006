/*
 * Shows the driver's position on a map and submits an arrival confirmation for the order passed in
 * the "entry" extra. A single high-accuracy fix is requested from onResume when permission is
 * already held, or from the permission result, and it is stopped in onPause. Each successful fix
 * is stored in mCurrentLocation. The confirm button stays refused until that field is set; after
 * that the fix's longitude, latitude and address are sent with the order id. A reply with
 * errorCode 0 posts a refresh event on EventBus and closes the screen.
 */
package com.beltaro.transport;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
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
import com.amap.api.maps.model.MarkerOptions;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit2.Response;

/**
 * 确认送达（有回执单的运单）：定位司机位置后提交到达确认
 */
public class ConfirmDeliverActivity extends AppBaseActivity implements View.OnClickListener, AMapLocationListener {
    public static final String TAG = "ConfirmDeliverActivity";
    /**
     * Matched in onRequestPermissionsResult to pick out this screen's location permission request.
     */
    private static final int REQUEST_LOCATION_CODE = 1000;

    private MapView mMapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    /**
     * The last fix whose error code was 0, or null before one arrives. It decides whether
     * confirming is allowed and whether the marker still has to be added.
     */
    private AMapLocation mCurrentLocation;
    /**
     * Only its id is used, when confirmArrive sends the request.
     */
    private TransportOrderBean.Entity mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign);
        mBean = (TransportOrderBean.Entity) getIntent().getSerializableExtra("entry");

        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("确认送达");
        ((TextView) findViewById(R.id.tv_c_date)).setText(AppTextUtils.getCurrentTime());
        // The layout's navigation button is reused as the confirm button, so onClick matches on
        // R.id.btn_start_navi.
        Button bt_confirm = (Button) findViewById(R.id.btn_start_navi);
        bt_confirm.setText("确认送达");
        bt_confirm.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        // MapView needs each lifecycle call passed on: onCreate here, and onResume, onPause and
        // onDestroy below.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        // Only asks for permission here. Locating starts in onResume, which runs after onCreate,
        // or in onRequestPermissionsResult once the permission is granted.
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_CODE);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void startLocation() {
        // The client is built once and kept. Later calls, such as each onResume, only start a new
        // one-shot fix on it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per startLocation call, then the client stops reporting until it is started
            // again.
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
        }
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // A non-zero error code leaves mCurrentLocation unchanged, so an earlier good fix can
        // still be confirmed.
        if (location.getErrorCode() != 0) {
            LogUtil.e(TAG, "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            return;
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        // The marker is added only for the first good fix; later fixes move the camera but leave
        // the marker at that first point.
        if (mCurrentLocation == null) {
            aMap.addMarker(new MarkerOptions().position(point).title(location.getCity()));
        }
        mCurrentLocation = location;
        // Centers on the fix at zoom 17, with tilt 0 and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(point, 17, 0, 0)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_start_navi:
                // 没有定位到位置时不能确认
                if (mCurrentLocation == null) {
                    ToastUtil.showToast(R.string.st_message6);
                    return;
                }
                confirmArrive();
                break;
        }
    }

    private void confirmArrive() {
        // onSuc closes this dialog; onFail hands the message to onRequestFail instead.
        showProgressDialog("");
        ITransportApi api = RetrofitManager.create(ITransportApi.class);
        // The API takes longitude before latitude, then the address text of the fix.
        api.transportConfirmArrive(mBean.id, mCurrentLocation.getLongitude(), mCurrentLocation.getLatitude(),
                mCurrentLocation.getAddress()).enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                closeProgressDialog();
                BaseCallBean result = response.body();
                // errorCode 0 is success; any other code shows the server's errorMessge and keeps
                // the screen open so the driver can retry.
                if (result.errorCode == 0) {
                    // Tells EventBus subscribers listening for this action string that the signed
                    // orders should be reloaded.
                    EventBus.getDefault().post(new EventAction(null, "e_message_refresh_caption_order_sign"));
                    ToastUtil.showToast("确认送达成功");
                    finish();
                } else {
                    ToastUtil.showToast(result.errorMessge);
                }
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_CODE) {
            // grantResults is empty when the request was interrupted, and that case is treated as
            // a denial.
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
        // Checked on every resume, so a permission granted while away starts locating on return.
        if (hasLocationPermission()) {
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        // Only stops the client; it is kept so the next onResume can start it again.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Frees the client, which exists only if locating was ever started.
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }
}
