// Stand-in (stubs/): Umeng push service; the served SDK lacks removeAlias and needs Umeng's servers.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK: the served SDK lacks the removeAlias form the app calls, and
 * needs Umeng's servers and Android-only native code. A plain push service inside the process: it
 * keeps what the app registers (handlers, aliases per type, whether push is on), answers through
 * the callbacks, and hands a message given to deliver() to the app's message handler. The device
 * token that register() gives is an id made once and kept in the app's preferences.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static final String PREFS = "push_agent";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private static PushAgent sInstance;

    private final Context mContext;
    private final Map<String, Set<String>> mAliases = new HashMap<>();
    private boolean mEnabled = true;
    private boolean mDebugMode;
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        mContext = context;
    }

    /** The one agent of the application that the context belongs to. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    /** When on, the agent logs what it is asked to do. */
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    /** Called as each screen starts; this stand-in keeps no statistics. */
    public void onAppStart() {
        log("app start");
    }

    /**
     * Registers this device with the push service. The callback gets the device token at once:
     * an id made on the first registration and the same on every later start.
     */
    public void register(IUmengRegisterCallback callback) {
        String token;
        synchronized (this) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_DEVICE_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_TOKEN, token).apply();
            }
        }
        log("registered " + token);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public synchronized void enable(IUmengCallback callback) {
        mEnabled = true;
        log("enabled");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Turns push off: deliver() drops messages until enable is called. */
    public synchronized void disable(IUmengCallback callback) {
        mEnabled = false;
        log("disabled");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized boolean isEnabled() {
        return mEnabled;
    }

    public synchronized void addAlias(String alias, String type, UTrack.ICallBack callback) {
        if (isEmpty(alias) || isEmpty(type)) {
            answer(callback, false, "alias and type must not be empty");
            return;
        }
        Set<String> aliases = mAliases.get(type);
        if (aliases == null) {
            aliases = new HashSet<>();
            mAliases.put(type, aliases);
        }
        boolean added = aliases.add(alias);
        log("add alias " + type + ":" + alias);
        answer(callback, true, added ? "alias added" : "alias already set");
    }

    public synchronized void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        if (isEmpty(alias) || isEmpty(type)) {
            answer(callback, false, "alias and type must not be empty");
            return;
        }
        Set<String> aliases = mAliases.get(type);
        boolean removed = aliases != null && aliases.remove(alias);
        log("remove alias " + type + ":" + alias);
        answer(callback, true, removed ? "alias removed" : "alias was not set");
    }

    /** The aliases now set under the type. */
    public synchronized Set<String> getAliases(String type) {
        Set<String> aliases = mAliases.get(type);
        return aliases == null ? Collections.<String>emptySet() : Collections.unmodifiableSet(new HashSet<>(aliases));
    }

    public synchronized void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    /**
     * A message pushed to this device. When push is on, the message handler gets it on the main
     * thread (at once when called there, else posted to it) and this returns true; when push is
     * off, the message is dropped and this returns false.
     */
    public boolean deliver(final UMessage msg) {
        final UmengMessageHandler handler;
        synchronized (this) {
            if (!mEnabled) {
                log("push is off, message dropped");
                return false;
            }
            handler = mMessageHandler;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handler.dealWithNotificationMessage(mContext, msg);
            }
        });
        return true;
    }

    /** A tap on the notification of a pushed message: the click handler gets it on the main thread. */
    public void clickNotification(final UMessage msg) {
        final UmengNotificationClickHandler handler;
        synchronized (this) {
            handler = mNotificationClickHandler;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                handler.launchApp(mContext, msg);
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static void answer(UTrack.ICallBack callback, boolean success, String message) {
        if (callback != null) {
            callback.onMessage(success, message);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void log(String message) {
        if (mDebugMode) {
            Log.d(TAG, message);
        }
    }
}
