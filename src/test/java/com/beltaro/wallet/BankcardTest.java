/*
 * Walks bank-card binding through its two steps in BindBankcardActivity, shows a bound card in
 * BankcardInfoActivity, and unbinds it with the SMS code the server issued. type, text and label
 * read and write views by id. next clicks the shared button and returns the toast it shows
 * straight away, or null. pick and pickRegion step through the region popup one level at a time,
 * waiting for each level's rows to load. Most flows start from WalletTest.openWallet, and each
 * step waits with TestServer.await for views, toasts or started activities rather than assuming
 * timing.
 */
package com.beltaro.wallet;

import static com.beltaro.wallet.WalletTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.AreaTypeBean;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.wallet.bank.AddBankcardResultActivity;
import com.beltaro.wallet.bank.BankcardInfoActivity;
import com.beltaro.wallet.bank.BindBankcardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a card in two steps, the card info and unbinding it by SMS code. */
@RunWith(AppTestRunner.class)
public class BankcardTest {

    /**
     * setText replaces the whole field in one change, unlike the key-by-key insert used in the
     * first test.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The label that stands beside a value. */
    private static String label(Activity a, int id) {
        // Assumes the label is the first child of the value view's parent; another layout order
        // would return some other text or throw ClassCastException.
        return ((TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    /** Clicks the shared next button and answers the toast it shows at once. */
    private static String next(Activity a) {
        // The toast record is cleared first, so a toast from an earlier click cannot be mistaken
        // for this click's; if the click shows none straight away, the result is null.
        ShadowToast.reset();
        a.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the region popup's row of that name once the level holding it has loaded. */
    private static void pick(String name) {
        // The list is taken from the most recently opened popup window, so the popup must already
        // be open before the first call.
        ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_area);
        // A one-element array lets the lambda below store the index while the variable itself
        // stays effectively final; -1 means not found yet.
        int[] row = {-1};
        TestServer.await(() -> {
            // The whole adapter is scanned on each poll because the next level's rows arrive
            // asynchronously; if a name appears twice, the last match wins.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (name.equals(((AreaTypeBean.Entity) lv.getAdapter().getItem(i)).name)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        // Item click with a null view: the position doubles as the id, for example row 3 is
        // clicked as position 3 with id 3.
        lv.performItemClick(null, row[0], row[0]);
    }

    private static void pickRegion(Activity a) {
        a.findViewById(R.id.tv_region).performClick();
        // Levels are picked from the top down; each pick loads the next level, which pick then
        // waits for.
        for (String name : new String[]{"全国", "广东省", "深圳市", "南山区"}) {
            pick(name);
        }
        // The region text is built from the chosen levels, so the waited-for suffix is the last
        // level picked.
        TestServer.await(() -> text(a, R.id.tv_region).endsWith("南山区"));
    }

    @Test
    public void bindCardThenTheWalletShowsIt() {
        MyWalletActivity wallet = WalletTest.openWallet("13800000002");
        BindBankcardActivity bind = Robolectric.buildActivity(BindBankcardActivity.class, click(wallet, R.id.ll_bank_card)).setup().get();
        EditText number = bind.findViewById(R.id.et_bankcard_num);
        // Digits are inserted one at a time at the cursor so the field's formatting runs as it
        // would while typing. The 19 digits come out as four groups of four plus a group of three,
        // with single spaces between groups.
        for (char digit : "6222021234567890123".toCharArray()) {
            number.getText().insert(number.getSelectionEnd(), String.valueOf(digit));
        }
        assertEquals("6222 0212 3456 7890 123", number.getText().toString());
        next(bind);
        // The second step is present once its region field exists.
        TestServer.await(() -> bind.findViewById(R.id.tv_region) != null);
        assertEquals("中国工商银行", text(bind, R.id.tv_card_type));
        type(bind, R.id.et_card_name, "李四");
        type(bind, R.id.et_id_num, "44030519900101123X");
        pickRegion(bind);
        next(bind);
        // The second click submits to the server, so the started result screen is awaited rather
        // than read at once.
        TestServer.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent done = shadowOf(bind).getNextStartedActivity();
        assertEquals(AddBankcardResultActivity.class.getName(), done.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(AddBankcardResultActivity.class, done).setup().get();
        Intent back = click(result, R.id.tv_right_item1);
        MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class, back).setup().get();
        // Both conditions must hold: the amount proves the wallet's data loaded, and the empty
        // status shows the card now counts as bound.
        TestServer.await(() -> text(again, R.id.tv_amount).contains(".")
                && "".equals(text(again, R.id.tv_driver_card_status)));
        BankInfoBean.Info card = ((BankInfoBean) click(again, R.id.ll_bank_card).getSerializableExtra("bean")).info;
        // The card number comes back without the spaces the input field showed.
        assertEquals("6222021234567890123", card.getCard_num());
        assertEquals("李四", card.getCard_name());
        assertTrue(card.getCard_district().endsWith("深圳市 南山区"));
    }

    @Test
    public void bindChecksAndFailures() {
        TestServer.login("13800000002");
        BindBankcardActivity bind = Robolectric.buildActivity(BindBankcardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindBankcardActivity.class)).setup().get();
        // With the number empty, the length check toasts straight away, before any request is
        // made.
        assertEquals("银行卡号至少11位", next(bind));
        type(bind, R.id.et_bankcard_num, "9999999999999");
        next(bind);
        // This number passes the length check, so the refusal comes from the server and its toast
        // is awaited.
        TestServer.await(() -> "暂不支持该银行卡".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_bankcard_num, "6217001234567890");
        next(bind);
        TestServer.await(() -> bind.findViewById(R.id.tv_region) != null);
        assertEquals("中国建设银行", text(bind, R.id.tv_card_type));

        // The step-two checks run in this order: name, ID number, region. Each field is filled
        // only after its own message is seen.
        assertEquals("持卡人姓名不能为空", next(bind));
        type(bind, R.id.et_card_name, "李四");
        assertEquals("持卡人身份证号不能为空", next(bind));
        // A ten-character ID number is not empty, so it passes the emptiness check here; its
        // format is only rejected at the end, once a region is set.
        type(bind, R.id.et_id_num, "4403051990");
        assertEquals("开户地不能为空", next(bind));

        // district/get failing: the toast shows and the progress dialog closes.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:1/");
        bind.findViewById(R.id.tv_region).performClick();
        TestServer.await(() -> bind.getString(R.string.common_hint_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog shown for the region request must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The region picks that follow need the server's answers, so TestServer.start is called
        // before them.
        TestServer.start();

        pickRegion(bind);
        assertEquals("持卡人身份证号格式不对", next(bind));
    }

    @Test
    public void cardInfoAndUnbindBySmsCode() {
        MyWalletActivity wallet = WalletTest.openWallet("13800000001");
        ActivityController<BankcardInfoActivity> controller = Robolectric.buildActivity(BankcardInfoActivity.class,
                click(wallet, R.id.ll_bank_card)).setup();
        BankcardInfoActivity info = controller.get();
        assertEquals("6222020200112233445", text(info, R.id.tv_bankcard_num));
        assertEquals("张建国", text(info, R.id.tv_bankcard_name));
        assertEquals("中国工商银行", text(info, R.id.tv_card_type));
        assertEquals("持卡人", label(info, R.id.tv_bankcard_name));
        assertEquals("开户银行", label(info, R.id.tv_card_type));
        // The stored district begins with a space before the first level, and the view shows it as
        // it is stored.
        assertEquals(" 全国 广东省 深圳市 南山区", text(info, R.id.tv_card_district));
        assertEquals(View.GONE, info.findViewById(R.id.btn_add_bankcard).getVisibility());
        // The first click's toast is not checked; the second must report the empty code.
        next(info);
        assertEquals("验证码不能为空", next(info));

        Button send = info.findViewById(R.id.btn_send_code);
        send.performClick();
        // The send button becomes unclickable as soon as it is tapped, before any server answer,
        // so repeated taps cannot resend.
        assertFalse(send.isClickable());
        TestServer.await(() -> send.getText().toString().endsWith("秒") && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Chooses a six-digit code that is certain to differ from the one the server issued: if
        // the issued code is 000000 this enters 111111, otherwise it enters 000000.
        type(info, R.id.et_check_code, "000000".equals(TestServer.code("13800000001")) ? "111111" : "000000");
        next(info);
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code shows some toast but must not leave the screen.
        assertNull(shadowOf(info).getNextStartedActivity());

        type(info, R.id.et_check_code, TestServer.code("13800000001"));
        next(info);
        TestServer.await(() -> "成功解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(info).getNextStartedActivity();
        MyWalletActivity again = Robolectric.buildActivity(MyWalletActivity.class, back).setup().get();
        TestServer.await(() -> "未绑定".equals(text(again, R.id.tv_driver_card_status)));
        controller.destroy();
    }

    @Test
    public void recreatedBindScreenHoldsOneStep() {
        TestServer.login("13800000002");
        ActivityController<BindBankcardActivity> controller = Robolectric.buildActivity(BindBankcardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindBankcardActivity.class)).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void reopenedRegionPopupKeepsThePickedRegion() throws Exception {
        TestServer.login("13800000002");
        BindBankcardActivity bind = Robolectric.buildActivity(BindBankcardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindBankcardActivity.class)).setup().get();
        type(bind, R.id.et_bankcard_num, "6217001234567890");
        next(bind);
        TestServer.await(() -> bind.findViewById(R.id.tv_region) != null);
        type(bind, R.id.et_card_name, "李四");
        type(bind, R.id.et_id_num, "44030519900101123X");
        pickRegion(bind);
        // Reopened, one level picked, then closed: the region shown stays the one sent.
        bind.findViewById(R.id.tv_region).performClick();
        // Picking only the top level of the reopened popup, then closing it, must not change the
        // region already shown.
        pick("全国");
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        next(bind);
        TestServer.await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        // Compares the shown region with the district the server stored after the submit, so what
        // was sent must match what the screen displayed.
        assertEquals(text(bind, R.id.tv_region), RetrofitManager.create(IBankCardApi.class).getBankInfo().execute()
                .body().data.info.getCard_district());
    }
}
