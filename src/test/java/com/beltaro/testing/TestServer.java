package com.beltaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltaro.bean.BaseCallBean;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.framework.AppActivityManager;
import com.beltaro.framework.component.GuideManager;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.utils.Constants;
import com.beltaro.utils.GuideViewStatus;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.utils.UserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

import stubserver.StubApiServer;

/**
 * Starts the API server stand-in (stubs/server) in this JVM on a free port of 127.0.0.1, once, and
 * points the app at it through the beltaro.api setting. Call {@link #reset()} in a test's @Before.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server if needed, sets beltaro.api to it and answers its base URL. */
    public static String start() {
        try {
            String base = StubApiServer.startInProcess();
            System.setProperty(RetrofitManager.API_PROPERTY, base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the server if needed and gives it the data file's state again. Also clears what an
     * earlier test left in statics of this sandbox (Robolectric shares it between test classes):
     * ButterKnife's click gate (closed until its re-open post runs, which a test end drops), the
     * cached user, guide flags, the activity stack, the EventBus with activities never destroyed,
     * and pictures in the image cache (its path is fixed by the sandbox's first test).
     */
    public static String reset() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        UserInfo.clear();
        GuideManager.sHasGuideShowing = false;
        ReflectionHelpers.setStaticField(GuideViewStatus.class, "sGuideViewStatus", null);
        ReflectionHelpers.setStaticField(AppActivityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        File[] cached = new File(Constants.IMAGE_CACHE).listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            cached[i].delete();
        }
        String base = start();
        try {
            StubApiServer.get().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return base;
    }

    /** The last verification code the server made for a phone number. */
    public static String code(String phone) {
        start();
        return StubApiServer.get().lastCode(phone);
    }

    /**
     * Runs the main looper until the condition holds (the app's Retrofit callbacks arrive on it
     * from OkHttp's threads); fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Taps row i of the list in the latest popup window once it has that row, then waits until the
     * list shows other rows or the popup has closed (the server answered the tap).
     */
    public static void pick(int listId, int i) {
        android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = pw.getContentView().findViewById(listId);
        await(() -> list.getAdapter().getCount() > i);
        Object row = list.getAdapter().getItem(i);
        list.performItemClick(null, i, 0);
        await(() -> !pw.isShowing() || list.getAdapter().getCount() <= i || list.getAdapter().getItem(i) != row);
    }

    /**
     * Logs in as LoginActivity does on success: the session cookie, login_type "1" and the stored
     * user. For tests whose job starts behind the login screen.
     */
    public static UserInfoBean.UserInfo login(String phone) {
        reset();
        try {
            BaseCallBean<UserInfoBean> result = RetrofitManager.create(IUserApi.class)
                    .login(phone, "123456", "test").execute().body();
            if (result == null || result.errorCode != 0) {
                throw new AssertionError("login failed for " + phone);
            }
            new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "beltaro")
                    .setValue("login_type", "1", String.class);
            UserInfo.setUserInfo(result.data.info);
            return result.data.info;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the app's requests in flight have answered and their callbacks have run on the
     * main looper (AppTestRunner calls it after each test).
     */
    public static void settle() {
        okhttp3.OkHttpClient client = org.robolectric.util.ReflectionHelpers.getStaticField(RetrofitManager.class, "sClient");
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
