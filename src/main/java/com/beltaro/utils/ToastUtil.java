package com.beltaro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.beltaro.AppApplication;

/**
 * Short toasts on the application context. Callable from any thread: the toast is shown on the
 * main thread.
 */
public class ToastUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showToast(final int resId) {
        showToast(AppApplication.sAppContext.getString(resId));
    }

    /**
     * The context is not needed (the application's is used); kept for the callers that pass one.
     */
    public static void showToast(Context context, String message) {
        showToast(message);
    }

    public static void showToast(final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppApplication.sAppContext, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
