/*
 * Opens the wallet the way a user reaches it, from the third tab of MainActivity, and checks its
 * balance, card status and the screens its rows lead to. fromMine, openWallet and click are shared
 * with the other wallet and deposit tests: fromMine logs in and returns the intent a row of that
 * tab starts, openWallet builds MyWalletActivity and waits for its amount, and click returns the
 * intent that a single click starts. One account has a bound card and one has none, and the test
 * for each checks the rows that differ.
 */
package com.beltaro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.traderecord.TradeRecordActivity;
import com.beltaro.wallet.bank.BankcardInfoActivity;
import com.beltaro.wallet.bank.BindBankcardActivity;
import com.beltaro.wallet.withdraw.WithdrawActivity;
import com.beltaro.wallet.withdraw.WithdrawRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The wallet from the Mine tab and the balance detail. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /** Logs in, opens the Mine tab of MainActivity and clicks one of its rows. */
    static Intent fromMine(String phone, int rowId) {
        TestServer.login(phone);
        // The three permissions are granted before MainActivity is built, so its setup runs with
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CALL_PHONE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        return click(main, rowId);
    }

    /** Opens the wallet as the Mine tab does and waits for bank/info. */
    static MyWalletActivity openWallet(String phone) {
        Intent intent = fromMine(phone, R.id.rl_my_wallet);
        assertEquals(MyWalletActivity.class.getName(), intent.getComponent().getClassName());
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
        TextView amount = wallet.findViewById(R.id.tv_amount);
        // The amount gains a decimal point only once the server's answer has been shown, so its
        // presence is the sign that loading has finished.
        TestServer.await(() -> amount.getText().toString().contains("."));
        return wallet;
    }

    static Intent click(android.app.Activity a, int id) {
        // Idling before the click runs work that is still pending, such as click debouncing, so
        // the click is not swallowed. Idling after it runs any start that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing; the intent is also removed, so the next
        // call sees only its own start.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void walletShowsBalanceCardAndOpensItsScreens() {
        MyWalletActivity wallet = openWallet("13800000001");
        assertEquals("1280.50", ((TextView) wallet.findViewById(R.id.tv_amount)).getText().toString());
        // A bound card leaves the status empty; the unbound account shows a text there instead.
        assertEquals("", ((TextView) wallet.findViewById(R.id.tv_driver_card_status)).getText().toString());
        Intent card = click(wallet, R.id.ll_bank_card);
        assertEquals(BankcardInfoActivity.class.getName(), card.getComponent().getClassName());
        assertNotNull(card.getSerializableExtra("bean"));
        assertEquals(TradeRecordActivity.class.getName(), click(wallet, R.id.ll_trade_recode).getComponent().getClassName());

        // The balance detail with frozen and withdrawable money.
        Intent detail = click(wallet, R.id.ll_withdraw);
        assertEquals(AccountMoneyDetailActivity.class.getName(), detail.getComponent().getClassName());
        AccountMoneyDetailActivity money = Robolectric.buildActivity(AccountMoneyDetailActivity.class, detail).setup().get();
        assertEquals("200.00", ((TextView) money.findViewById(R.id.tv_frozen_money)).getText().toString());
        // The withdrawable amount is the balance minus the frozen money: 1280.50 minus 200.00
        // gives 1080.50.
        assertEquals("1080.50", ((TextView) money.findViewById(R.id.tv_withdraw_money)).getText().toString());
        Intent withdraw = click(money, R.id.btn_withdraw);
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        assertNotNull(withdraw.getSerializableExtra("bean"));
        assertEquals(WithdrawRecordActivity.class.getName(), click(money, R.id.tv_right_item1).getComponent().getClassName());
    }

    @Test
    public void withoutCardTheRowsLeadToBinding() {
        MyWalletActivity wallet = openWallet("13800000002");
        assertEquals("未绑定", ((TextView) wallet.findViewById(R.id.tv_driver_card_status)).getText().toString());
        // Without a bound card, both the card row and withdraw send the user to bind a card first.
        assertEquals(BindBankcardActivity.class.getName(), click(wallet, R.id.ll_bank_card).getComponent().getClassName());
        Intent detail = click(wallet, R.id.ll_withdraw);
        AccountMoneyDetailActivity money = Robolectric.buildActivity(AccountMoneyDetailActivity.class, detail).setup().get();
        assertEquals(BindBankcardActivity.class.getName(), click(money, R.id.btn_withdraw).getComponent().getClassName());
    }
}
