/*
 * Forwards verbose, debug, info and error messages to android.util.Log only while one static flag
 * is set; the flag starts true and setDebugModel changes it for every later call.
 */
package com.beltaro.utils;

import android.util.Log;

/**
 * Log wrapper that the system info dialog can switch off (setDebugModel).
 */
public class LogUtil {

    private static boolean sDebug = true;

    private LogUtil() {
    }

    public static void setDebugModel(boolean debug) {
        sDebug = debug;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        if (sDebug)
            Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sDebug)
            Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (sDebug)
            Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sDebug)
            Log.e(tag, String.valueOf(msg));
    }
}
