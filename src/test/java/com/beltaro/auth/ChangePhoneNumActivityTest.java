/*
 * Drives the phone-number change screen through the real navigation from account safety, then
 * checks each input rule in the order the screen applies it, the code request, the submit and the
 * saved account. Both tests log in as 13800000001 first. The second test builds the change screen
 * directly and shows which number is stored when the field is edited after submitting.
 */
package com.beltaro.auth;

import static com.beltaro.auth.PasswordTest.expect;
import static com.beltaro.auth.PasswordTest.next;
import static com.beltaro.auth.PasswordTest.type;
import static org.junit.Assert.assertEquals;

import com.beltaro.R;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.AccountSafetyActivity;
import com.beltaro.usercenter.ShowPhoneNumActivity;
import com.beltaro.utils.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Account safety -> show phone -> change phone number with a code sent to the new one. */
@RunWith(AppTestRunner.class)
public class ChangePhoneNumActivityTest {

    @Test
    public void phoneChangesWithCodeOfNewNumber() throws Exception {
        TestServer.login("13800000001");
        AccountSafetyActivity safety = Robolectric.buildActivity(AccountSafetyActivity.class).setup().get();
        // The click only records a started intent; next takes that intent so the following screen
        // can be built from it with its extras.
        safety.findViewById(R.id.rl_changephonenum).performClick();
        ShowPhoneNumActivity show = Robolectric.buildActivity(ShowPhoneNumActivity.class,
                next(safety, ShowPhoneNumActivity.class)).setup().get();
        show.findViewById(R.id.tv_commit).performClick();
        ChangePhoneNumActivity a = Robolectric.buildActivity(ChangePhoneNumActivity.class,
                next(show, ChangePhoneNumActivity.class)).setup().get();

        // Rules are checked in turn: an empty number, then a number that is too short such as the
        // seven-digit 1390000, then the logged-in number itself, which only the code button
        // rejects, then an empty code and a two-digit code.
        expect(a, R.id.tv_get_check_code, "请填写手机号!");
        expect(a, R.id.tv_right_item1, "请输入手机号!");
        type(a, R.id.et_login_phone_num, "1390000");
        expect(a, R.id.tv_get_check_code, "手机号格式不正确!");
        expect(a, R.id.tv_right_item1, "手机号格式不正确!");
        type(a, R.id.et_login_phone_num, "13800000001");
        expect(a, R.id.tv_get_check_code, "请输入新的手机号!");
        type(a, R.id.et_login_phone_num, "13900000008");
        expect(a, R.id.tv_right_item1, "请输入验证码!");
        type(a, R.id.et_check_code, "12");
        expect(a, R.id.tv_right_item1, "验证码长度为4位!");

        a.findViewById(R.id.tv_get_check_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code typed is TestServer.code for the new number, the one the code request went to,
        // not for the old one.
        type(a, R.id.et_check_code, TestServer.code("13900000008"));
        a.findViewById(R.id.tv_right_item1).performClick();
        TestServer.await(a::isFinishing);
        assertEquals(a.getString(R.string.common_hint_change_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000008", UserInfo.getUserInfo().getAccount());
        // The password is untouched by the change, so 123456 now logs in under the new number with
        // error code 0.
        assertEquals(0, PasswordTest.login("13900000008", "123456"));
    }

    @Test
    public void savedAccountIsTheNumberSentEvenIfTheFieldChangesMeanwhile() throws Exception {
        TestServer.login("13800000001");
        ChangePhoneNumActivity a = Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get();
        type(a, R.id.et_login_phone_num, "13900000008");
        a.findViewById(R.id.tv_get_check_code).performClick();
        TestServer.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_check_code, TestServer.code("13900000008"));
        a.findViewById(R.id.tv_right_item1).performClick();
        // The field changes after the submit click but before the screen finishes; the saved
        // account still matches the number the code went to.
        type(a, R.id.et_login_phone_num, "13900000009");
        TestServer.await(a::isFinishing);
        assertEquals("13900000008", UserInfo.getUserInfo().getAccount());
    }
}
