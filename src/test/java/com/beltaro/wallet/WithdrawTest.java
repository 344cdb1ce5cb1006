/*
 * Drives the wallet's withdraw screens under Robolectric against TestServer, checking each
 * screen's text and the Intent it starts. withdraw() types an amount, clicks and returns the toast
 * that follows. records() builds the records screen from an Intent and hands back its inner
 * ListView. The tests cover a full withdrawal through to its detail, the refusals, and loading a
 * second page of records.
 */
package com.beltaro.wallet;

import static com.beltaro.wallet.WalletTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BankInfoBean;
import com.beltaro.retrofit.IBankCardApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.wallet.withdraw.WithdrawActivity;
import com.beltaro.wallet.withdraw.WithdrawRecordActivity;
import com.beltaro.wallet.withdraw.WithdrawRecordDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing, the records by month and page, and a record's detail. */
@RunWith(AppTestRunner.class)
public class WithdrawTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String withdraw(Activity a, String amount) throws InterruptedException {
        // Clearing old toasts first means the wait below only ends on the toast from this click,
        // not on one left over from an earlier call.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_amount)).setText(amount);
        // A test that withdraws twice would otherwise have its second click dropped.
        Thread.sleep(1100); // the button takes one click a second
        a.findViewById(R.id.btn_withdraw).performClick();
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ListView records(Intent intent) {
        // Checking the target first makes a wrong navigation fail here, with a clear message,
        // rather than later while the screen is built.
        assertEquals(WithdrawRecordActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawRecordActivity a = Robolectric.buildActivity(WithdrawRecordActivity.class, intent).setup().get();
        // The rows live in the list inside the pull-to-refresh wrapper, not in the wrapper itself.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_lv_record)).getRefreshableView();
    }

    @Test
    public void withdrawOpensRecordsAndDetail() throws Exception {
        MyWalletActivity wallet = WalletTest.openWallet("13800000001");
        // Each click(...) gives back the Intent that the click started, and that Intent builds the
        // next screen: wallet, then balance detail, then withdraw.
        AccountMoneyDetailActivity money = Robolectric.buildActivity(AccountMoneyDetailActivity.class, click(wallet, R.id.ll_withdraw)).setup().get();
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, click(money, R.id.btn_withdraw)).setup().get();
        assertEquals("中国工商银行", text(w.getWindow().getDecorView(), R.id.tv_bank_name));
        assertEquals("提现处理已提交", withdraw(w, "100"));
        ListView list = records(shadowOf(w).getNextStartedActivity());
        // After the withdrawal the list shows two rows, and the new record is read from position
        // 1.
        TestServer.await(() -> list.getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("-100.00", text(row, R.id.tv_item_money));
        assertEquals("处理中", text(row, R.id.tv_order_status));
        // The first record shows its group mark; row 2 in the paging test shows it hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_groupmark).getVisibility());
        row.findViewById(R.id.ll_trade).performClick();
        Intent detail = shadowOf(w).getNextStartedActivity();
        assertEquals(WithdrawRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        View d = Robolectric.buildActivity(WithdrawRecordDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        assertEquals("-100.00", text(d, R.id.tv_money));
        assertEquals("处理中", text(d, R.id.tv_order_status));
    }

    @Test
    public void withdrawChecks() throws Exception {
        TestServer.login("13800000001");
        BankInfoBean bean = RetrofitManager.create(IBankCardApi.class).getBankInfo().execute().body().data;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawActivity.class).putExtra("bean", bean);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        // An empty amount is refused with the text from the activity_withdraw_text5 string
        // resource.
        assertEquals(w.getString(R.string.activity_withdraw_text5), withdraw(w, ""));
        assertEquals("可提现余额不足", withdraw(w, "5000"));

        // A card unbound since the wallet loaded.
        Gson gson = new Gson();
        // Going through a JSON tree changes one nested field without any setter on the bean, and
        // every other field keeps its value.
        JsonObject json = gson.toJsonTree(bean).getAsJsonObject();
        json.getAsJsonObject("info").addProperty("card_status", "unbind");
        intent.putExtra("bean", gson.fromJson(json, BankInfoBean.class));
        WithdrawActivity unbound = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        assertEquals("请先绑定银行卡", withdraw(unbound, "100"));
    }

    @Test
    public void recordsLoadTheNextPage() throws Exception {
        TestServer.login("13800000001");
        // Twenty-one expenses of "1" each have to succeed (errorCode 0) so that the records fill
        // more than one page.
        for (int i = 0; i < 21; i++) {
            assertEquals(0, RetrofitManager.create(IBankCardApi.class).driverExpense("1").execute().body().errorCode);
        }
        ListView list = records(new Intent(RuntimeEnvironment.getApplication(), WithdrawRecordActivity.class));
        TestServer.await(() -> list.getCount() == 21);
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.rl_groupmark).getVisibility());
        // Selecting the last row and then letting the main looper run is what makes the list ask
        // for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The next page adds one more row, taking the count from 21 to 22.
        TestServer.await(() -> list.getCount() == 22);
        // Row 1's group date has the form four digits, a dash, then two digits.
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.tv_group_date).matches("\\d{4}-\\d{2}"));
    }
}
