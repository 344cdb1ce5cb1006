/*
 * Each start command asks AMap for one fix and sets a one-shot alarm REPORT_INTERVAL later that
 * broadcasts to AlarmReceiver; onDestroy cancels that alarm. A successful fix is first stored as a
 * track point in the local location table while a transport signed in today is tracked. It is then
 * reported to the Yuntu table, by update when the user's data id is kept in preferences, or else
 * after a search by uid that decides between update and create. The SP_NAME preferences hold both
 * the tracked transport with its day and the per-user Yuntu ids. createOrUpdate keeps the id
 * current: it saves the id after a create and drops it after a failed update.
 */
package com.beltaro.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beltaro.bean.AMapDataBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.bean.YuntuSearchBean;
import com.beltaro.db.LocationDBHelper;
import com.beltaro.receiver.AlarmReceiver;
import com.beltaro.retrofit.IYunTuApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.LogUtil;
import com.beltaro.utils.Urls;
import com.beltaro.utils.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 司机位置上报：每次启动定位一次，把位置写入云图表（先 create，之后按返回的 id update），
 * 签到后的运单还把轨迹写入本地 location 表；并用 AlarmManager 定时让 AlarmReceiver 再次启动本服务。
 */
public class LocationService extends Service implements AMapLocationListener {
    public static final String TAG = "LocationService";
    /** 云图表 id 与 web 服务 key */
    public static final String YUNTU_TABLE_ID = "beltaro_driver_location";
    public static final String YUNTU_KEY = "beltaro_driver_key";
    /** 两次上报的间隔 */
    private static final long REPORT_INTERVAL = 60 * 1000;

    /**
     * The file is shared by signStartWriteDb, which writes it through the caller's context, and by
     * the service, which reads it.
     */
    private static final String SP_NAME = "beltaro";
    /**
     * The uid is appended to this prefix, so each user has a separate stored Yuntu data id.
     */
    private static final String SP_YUNTU_ID = "yuntu_data_id_";
    private static final String SP_TRACK_TRANSPORT_ID = "track_transport_id";
    /**
     * Holds a yyyy-MM-dd string that is compared with today() to end tracking once the date
     * changes.
     */
    private static final String SP_TRACK_DAY = "track_day";

    private AMapLocationClient mLocationClient;
    private IYunTuApi mYunTuApi;
    private SharedPreferences mSp;

    /**
     * 签到成功后开始记录该运单当天的轨迹
     */
    public static void signStartWriteDb(Context context, String transportId) {
        // commit writes synchronously, so the transport and day are stored before the service
        // started below can read them.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(SP_TRACK_TRANSPORT_ID, transportId)
                .putString(SP_TRACK_DAY, today())
                .commit();
        context.startService(new Intent(context, LocationService.class));
    }

    private static String today() {
        // Local date as text; writeTrack compares it as a string with the stored day.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mYunTuApi = RetrofitManager.create(IYunTuApi.class);
        // One client per service instance, reused by every start command; with once-location set,
        // each startLocation gives one callback.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "from page : " + (intent == null ? 0 : intent.getIntExtra("location_service_from_page", 0)));
        // Every start, from the alarm or from signStartWriteDb, requests a fix and re-arms the
        // alarm.
        mLocationClient.startLocation();
        scheduleNext();
        // START_STICKY lets the system recreate the service after it is killed; the intent may
        // then be null, which the log line above allows for.
        return START_STICKY;
    }

    private PendingIntent alarmIntent() {
        // The same request code and intent give an equal PendingIntent each time, so the cancel in
        // onDestroy matches the alarm set here.
        return PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void scheduleNext() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // set is one-shot: there is a next alarm only because each onStartCommand calls
        // scheduleNext again. ELAPSED_REALTIME_WAKEUP counts time since boot, sleep included, and
        // may wake the device.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + REPORT_INTERVAL, alarmIntent());
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix is logged and dropped: neither the track nor Yuntu is touched, and the
        // alarm set in onStartCommand still fires.
        if (location == null || location.getErrorCode() != 0) {
            LogUtil.e(TAG, "定位失败," + (location == null ? "null" : location.getErrorCode() + ": " + location.getErrorInfo()));
            return;
        }
        // writeTrack runs first and may clear the tracked transport when the day has passed;
        // createOrUpdate then reads that as status "0".
        writeTrack(location);
        report(location);
    }

