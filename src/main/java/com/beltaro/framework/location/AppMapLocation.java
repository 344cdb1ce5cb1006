package com.beltaro.framework.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltaro.utils.LogUtil;

/**
 * Locates the device once through AMap and hands the result to the listener: the location when
 * its error code is 0, else null. The client is released after that one answer.
 */
public class AppMapLocation {

    private static final String TAG = "AppMapLocation";

    private AMapLocationClient mLocationClient;
    private LocationCompletedListener mListener;

    public AppMapLocation(Context context, LocationCompletedListener listener) {
        mListener = listener;
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
    }

    /**
     * Needs the location permission, which the callers ask for first.
     */
    public void start() {
        mLocationClient.startLocation();
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.locationCompleted(aMapLocation);
            } else {
                LogUtil.e(TAG, "location failed: " + (aMapLocation == null ? "null" : aMapLocation.getErrorInfo()));
                mListener.locationCompleted(null);
            }
        }
    };
}
