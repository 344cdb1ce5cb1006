/*
 * Drives the quote screens against the test server and checks what the driver sees at each step:
 * the deposit gate and its payment, the refusal toasts of a new and of a changed quote, the
 * experience-tag picker, the confirm and success dialogs, and the blacklist dialog. The shared
 * helpers from BidSectionDetailTest open screens and follow started activities, while price and
 * shownDialog here cover the two checks the tests repeat. Each test logs a user in first, because
 * every later request and screen runs as that user, and the first test must pay the deposit and
 * reload the user before the quote button opens the quote screen.
 */
package com.beltaro.bid;

import static com.beltaro.bid.BidSectionDetailTest.detailFromList;
import static com.beltaro.bid.BidSectionDetailTest.loginWithDefaults;
import static com.beltaro.bid.BidSectionDetailTest.next;
import static com.beltaro.bid.BidSectionDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.PaidPayTask;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.UserInfo;
import com.beltaro.wallet.cashdeposit.RechargeDepositSuccessActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new quote behind the deposit gate, a changed quote, the experience tags. */
@RunWith(AppTestRunner.class)
@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class QuotePriceTest {

    /**
     * Enters a price, presses confirm and reads the latest toast at once, so only refusals shown
     * synchronously can be checked; a price that passes raises no toast here and leaves the
     * previous one in place.
     */
    private static void price(Activity quote, String price, String expectToast) {
        ((EditText) quote.findViewById(R.id.et_driver_price)).setText(price);
        quote.findViewById(R.id.btn_confirm).performClick();
        assertEquals(expectToast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for a showing dialog that has a confirm button, so a dialog of another layout that
     * happens to be the latest keeps the wait going instead of being returned.
     */
    private static Dialog shownDialog() {
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Gate, deposit paid by Alipay (paid by test code), the checks of preparedQuote, tags, offer/create. */
    @Test
    public void quoteBehindDepositGate() throws Exception {
        loginWithDefaults("13800000001");
        Activity detail = detailFromList();
        // The first dialog on the detail screen is the deposit gate, and its confirm leads to the
        // recharge screen.
        shownDialog().findViewById(R.id.btn_confirm).performClick(); // 去缴纳
        Activity recharge = open(next(com.beltaro.wallet.cashdeposit.RechargeDepositActivity.class));
        recharge.findViewById(R.id.rl_alipay).performClick();
        shadowOf(recharge.getMainLooper()).idle(); // ButterKnife's debounce
        recharge.findViewById(R.id.btn_recharge).performClick();
        // getNextStartedActivity removes each intent it returns, so the loop drains earlier starts
        // until the success screen shows up.
        TestServer.await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(RechargeDepositSuccessActivity.class.getName());
        });
        // Stores the server's current user record locally, so the reopened detail works from the
        // state after the payment rather than the earlier one.
        UserInfo.setUserInfo(RetrofitManager.create(IUserApi.class).getUserInfo().execute().body().data.info);

        detail = detailFromList();
        // An effectively final copy, needed because the lambda below cannot capture the reassigned
        // detail variable.
        Activity d = detail;
        TestServer.await(() -> "长期CQ-2001".equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString()));
        // Clears old toasts so the success wait further down cannot match a leftover one.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_quote).performClick();
        Dialog conflict = shownDialog(); // 4002 runs on the bid's first day
        assertTrue(((TextView) conflict.findViewById(R.id.tv_message)).getText().toString().contains("时间冲突"));
        conflict.findViewById(R.id.btn_confirm).performClick();
        Activity quote = open(next(QuotePriceActivity.class));

        // Refusals come in this order: empty and leading-zero input such as 0350 are malformed, 9
        // is under the 10 minimum, 20001 is over the 20000 maximum, and 340 passes the price
        // checks but fails on the empty bid text.
        price(quote, "", "请输入正确的报价");
        price(quote, "0350", "请输入正确的报价");
        price(quote, "9", "报价不能低于10元");
        price(quote, "20001", "报价不能高于20000元");
        price(quote, "340", "请输入竞标语");

        // Up to five tags come back into the quote text
        quote.findViewById(R.id.tv_choose_bid_desc).performClick();
        Intent pickTags = next(ExperienceCollectionActivity.class);
        Activity tags = open(pickTags);
        RecyclerView rv = tags.findViewById(R.id.rv_experience_collect);
        // Measuring and laying out the RecyclerView makes it bind holders for the first rows;
        // without a layout findViewHolderForAdapterPosition returns null and the clicks below
        // would throw.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // Six taps where only five are allowed, so the sixth is refused with the limit toast.
        for (int i = 0; i < 6; i++) {
            rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title).performClick();
        }
        assertEquals("最多选5个", ShadowToast.getTextOfLatestToast());
        tags.findViewById(R.id.btn_confirm).performClick();
        // Robolectric does not pass results between activities, so the tag screen's result intent
        // is handed to the quote screen by hand.
        shadowOf(quote).receiveResult(pickTags, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        // Each chosen tag is followed by a comma and a space, the last one included.
        assertEquals("生鲜农产品, 食品行业, 快消品, 电子产品, 图书, ",
                ((EditText) quote.findViewById(R.id.et_bid_option)).getText().toString());

        ((EditText) quote.findViewById(R.id.et_driver_price)).setText("340");
        quote.findViewById(R.id.btn_confirm).performClick();
        Dialog confirm = shownDialog(); // bid 2001 needs a cart, not the back seats out
        assertEquals("需要小推车, ", ((TextView) confirm.findViewById(R.id.tv_deliver_notice)).getText().toString());
        confirm.findViewById(R.id.btn_confirm).performClick(); // confirm the quote
        TestServer.await(() -> "报价成功".equals(ShadowToast.getTextOfLatestToast()));
        Dialog success = shownDialog(); // each button says what it does: confirm goes back to the bid list
        assertEquals("继续抢线路", ((TextView) success.findViewById(R.id.btn_confirm)).getText().toString());
        assertEquals("查看我的报价", ((TextView) success.findViewById(R.id.btn_cancel)).getText().toString());
        success.findViewById(R.id.btn_confirm).performClick();
        next(MainActivity.class);
        // Reads the first offer of the driver's normal list and expects the new 340 quote there.
        assertEquals("340", RetrofitManager.create(IBidSectionApi.class).loadBidDriverOffer("normal", 1)
                .execute().body().data.list.get(0).price);
    }

    /** A limited bid needs the limit box (preparedQuote's limitation check); a blacklisted driver's offer/create answers -305: the blacklist dialog. */
    @Test
    public void blacklistedDriverSeesDialog() throws Exception {
        TestServer.login("13800000003");
        // Marks bid 2002 as limited directly in the server's table, before its detail is fetched,
        // so the fetched entry carries the limit.
        BidTestData.table("bids").stream().filter(b -> b.get("id").getAsString().equals("2002"))
                .forEach(b -> b.addProperty("limitation", "1"));
        BidSectionDetailBean entry = RetrofitManager.create(IBidSectionApi.class).loadBidSectionDetailByBid("2002")
                .execute().body().data;
        // The quote screen is opened straight from the fetched entry, without going through the
        // detail screen.
        Activity quote = open(new Intent(RuntimeEnvironment.getApplication(), QuotePriceActivity.class).putExtra("entry", entry));
        CheckBox limit = quote.findViewById(R.id.cb_limit_line_dispach);
        // A limited bid starts with the limit box ticked; unticking it hides the notice.
        assertTrue(limit.isChecked());
        limit.performClick();
        assertEquals(View.GONE, quote.findViewById(R.id.tv_limit_notice).getVisibility());
        // The bid text is still empty here, yet the limit refusal is the toast shown, so the limit
        // check runs before the bid-text check.
        price(quote, "200", "请勾选同意限线路配送");
        limit.performClick();
        ((EditText) quote.findViewById(R.id.et_bid_option)).setText("准时");
        quote.findViewById(R.id.btn_confirm).performClick();
        shownDialog().findViewById(R.id.btn_confirm).performClick();
        // The blacklist dialog is looked up in the platform fragment manager under its tag once
        // offer/create has answered.
        TestServer.await(() -> quote.getFragmentManager().findFragmentByTag("blacklist_dialog") != null);
    }

    /** From my quotes, change the price: the checks of preparedModify, offer/changeprice, then my quotes. */
    @Test
    public void changeQuote() throws Exception {
        TestServer.login("13800000003");
        Activity bids = Robolectric.buildActivity(BidActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) bids.findViewById(R.id.pull_lv_bids)).getRefreshableView();
        TestServer.await(() -> list.getCount() == 2);
        // A layout pass is needed before getChildAt returns row views.
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).findViewById(R.id.btn_modify_price).performClick();
        Activity detail = open(next(BidSectionDetailActivity.class));
        TestServer.await(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().toString().endsWith("2001"));
        detail.findViewById(R.id.btn_modify_quote).performClick();
        Activity quote = open(next(QuotePriceActivity.class));
        // The quote screen opens with the offer's current price, 330, already filled in.
        assertEquals("330", ((EditText) quote.findViewById(R.id.et_driver_price)).getText().toString());

        // Changing a quote has its own rules: 05 is malformed, 9 is refused as too small, and 331
        // is above the original 330; 300 passes, so the toast asserted for it is still the one
        // left by 331, and the success toast is awaited next.
        price(quote, "", "请输入正确的报价");
        price(quote, "05", "请输入正确的报价");
        price(quote, "9", "报价金额过小");
        price(quote, "331", "修改后的报价不能高于原报价");
        price(quote, "300", "修改后的报价不能高于原报价");
        TestServer.await(() -> "修改报价成功".equals(ShadowToast.getTextOfLatestToast()));
        next(BidActivity.class);
        // Only the start is compared, so any characters the server puts after 300 are accepted.
        assertTrue(RetrofitManager.create(IBidSectionApi.class).loadBidDriverOffer("normal", 1)
                .execute().body().data.list.get(0).price.startsWith("300"));
    }
}
