package com.beltaro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.navi.model.NaviLatLng;
import com.beltaro.bean.TransportOrderBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: network, keyboard, input checks, files and device details.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");
    /** 18 digits (the last may be X) or the old 15 digits. */
    private static final Pattern ID_NUM = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");
    /** Province character, city letter, then 5 letters or digits (6 for new energy plates). */
    private static final Pattern CAR_NUM = Pattern.compile("^[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}$");
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private AppUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard shown for view; nothing happens when view is null.
     */
    public static void closeKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkPhoneNum(String phoneNum) {
        return phoneNum != null && PHONE_NUM.matcher(phoneNum).matches();
    }

    public static boolean checkIdNum(String idNum) {
        return idNum != null && ID_NUM.matcher(idNum).matches();
    }

    public static boolean checkCarNum(String carNum) {
        return carNum != null && CAR_NUM.matcher(carNum).matches();
    }

    /**
     * Counts down from seconds: sends a message whose what is the seconds left, first seconds at
     * once, then one less every second, ending with 0. The timer stops itself after 0; cancel it
     * to stop earlier.
     */
    public static Timer showCheckCodeTimer(final Handler handler, final int seconds) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            private int left = seconds;

            @Override
            public void run() {
                handler.sendEmptyMessage(left);
                if (left <= 0) {
                    timer.cancel();
                }
                left--;
            }
        }, 0, 1000);
        return timer;
    }

    /**
     * The channel the app was built for, the UMENG_CHANNEL meta-data of the manifest; "" when it
     * has none.
     */
    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Whether some activity can handle the intent, so that startActivity will not throw.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * A file:// uri for the camera and crop intents (the app targets SDK 23).
     */
    public static Uri getUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Folder for the camera's pictures.
     */
    public static String getImageSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Beltaro" + File.separator + "Image";
    }

    /**
     * A file name from a time: "IMG_yyyyMMdd_HHmmss_SSS".
     */
    public static String createName(long timeMillis) {
        return new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date(timeMillis));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The versionName of the manifest; "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes content to path as UTF-8, replacing the file. A null content writes nothing.
     */
    public static void saveFile(String path, String content) {
        if (content == null) {
            return;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e(TAG, "saveFile " + e);
        } finally {
            close(out);
        }
    }

    /**
     * The file read as UTF-8 text; "" when it is missing or cannot be read.
     */
    public static String getContentFromFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e(TAG, "getContentFromFile " + e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * A short vibration, as when a push message arrives.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(new long[]{0, 300, 200, 300}, -1);
        }
    }

    /**
     * The warehouse position of a transport order, from its coordinate text (latitude first, then
     * longitude, as in "POINT(39.9 116.4)"); null when it holds no two numbers.
     */
    public static NaviLatLng parseWarehousePosition(TransportOrderBean.Entity entry) {
        if (entry == null || entry.coordinate == null) {
            return null;
        }
        Matcher matcher = NUMBER.matcher(entry.coordinate);
        if (!matcher.find()) {
            return null;
        }
        double latitude = Double.parseDouble(matcher.group());
        if (!matcher.find()) {
            return null;
        }
        double longitude = Double.parseDouble(matcher.group());
        return new NaviLatLng(latitude, longitude);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