    /**
     * 签到的运单当天写轨迹，过了当天不再写
     */
    private void writeTrack(AMapLocation location) {
        String transportId = mSp.getString(SP_TRACK_TRANSPORT_ID, null);
        if (transportId == null) {
            return;
        }
        // Any stored day other than today, including a missing one, ends tracking: both keys are
        // removed and no row is written.
        if (!today().equals(mSp.getString(SP_TRACK_DAY, null))) {
            mSp.edit().remove(SP_TRACK_TRANSPORT_ID).remove(SP_TRACK_DAY).commit();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(LocationDBHelper.Location.CAPACITY_ID, transportId);
        values.put(LocationDBHelper.Location.TIME, System.currentTimeMillis());
        values.put(LocationDBHelper.Location.LATITUDE, location.getLatitude());
        values.put(LocationDBHelper.Location.LONGITUDE, location.getLongitude());
        // A helper is opened and closed for each point, and each fix inserts exactly one row.
        LocationDBHelper helper = new LocationDBHelper(this);
        helper.getWritableDatabase().insert(LocationDBHelper.Location.TABLE_NAME, null, values);
        helper.close();
    }

    /**
     * 上报云图：已知数据 id 时 update；否则先按司机查找已有数据，没有再 create
     */
    private void report(final AMapLocation location) {
        final UserInfoBean.UserInfo user = UserInfo.getUserInfo();
        // Without a logged-in user nothing is reported.
        if (user == null) {
            return;
        }
        // Example: uid 42 gives the key yuntu_data_id_42.
        final String idKey = SP_YUNTU_ID + user.getUid();
        String dataId = mSp.getString(idKey, null);
        // A known id skips the search and goes straight to update.
        if (dataId != null) {
            createOrUpdate(Urls.URL_YUNTU_UPDATE, buildData(user, location, dataId), idKey);
            return;
        }
        // The filter looks for the row whose _name is this uid, the same field that buildData
        // writes.
        mYunTuApi.yunTuSearch(YUNTU_TABLE_ID, "_name:" + user.getUid(), 1, 1, YUNTU_KEY).enqueue(new Callback<YuntuSearchBean>() {
            @Override
            public void onResponse(Call<YuntuSearchBean> call, Response<YuntuSearchBean> response) {
                YuntuSearchBean result = response.body();
                // A hit stores its id so later reports update directly; no hit or an unusable
                // answer leads to a create without _id.
                if (result != null && result.status == 1 && result.datas != null && !result.datas.isEmpty()) {
                    String id = result.datas.get(0)._id;
                    mSp.edit().putString(idKey, id).commit();
                    createOrUpdate(Urls.URL_YUNTU_UPDATE, buildData(user, location, id), idKey);
                } else {
                    createOrUpdate(Urls.URL_YUNTU_CREATE, buildData(user, location, null), idKey);
                }
            }

            @Override
            public void onFailure(Call<YuntuSearchBean> call, Throwable t) {
                // After a failed search nothing is sent; the next fix tries again.
                LogUtil.e(TAG, "yuntu search : " + t);
            }
        });
    }

    private void createOrUpdate(final String url, String data, final String idKey) {
        // The status is "1" while a transport is tracked and "0" otherwise, read at the time of
        // sending.
        String transportStatus = mSp.getString(SP_TRACK_TRANSPORT_ID, null) == null ? "0" : "1";
        mYunTuApi.yunTuCreateOrUpdate(url, YUNTU_TABLE_ID, YUNTU_KEY, data, transportStatus).enqueue(new Callback<AMapDataBean>() {
            @Override
            public void onResponse(Call<AMapDataBean> call, Response<AMapDataBean> response) {
                AMapDataBean result = response.body();
                LogUtil.d(TAG, url + " : " + (result == null ? response.code() : result.status + " " + result.info));
                // A successful create stores the returned id. A failed create stores nothing, so
                // the next report searches again.
                if (result != null && result.status == 1 && Urls.URL_YUNTU_CREATE.equals(url)) {
                    mSp.edit().putString(idKey, result._id).commit();
                } else if (Urls.URL_YUNTU_UPDATE.equals(url) && (result == null || result.status != 1)) {
                    // 数据已不在表中：下次重新查找或创建
                    mSp.edit().remove(idKey).commit();
                }
            }

            @Override
            public void onFailure(Call<AMapDataBean> call, Throwable t) {
                LogUtil.e(TAG, url + " : " + t);
            }
        });
    }

    private String buildData(UserInfoBean.UserInfo user, AMapLocation location, String dataId) {
        JSONObject data = new JSONObject();
        try {
            if (dataId != null) {
                data.put("_id", dataId);
            }
            // _name carries the uid, which is what the search in report filters on.
            data.put("_name", user.getUid());
            // Longitude comes before latitude: longitude 116.3 and latitude 39.9 give
            // "116.3,39.9".
            data.put("_location", location.getLongitude() + "," + location.getLatitude());
            data.put("coordtype", "autonavi");
            data.put("_address", location.getAddress());
            data.put("phone", user.getAccount());
        } catch (JSONException e) {
            // A JSON error is only logged, and the fields put so far are still returned.
            LogUtil.e(TAG, e.toString());
        }
        return data.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止服务（如会话超时）时不再定时启动
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent());
        // stopLocation comes before onDestroy, which releases the client; the client is not used
        // after that.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
