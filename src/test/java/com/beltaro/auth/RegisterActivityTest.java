/*
 * Walks registration from the login screen's button through its three steps, with each step's
 * input rules checked by the toast of a click. It then covers a screen rotation and a failed voice
 * code request followed by leaving the screen. Step two's district comes from a stubbed location
 * fix and a four-level area picker driven by TestServer.pick. Step three needs no input and ends
 * on the main screen, logged in.
 */
package com.beltaro.auth;

import static com.beltaro.auth.PasswordTest.expect;
import static com.beltaro.auth.PasswordTest.next;
import static com.beltaro.auth.PasswordTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.auth.register.RegisterActivity;
import com.beltaro.auth.register.ServiceProtocolActivity;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration in three steps from the login screen, and leaving it. */
@RunWith(AppTestRunner.class)
public class RegisterActivityTest {

    private static String text(RegisterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerThreeStepsThenMain() {
        TestServer.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_register_now).performClick();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class)).setup().get();

        // step one
        expect(a, R.id.tv_get_check_code, R.string.common_hint_write_phone_num);
        type(a, R.id.et_phone_num, "1390000");
        expect(a, R.id.tv_get_check_code, R.string.common_hint_phone_code_format_wrong);
        type(a, R.id.et_phone_num, "13900000009");
        // With a valid number, next step checks the password (empty, then five characters too
        // short) before the code (empty, then three digits against the required length).
        expect(a, R.id.tv_next_step, R.string.common_hint_input_pwd);
        type(a, R.id.et_password, "12345");
        expect(a, R.id.tv_next_step, R.string.common_hint_pwd_format);
        type(a, R.id.et_password, "123456");
        expect(a, R.id.tv_next_step, R.string.common_hint_input_check_code);
        type(a, R.id.et_check_code, "123");
        expect(a, R.id.tv_next_step, R.string.common_hint_check_code_length);
        a.findViewById(R.id.tv_register_protocol).performClick();
        // next takes the protocol screen's intent off the queue, so the later check for the main
        // screen finds that one.
        next(a, ServiceProtocolActivity.class);
        a.findViewById(R.id.tv_get_check_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_check_code, TestServer.code("13900000009"));
        a.findViewById(R.id.tv_next_step).performClick();
        // Step two's views are not found until the activity shows them, so the test waits for the
        // name field.
        TestServer.await(() -> a.findViewById(R.id.et_real_name) != null);

        // step two
        expect(a, R.id.tv_commit, R.string.common_hint_name_null);
        type(a, R.id.et_real_name, "王五");
        // With a name typed, the commit click now stops on register_tips_1.
        expect(a, R.id.tv_commit, R.string.register_tips_1);
        // the location icon asks for location, then shows the fix's city: empty here, as the real
        // client's fixes carry no city or adcode (AMap's reverse geocoder is out of reach)
        a.findViewById(R.id.iv_location).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ask.requestedPermissions[0]);
        shadowOf(a).getNextStartedActivity(); // the system's permission prompt
        Gps.allow();
        // Robolectric does not answer the request, so the granted result is handed to the activity
        // directly, after Gps.allow.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Gps.locate(() -> text(a, R.id.tv_driver_district).isEmpty());
        a.findViewById(R.id.tv_driver_district).performClick();
        // Four picks of the first row in lv_area, one per level, reach a district whose name ends
        // with 南山区.
        for (int level = 0; level < 4; level++) {
            TestServer.pick(R.id.lv_area, 0);
        }
        TestServer.await(() -> text(a, R.id.tv_driver_district).endsWith("南山区"));
        type(a, R.id.et_id, "4403051990010112");
        // A sixteen-character number is refused; the eighteen-character one ending in X then
        // passes.
        expect(a, R.id.tv_commit, R.string.common_hint_id_wrong);
        type(a, R.id.et_id, "44030519900101123X");
        a.findViewById(R.id.tv_commit).performClick();

        // step three logs in by itself
        TestServer.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, MainActivity.class);
        // The new account is the logged-in user, with no login screen in between.
        assertEquals("13900000009", UserInfo.getUserInfo().getAccount());
    }

    @Test
    public void turningTheScreenKeepsOneStepOne() {
        TestServer.reset();
        org.robolectric.android.controller.ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(c.get(), R.id.et_phone_num, "13900000009");
        // recreate runs the teardown and rebuild a rotation causes; the step-one fragment is not
        // added a second time, and the typed number survives.
        c.recreate();
        RegisterActivity a = c.get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.content).count());
        assertEquals("13900000009", text(a, R.id.et_phone_num));
    }

    @Test
    public void voiceCodeFailureStopsCountdownAndBackAsks() {
        TestServer.reset();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone_num, "13800000001");
        a.findViewById(R.id.tv_yuyin_message).performClick();
        // 13800000001 is already registered, so the voice code request fails with the server's
        // message.
        TestServer.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // Waits out 1.5 s on the clock; a running countdown would have changed the button's text
        // by then.
        long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(a.getString(R.string.obtain_check_code), text(a, R.id.tv_get_check_code));

        a.findViewById(R.id.tv_back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定要放弃注册吗？", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // Confirming opens the login screen and finishes registration.
        ask.findViewById(R.id.btn_confirm).performClick();
        next(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }
}
