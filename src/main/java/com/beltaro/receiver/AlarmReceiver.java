/*
 * Starts LocationService each time a broadcast reaches this receiver, so an alarm or any other
 * intent routed here triggers a location run; the intent's extras and action are ignored.
 */
package com.beltaro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltaro.service.LocationService;
import com.beltaro.utils.LogUtil;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "--AlarmReceiver onReceive execute--");
        //执行定位服务
        Intent locaIntent = new Intent(context, LocationService.class);
        context.startService(locaIntent);

    }


}
