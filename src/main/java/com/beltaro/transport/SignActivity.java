/*
 * Lets a driver sign in to a transport order at their current position. Each resume goes through
 * the permission dispatcher to start a high-accuracy location client, and the listener stops that
 * client after one callback while placing or moving a map marker. The first successful fix is kept
 * in mCurrentLocation. The sign button needs that fix before it sends the order id, coordinates,
 * address and mode to the transport API. On a zero error code the activity posts a refresh event,
 * starts LocationService writing for orders with status normal, and finishes. A background GPS
 * check may first offer to open the location settings.
 */
package com.beltaro.transport;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.beltaro.R;
import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.dialog.IDialogClickListener;
import com.beltaro.framework.AppBaseActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.retrofit.AppCallBack;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.service.LocationService;
import com.beltaro.utils.AlertUtils;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 签到
 */
@RuntimePermissions
public class SignActivity extends AppBaseActivity implements View.OnClickListener {
    public static final String TAG = "SignActivity";
    public static final int REQUEST_LOCATION_CODE = 1000;
    // 地图相关
    private MapView mMapView;
    private AMap aMap;
    /**
     * True until the first successful fix; only that fix creates the marker and sets
     * mCurrentLocation.
     */
    private boolean mIsFirstLoc = true;
    /**
     * Null until a fix with error code 0 arrives, and onClick refuses to sign while it is null;
     * later fixes move the marker but do not replace this value.
     */
    public AMapLocation mCurrentLocation;
    private Marker mLocMarker;
    /**
     * Points at this activity; the GPS dialog casts it back to Activity.
     */
    private Context mContext = this;
    // 任务
    private TransportOrderBean.Entity mBean;
    private SharedPreferences mSp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sign);

        // The order being signed; signTask and handleResult read its id and status with no null
        // check, so the launching intent has to carry it under "entry".
        mBean = (TransportOrderBean.Entity) getIntent().getSerializableExtra("entry");

        initTitle();
        initViews();

        // The map view must get onCreate with the saved state before getMap is called and before
        // the later lifecycle forwards.
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.onCreate(savedInstanceState);// 地图生命周期
        aMap = mMapView.getMap();
        mSp = getSharedPreferences("beltaro", Context.MODE_PRIVATE);
        // The key defaults to true, so the GPS check runs on every create until a dialog choice
        // stores false under it.
        if (mSp.getBoolean("dialog_gps_is_alert", true)) {
            checkGPSStatus();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher match its own request code and then start location or call the
        // denied or never-ask handler.
        SignActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 开启定位
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Both are replaced on every startLocation call; onPause stops the client and onDestroy stops
     * and destroys it.
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Runs only once fine location is granted, from the dispatcher. Any earlier client is
     * destroyed first, so repeated resumes do not leave several clients feeding the listener. A
     * 2000 ms interval is requested, but the listener stops the client after its first callback.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(
                getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Handles one callback per start. It stops the client on any non-null location, failed ones
     * included, so a failed fix is not retried until the next onResume.
     */
    public com.amap.api.location.AMapLocationListener mLocationListener = new com.amap.api.location.AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                mLocationClient.stopLocation();
                if (location.getErrorCode() == 0) {// 可在其中解析amapLocation获取相应内容。
                    LogUtil.d(TAG, "location.getCity():" + location.getCity());
                    LogUtil.d(TAG, "location:" + location);
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    // Example: a first fix at 31.2, 121.5 adds the marker and stores the location;
                    // a fix after a later resume only moves that marker.
                    if (mIsFirstLoc) {
                        mIsFirstLoc = false;
                        mCurrentLocation = location;
                        mLocMarker = aMap.addMarker(new MarkerOptions().position(
                                point).title(location.getCity()).snippet("DefaultMarker"));
                    } else {
                        mLocMarker.setPosition(point);
                    }
                    // Centres the camera on the fix at zoom 17, with no tilt and no bearing.
                    aMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(point, 17, 0, 0)));
                } else {
                    // Failures are only logged and mCurrentLocation is left as it was, so signing
                    // stays blocked if no fix has ever succeeded.
                    String locationErrText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                    LogUtil.e(TAG, locationErrText);
                }
            }
        }
    };

    /**
     * 定位权限说明，直接继续申请
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(PermissionRequest request) {
        // Requests again at once, without showing any explanation.
        request.proceed();
    }

    /**
     * 定位权限被拒绝
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void showDeniedForLocation() {
    }

    /**
     * 定位权限被拒绝且不再询问
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskForLocation() {
        // Shown after a refusal with never ask again; location does not start while the permission
        // stays refused.
        Toast.makeText(this, R.string.common_permission_tips_1, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检查是否开启gps
     */
    private void checkGPSStatus() {
        // Queries the provider off the UI thread and switches back to it only to show the dialog.
        new Thread() {
            public void run() {
                final LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (!lm
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertUtils.showGPSConfirmDialog((Activity) mContext,
                                    new IDialogClickListener() {

                                        @Override
                                        public void onConfirm() {
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm(boolean b) {
                                            // A true flag stores false under dialog_gps_is_alert,
                                            // so onCreate skips this check from then on; on
                                            // confirm the settings open either way.
                                            if (b) {
                                                mSp.edit()
                                                        .putBoolean(
                                                                "dialog_gps_is_alert",
                                                                !b)
                                                        .commit();
                                            }
                                            enterGPSPreference();

                                        }

                                        @Override
                                        public void onCancel(boolean b) {
                                            // Cancel only stores the same opt-out when its flag is
                                            // true and does nothing else.
                                            if (b) {
                                                mSp.edit()
                                                        .putBoolean(
                                                                "dialog_gps_is_alert",
                                                                !b)
                                                        .commit();
                                            }
                                        }
                                    }, "", "");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Opens the location source settings in a new task. If no activity handles that action, it
     * falls back to the general settings screen, and a second failure is only printed.
     */
    protected void enterGPSPreference() {
        Intent gpsIntent = new Intent();
        gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(gpsIntent);
            // 动画切换效果
            overridePendingTransition(R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_left_exit);
        } catch (ActivityNotFoundException ex) {
            gpsIntent.setAction("android.settings.SETTINGS");// 启动系统设置界面，需要用户自己手动找到GPS设置
            try {
                startActivity(gpsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initViews() {
        TextView tv_c_date = (TextView) findViewById(R.id.tv_c_date);
        tv_c_date.setText(AppTextUtils.getCurrentTime());

        // The sign button uses the btn_start_navi id, and onClick switches on that id.
        Button bt_sign = (Button) findViewById(R.id.btn_start_navi);
        bt_sign.setOnClickListener(this);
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
        tv_title.setText(getString(R.string.st_text21));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_navi:
                // Signing needs a stored fix; without one a toast is shown and no request goes
                // out.
                if (mCurrentLocation == null) {
                    Toast.makeText(mContext, getString(R.string.st_message6), Toast.LENGTH_SHORT).show();
                    return;
                }
                signTask();
                // RESULT_OK is set as soon as the request is queued, before the server replies.
                setResult(Activity.RESULT_OK);
                break;
        }
    }
    // 签到
    private void signTask() {
        showProgressDialog("");
        // Sends the order id together with the stored fix's coordinates and address.
        String transport_id = mBean.id;
        double latitude = mCurrentLocation.getLatitude();
        double longitude = mCurrentLocation.getLongitude();
        String address = mCurrentLocation.getAddress();
        // The mode is outdoor_signed when the order status is already signed and null otherwise;
        // for example, status normal sends a null mode.
        String mode = null;
        if("signed".equals(mBean.status)) {
            mode = "outdoor_signed";
        }
        ITransportApi api = RetrofitManager.create(ITransportApi.class);
        Call<BaseCallBean> call = api.transportSign(transport_id, longitude, latitude, address, mode);
        // A success goes to handleResult, which closes the progress dialog; a failure goes to the
        // base activity's onRequestFail.
        call.enqueue(new AppCallBack<BaseCallBean>() {
            @Override
            public void onSuc(Response<BaseCallBean> response) {
                handleResult(response.body());
            }

            @Override
            public void onFail(String message) {
                onRequestFail(message);
            }
        });
    }

    // 结果处理
    private void handleResult(BaseCallBean result) {
        closeProgressDialog();
        // Error code 0 means success. Any other value shows the server's message and keeps the
        // screen open.
        if (result.errorCode == 0) {
            // Posts an EventBus action with this refresh key for its subscribers.
            EventBus.getDefault().post(new EventAction(null, "e_message_refresh_caption_order_sign"));
            // Only an order whose status was normal starts LocationService writing for its id;
            // signing an already signed order does not.
            if(mBean.status.equals("normal")) { // 户外轨迹功能
                LocationService.signStartWriteDb(this, mBean.id);
            }
            ToastUtil.showToast(R.string.st_message4);
            finish();
        } else {
            ToastUtil.showToast(result.errorMessge);
        }
    }

    /**
     * 管理地图生命周期.
     */
    protected void onDestroy() {
        // Stops and destroys the location client, then destroys the map. mMapView is nulled
        // afterwards, so no map call may follow.
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * 管理地图生命周期.
     */
    protected void onPause() {
        // Stopping the client here pairs with onResume, which starts a fresh one each time.
        mMapView.onPause();
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 管理地图生命周期.
     */
    protected void onResume() {
        // Location restarts on every resume through the permission check, before the map resumes.
        SignActivityPermissionsDispatcher.startLocationWithCheck(this);
        mMapView.onResume();
        super.onResume();
    }

}
