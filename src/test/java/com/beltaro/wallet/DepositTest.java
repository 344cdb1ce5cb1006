/*
 * Covers the security deposit: its amount on CashDepositActivity, recharges by Alipay and WeChat
 * from RechargeDepositActivity, the refund with its confirm dialog, and the record list. open
 * checks that an intent targets the expected activity before building it, so a wrong row fails
 * with a clear assertion. payDeposit sets up a paid deposit through the API instead of the UI and
 * stores the refreshed user, which screens built afterwards read. Paid Alipay uses the PaidPayTask
 * shadow, while WeChat is captured through a proxy in place of the activity's api field.
 * awaitIdleHud waits for the latest dialog to close before a list is compared or the next pull
 * starts.
 */
package com.beltaro.wallet;

import static com.beltaro.wallet.WalletTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.UserInfoBean;
import com.beltaro.retrofit.IMarginPay;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.PaidPayTask;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.UserInfo;
import com.beltaro.wallet.cashdeposit.CashDepositActivity;
import com.beltaro.wallet.cashdeposit.DepositRecordActivity;
import com.beltaro.wallet.cashdeposit.RechargeDepositActivity;
import com.beltaro.wallet.cashdeposit.RechargeDepositSuccessActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;

import stubserver.StubApiServer;

/** The security deposit, its recharge by Alipay or WeChat, the refund and the records. */
@RunWith(AppTestRunner.class)
public class DepositTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checking the component first makes a wrong row fail here, not with an unrelated error inside
     * the activity's setup.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pays the deposit through the API as a paid Alipay notify would, then refreshes the stored user. */
    private static UserInfoBean.UserInfo payDeposit() throws Exception {
        IMarginPay api = RetrofitManager.create(IMarginPay.class);
        // The pre-pay order string from the server is sent back inside the notify body, which is
        // what lets the server match the payment to that order.
        String order = api.getMarginPreAlipay().execute().body().data.url;
        // Every double quote in the order is escaped so the order can sit inside a JSON string
        // value; for example a"b becomes a\"b.
        assertEquals(0, api.notifyPayResult("{\"resultStatus\":\"9000\",\"result\":\"" + order.replace("\"", "\\\"") + "\"}")
                .execute().body().errorCode);
        UserInfoBean.UserInfo info = RetrofitManager.create(IUserApi.class).getUserInfo().execute().body().data.info;
        // Screens read the stored user, so it is replaced with the server's fresh copy; callers
        // that open screens afterwards see the new deposit.
        UserInfo.setUserInfo(info);
        return info;
    }

    private static void awaitIdleHud() {
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidAlipayRechargeRecordsTheDeposit() {
        CashDepositActivity deposit = open(CashDepositActivity.class, WalletTest.fromMine("13800000001", R.id.rl_cash_deposit));
        assertEquals("0.00", text(deposit, R.id.tv_money));
        assertEquals(View.GONE, deposit.findViewById(R.id.btn_refund).getVisibility());
        RechargeDepositActivity recharge = open(RechargeDepositActivity.class, click(deposit, R.id.btn_recharge));
        recharge.findViewById(R.id.btn_recharge).performClick();
        TestServer.await(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        RechargeDepositSuccessActivity success = open(RechargeDepositSuccessActivity.class, shadowOf(recharge).getNextStartedActivity());
        CashDepositActivity back = open(CashDepositActivity.class, click(success, R.id.tv_right_item1));
        // The amount is awaited because the screen reached from the success page fetches the user
        // again.
        TestServer.await(() -> "500.00".equals(text(back, R.id.tv_money)));
        assertEquals(View.VISIBLE, back.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.btn_recharge).getVisibility());
    }

    @Test
    public void unpaidAlipayAndWechatRecordNothing() throws Exception {
        CashDepositActivity deposit = open(CashDepositActivity.class, WalletTest.fromMine("13800000001", R.id.rl_cash_deposit));
        RechargeDepositActivity recharge = open(RechargeDepositActivity.class, click(deposit, R.id.btn_recharge));
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Without the paying shadow, nothing should start. The test waits one and a half seconds
        // of wall time through the same polling before checking that no screen opened.
        long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(recharge).getNextStartedActivity());

        recharge.findViewById(R.id.rl_wechat).performClick();
        assertTrue(((android.widget.RadioButton) recharge.findViewById(R.id.rb_wechat)).isChecked());
        PayReq[] sent = new PayReq[1]; // what the app hands to the WeChat app (not here)
        // The activity's api field is swapped for a proxy, so the request is caught here instead
        // of being handed to the WeChat app.
        ReflectionHelpers.setField(recharge, "api", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, m, args) -> {
                    // Only sendReq records its argument; every other call keeps the earlier value.
                    sent[0] = m.getName().equals("sendReq") ? (PayReq) args[0] : sent[0];
                    // Methods returning a primitive boolean answer true, and all other calls
                    // answer null.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's debounce
        recharge.findViewById(R.id.btn_recharge).performClick();
        TestServer.await(() -> sent[0] != null);
        PayReq r = sent[0];
        // The stub server's private order map is read by reflection, keyed by the prepay id the
        // app sent on.
        Map<String, JsonObject> orders = ReflectionHelpers.getField(StubApiServer.get(), "payOrders");
        assertEquals("wx_native", orders.get(r.prepayId).get("pay_type").getAsString());
        // The expected sign is the hex of String.hashCode over the request's fields in key order,
        // each written as key=value and followed by an ampersand, including the last.
        assertEquals(Integer.toHexString(("appid=" + r.appId + "&noncestr=" + r.nonceStr + "&package=" + r.packageValue
                + "&partnerid=" + r.partnerId + "&prepayid=" + r.prepayId + "&timestamp=" + r.timeStamp + "&").hashCode()), r.sign);
        assertEquals("0.00", RetrofitManager.create(IUserApi.class).getUserInfo().execute().body()
                .data.info.getDriver_extend().getMargin_money());
    }

    @Test
    public void refundWithItsDialogAndRecords() throws Exception {
        TestServer.login("13800000001");
        // The returned user still records the deposit, and it is reused below after the deposit
        // has been refunded.
        UserInfoBean.UserInfo stale = payDeposit();
        CashDepositActivity deposit = open(CashDepositActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashDepositActivity.class));
        assertEquals("500.00", text(deposit, R.id.tv_money));
        deposit.findViewById(R.id.btn_refund).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(deposit.getString(R.string.cashdepositactvity_text2), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> "0.00".equals(text(deposit, R.id.tv_money)));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.btn_recharge).getVisibility());

        // A refund of a deposit no longer held shows the server's reason.
        UserInfo.setUserInfo(stale);
        CashDepositActivity again = open(CashDepositActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashDepositActivity.class));
        again.findViewById(R.id.btn_refund).performClick();
        TestServer.await(() -> again.findViewById(R.id.tv_refund_fail_reason).getVisibility() == View.VISIBLE);
        assertEquals("您没有可退还的保证金", text(again, R.id.tv_refund_fail_reason));

        DepositRecordActivity records = open(DepositRecordActivity.class, click(again, R.id.tv_right_item1));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_deposit_record)).getRefreshableView();
        TestServer.await(() -> list.getCount() == 3);
    }

    @Test
    public void loadMoreDoesNotRepeatTheLog() throws Exception {
        TestServer.login("13800000001");
        // Ten pay-and-refund rounds fill the log with enough entries that the list can load more.
        for (int i = 0; i < 10; i++) {
            payDeposit();
            RetrofitManager.create(IMarginPay.class).marginRefund().execute();
        }
        DepositRecordActivity records = open(DepositRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositRecordActivity.class));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pull_deposit_record)).getRefreshableView();
        TestServer.await(() -> list.getCount() == 21);
        // The dialog shown for the first load is kept, so a different latest dialog after
        // scrolling proves a second request was made.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        // Selecting the last row scrolls to the end of the list, which is what triggers loading
        // more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first != ShadowDialog.getLatestDialog()); // the load-more ran
        awaitIdleHud();
        // The count must not change after load-more, because rows already shown must not be added
        // again.
        assertEquals(21, list.getCount());
    }

    @Test
    public void failedRefreshLetsTheNextPullRun() throws Exception {
        TestServer.login("13800000001");
        payDeposit();
        DepositRecordActivity records = open(DepositRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), DepositRecordActivity.class));
        PullToRefreshListView pull = records.findViewById(R.id.pull_deposit_record);
        TestServer.await(() -> pull.getRefreshableView().getCount() > 1);
        awaitIdleHud();
        // The refresh that follows fails; the test checks that this failure does not block a later
        // pull.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:1/");
        // pull returns whether a refresh started; the second pull must start too, which it could
        // not if the failed one had left the list still refreshing.
        assertTrue(pull.pull(PullToRefreshBase.Mode.PULL_FROM_START));
        awaitIdleHud();
        TestServer.start();
        assertTrue(pull.pull(PullToRefreshBase.Mode.PULL_FROM_START));
        TestServer.await(() -> !pull.isRefreshing());
    }
}
