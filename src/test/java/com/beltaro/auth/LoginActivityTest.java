/*
 * Covers the login screen: a good login that stores the session and opens the main screen, the
 * local input and network checks that answer with a toast at once, a server rejection, the
 * one-time register hint and a forbidden account's dialog. setUp resets the test server and builds
 * a fresh LoginActivity before each test. The login helper fills both fields and clicks the
 * button, so the screen's own checks run.
 */
package com.beltaro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.utils.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login from the login screen, its input checks, offline and server errors. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // Reset runs before the build, and registerHintShowsOnFirstOpenOnly relies on the build
        // here counting as the first open.
        TestServer.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        login("13800000001", "123456");
        // Login answers asynchronously, so the started activity is awaited before it is taken.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", new SharedPreferencesUtils(activity, "beltaro").getValue("login_type", String.class));
        assertEquals("13800000001", UserInfo.getUserInfo().getAccount());

        // A new process starts with a new client: the session comes back from the preferences.
        ReflectionHelpers.setStaticField(RetrofitManager.class, "sClient", null);
        // Error code 0 from a fresh client shows the saved session still authorizes the request.
        assertEquals(0, RetrofitManager.create(IUserApi.class).getUserInfo().execute().body().errorCode);
    }

    @Test
    public void checksOfflineAndWrongPassword() {
        login("", "123456");
        assertEquals(str(R.string.loginactivity_hint_phone_num), ShadowToast.getTextOfLatestToast());
        // A password of one space is still refused with the password hint.
        login("13800000001", " ");
        assertEquals(str(R.string.loginactivity_hint_pwd), ShadowToast.getTextOfLatestToast());
        // Seven digits, as in 1380000, fail the format check.
        login("1380000", "123456");
        assertEquals(str(R.string.loginactivity_hint_phone_num_format), ShadowToast.getTextOfLatestToast());

        // The online NetworkInfo is kept so it can be put back; with none active, the network
        // error toast is there at once, without waiting.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        login("13800000001", "123456");
        assertEquals(str(R.string.common_network_error), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        login("13800000001", "654321");
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected login leaves the user on this screen, because nothing was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void registerHintShowsOnFirstOpenOnly() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_register_hint).getVisibility());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second build sees the hint gone, so the first open is remembered beyond the
        // activity.
        assertEquals(View.GONE, again.findViewById(R.id.rl_register_hint).getVisibility());
    }

    @Test
    public void forbiddenAccountGetsDialog() {
        login("13800000004", "123456");
        TestServer.await(() -> activity.getFragmentManager().findFragmentByTag("forbidden_login_dialog") != null);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("forbidden_login_dialog"));
        // The forbidden account's login type reads empty, unlike the "1" of a normal login.
        assertEquals("", new SharedPreferencesUtils(activity, "beltaro").getValue("login_type", String.class));
    }
}
