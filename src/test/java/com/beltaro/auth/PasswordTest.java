/*
 * Tests the forgotten-password flow reached from the login screen and the password change reached
 * from account safety, each checking the screen's input rules one click at a time before the
 * server round trip. Its four static helpers are shared with the other auth tests. type fills a
 * field, and expect clicks and asserts the latest toast. next takes the activity just started so
 * the next screen can be built from its intent, and login asks the server directly and returns its
 * error code.
 */
package com.beltaro.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.AccountSafetyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password from login, the password change from account safety. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    /**
     * Only sets the text; no check runs until something is clicked.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and answers whether the latest toast then reads the string (resource id or text). */
    static void expect(Activity a, int click, Object toast) {
        a.findViewById(click).performClick();
        // An Integer is read as a string resource id and anything else is cast to String, so
        // passing another type fails with a ClassCastException.
        String want = toast instanceof Integer ? RuntimeEnvironment.getApplication().getString((Integer) toast) : (String) toast;
        assertEquals(want, ShadowToast.getTextOfLatestToast());
    }

    static Intent next(Activity a, Class<?> expected) {
        // With nothing started, the intent is null and getComponent throws, which fails the test
        // as surely as a wrong class would.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static int login(String phone, String password) throws Exception {
        // Bypasses the screens; 0 is the success code the tests compare against.
        return RetrofitManager.create(IUserApi.class).login(phone, password, "t").execute().body().errorCode;
    }

    @Test
    public void forgottenPasswordIsResetWithCode() throws Exception {
        TestServer.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.bt_find_password).performClick();
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class,
                next(login, FindPasswordActivity.class)).setup().get();
        TextView back = a.findViewById(R.id.tv_back); // its text is cleared: the image shows it
        assertEquals(View.VISIBLE, back.getVisibility());
        assertNotNull(back.getCompoundDrawables()[0]);

        expect(a, R.id.tv_next_step, R.string.common_hint_write_phone_num);
        type(a, R.id.et_login_phone_num, "1380000");
        // With an empty code, the code hint wins over the bad seven-digit number, so the code's
        // presence is checked before the number's format. Once a two-digit code is typed the
        // format error shows, and with a valid number the four-digit rule comes last.
        expect(a, R.id.tv_next_step, R.string.common_hint_input_check_code);
        type(a, R.id.et_check_code, "12");
        expect(a, R.id.tv_next_step, R.string.common_hint_phone_code_format_wrong);
        type(a, R.id.et_login_phone_num, "13800000001");
        expect(a, R.id.tv_next_step, R.string.common_hint_input_four_check_code);
        a.findViewById(R.id.tv_get_check_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_check_code, TestServer.code("13800000001"));
        a.findViewById(R.id.tv_next_step).performClick();
        // Step two is checked at once after the click, without awaiting the server.
        assertEquals(View.VISIBLE, a.findViewById(R.id.find_password_two_step).getVisibility());

        // Step two checks, in turn, an empty password, five characters as too short, an empty
        // repeat, and a repeat that differs by one digit.
        expect(a, R.id.tv_commit, R.string.common_hint_input_new_pwd);
        type(a, R.id.et_input_password, "12345");
        expect(a, R.id.tv_commit, R.string.common_hint_pwd_format);
        type(a, R.id.et_input_password, "654321");
        expect(a, R.id.tv_commit, R.string.common_hint_input_new_pwd_agin);
        type(a, R.id.et_input_password_again, "654320");
        expect(a, R.id.tv_commit, R.string.common_hint_two_pwd_not_same);
        type(a, R.id.et_input_password_again, "654321");
        a.findViewById(R.id.tv_commit).performClick();
        TestServer.await(a::isFinishing);
        assertEquals(a.getString(R.string.common_hint_change_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(0, login("13800000001", "654321"));
    }

    @Test
    public void passwordChangeChecksOldPassword() throws Exception {
        TestServer.login("13800000001");
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        safety.findViewById(R.id.rl_changepassword).performClick();
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class,
                next(safety, ChangePasswordActivity.class)).setup().get();

        // The order here is current, new and repeat each empty, then the format rule before the
        // match rule, since 12345 typed in both still fails as too short.
        expect(a, R.id.tv_right_item1, "当前密码不能为空!");
        type(a, R.id.et_currentpassword, "000000");
        expect(a, R.id.tv_right_item1, "新密码不能为空!");
        type(a, R.id.et_inputnewpassword, "12345");
        expect(a, R.id.tv_right_item1, "再次输入新密码不能为空!");
        type(a, R.id.et_inputnewpasswordagain, "12345");
        expect(a, R.id.tv_right_item1, "密码为6-16位数字、字母或符号!");
        type(a, R.id.et_inputnewpassword, "abcdef");
        expect(a, R.id.tv_right_item1, "两次输入的新密码不一致!");
        type(a, R.id.et_inputnewpasswordagain, "abcdef");
        a.findViewById(R.id.tv_right_item1).performClick();
        // The wrong current password 000000 brings a server toast other than the mismatch one, and
        // the screen stays open.
        TestServer.await(() -> !"两次输入的新密码不一致!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        type(a, R.id.et_currentpassword, "123456");
        a.findViewById(R.id.tv_right_item1).performClick();
        TestServer.await(a::isFinishing);
        assertEquals(a.getString(R.string.common_hint_change_successful), ShadowToast.getTextOfLatestToast());
        // Afterwards the old password is refused and the new one accepted.
        assertTrue(login("13800000001", "123456") != 0);
        assertEquals(0, login("13800000001", "abcdef"));
    }
}
