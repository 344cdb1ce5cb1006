/*
 * Tests the settings area. Logging out sends a result back to the main screen, which finishes,
 * starts login and resets the stored login type. Other tests measure and clear the image cache,
 * open the agreement and about screens, and open a host dialog after a third tap on the title. The
 * about screen's update check is tested against the stub server's version, and again after the API
 * is pointed at an unreachable address. Account safety shows the phone number and chains to the
 * change screens.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.ChangePasswordActivity;
import com.beltaro.auth.ChangePhoneNumActivity;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.auth.register.ServiceProtocolActivity;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.Constants;
import com.beltaro.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubApiServer;

/** Settings, about, account safety. */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    /**
     * Reads a TextView's current text by id; it throws ClassCastException if the view is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutFromTheMineTabGoesBackToLogin() {
        TestServer.login("13800000001");
        // mineTab comes from UserCenterFragmentTest and returns the main activity with the mine
        // tab showing.
        Activity main = UserCenterFragmentTest.mineTab();
        main.findViewById(R.id.iv_right).performClick();
        // Settings is started for a result; the intent is kept so the result can be delivered back
        // to main at the receiveResult step.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        setting.findViewById(R.id.tv_exitlogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isFinishing());
        // Result code 1 is the logout signal; when main receives it, main finishes and starts
        // LoginActivity.
        assertEquals(1, shadowOf(setting).getResultCode());
        shadowOf(main).receiveResult(open, 1, null);
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout stores "0" as login_type in the "beltaro" preferences.
        assertEquals("0", new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "beltaro").getValue("login_type", String.class));
    }

    @Test
    public void cacheAgreementAboutAndDiagnostics() throws Exception {
        TestServer.login("13800000001");
        File cache = new File(Constants.IMAGE_CACHE);
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            // 1572864 bytes is 1.5 × 1048576, so with MB as 1024 × 1024 and two decimals the size
            // shows "1.50MB".
            out.write(new byte[1572864]);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestServer.await(() -> text(a, R.id.tv_cachesize).equals("1.50MB"));
        a.findViewById(R.id.rl_clearcache).performClick();
        TestServer.await(() -> text(a, R.id.tv_cachesize).equals("0.00MB"));
        // Clearing empties the directory's files but leaves the directory itself, so list() still
        // returns an array.
        assertEquals(0, cache.list().length);

        a.findViewById(R.id.rl_serviceprotocol).performClick();
        assertEquals(ServiceProtocolActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_aboutyunlala).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // After two taps on the title, the latest dialog has no host field; the host dialog
        // appears only on the third tap.
        a.findViewById(R.id.tv_title).performClick();
        a.findViewById(R.id.tv_title).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.et_host_name));
        a.findViewById(R.id.tv_title).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_host_name).isShown());
    }

    @Test
    public void aboutShowsVersionAndChecksForUpdates() {
        TestServer.login("13800000001");
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version shown is the test build's version name.
        assertEquals("1.0", text(a, R.id.tv_currentversion));
        a.findViewById(R.id.rl_update_version).performClick();
        TestServer.await(() -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject seed = ReflectionHelpers.getField(StubApiServer.get(), "seed");
        // Raising the server's android_version to "1.1.0", above the current "1.0", makes the
        // check offer an update; either AlertDialog class is accepted.
        seed.getAsJsonObject("version").addProperty("android_version", "1.1.0");
        a.findViewById(R.id.rl_update_version).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestDialog() != null || ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        // a failed check closes the progress dialog and says so
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        a.findViewById(R.id.rl_update_version).performClick();
        // The latest dialog right after the click is the progress dialog shown while the check
        // runs.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !progress.isShowing());
        assertEquals(a.getString(R.string.common_hint_load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountSafetyShowsTheAccountAndOpensTheChangeScreens() {
        TestServer.login("13800000001");
        AccountSafetyActivity a = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // The phone number shown is the one used to log in.
        assertEquals("13800000001", text(a, R.id.tv_phone_num));
        a.findViewById(R.id.rl_changepassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_changephonenum).performClick();
        Intent show = shadowOf(a).getNextStartedActivity();
        ShowPhoneNumActivity s = Robolectric.buildActivity(ShowPhoneNumActivity.class, show).setup().get();
        assertEquals("13800000001", text(s, R.id.tv_phone_num));
        s.findViewById(R.id.tv_commit).performClick();
        assertEquals(ChangePhoneNumActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Back finishes only ShowPhoneNumActivity; the account safety screen beneath it must stay
        // open.
        s.findViewById(R.id.tv_back).performClick();
        assertTrue(s.isFinishing());
        assertFalse(a.isFinishing());
    }
}
