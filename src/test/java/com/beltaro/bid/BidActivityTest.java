/*
 * Tests the quote lists: the user's own quotes in three tabs with paging and cancel, and the
 * quotes placed on a single bid, with their won entry first and a load-more that stops. Test data
 * is made by copying a stored record many times with BidTestData.copy. For own quotes, each copy
 * is also quoted on through the API before the screen opens. Lists are read through rows, a
 * load-more is set off by BidSectionFragmentTest.lastRow, and counts are awaited because every
 * page arrives from the server.
 */
package com.beltaro.bid;

import static com.beltaro.bid.BidSectionDetailTest.next;
import static com.beltaro.bid.BidSectionDetailTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidSectionBean;
import com.beltaro.retrofit.IUserApi;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My quotes (three tabs, paging, cancel) and the quotes on one bid. */
@RunWith(AppTestRunner.class)
public class BidActivityTest {

    /**
     * Laying the list out creates the row views getChildAt reads. getCount is one above the rows
     * shown: 1 under 共0条 and 25 once all 24 quotes are loaded, so 21 marks a first page of 20, and
     * getChildAt(1) is the first row.
     */
    private static ListView rows(Activity a, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** My quotes, opened after quoting on 24 copies of bid 2001. */
    private static Activity myTwentyFourQuotes() throws Exception {
        TestServer.login("13800000001");
        BidTestData.copy("bids", "2001", 24, "91");
        // Copies are numbered "91" plus 1 to 24, that is 911 to 9124, and each gets a quote.
        for (int i = 1; i <= 24; i++) {
            RetrofitManager.create(IBidSectionApi.class).quotePrice("91" + i, "1001", "300", "准时", "0").execute();
        }
        return Robolectric.buildActivity(BidActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void myQuotesPageCancelAndTabs() throws Exception {
        Activity bids = myTwentyFourQuotes();
        // The header total counts every quote, while the list holds the first page only.
        TestServer.await(() -> text(bids, R.id.tv_bid_number).equals("共24条") && rows(bids, R.id.pull_lv_bids).getCount() == 21);
        BidSectionFragmentTest.lastRow(bids.findViewById(R.id.pull_lv_bids));
        TestServer.await(() -> rows(bids, R.id.pull_lv_bids).getCount() == 25);

        // cancel the first quote: the list comes back from page 1 without it
        String first = ((TextView) rows(bids, R.id.pull_lv_bids).getChildAt(1).findViewById(R.id.tv_line_name)).getText().toString();
        // The confirm dialog must be answered before the cancel goes out; the total then drops to
        // 23 while the reload shows a single page again.
        rows(bids, R.id.pull_lv_bids).getChildAt(1).findViewById(R.id.btn_cancel_price).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> text(bids, R.id.tv_bid_number).equals("共23条"));
        assertEquals("已成功取消报价", ShadowToast.getTextOfLatestToast());
        assertEquals(21, rows(bids, R.id.pull_lv_bids).getCount());
        assertNotEquals(first, ((TextView) rows(bids, R.id.pull_lv_bids).getChildAt(1).findViewById(R.id.tv_line_name)).getText().toString());

        // The won tab holds one quote and the unbid tab none.
        bids.findViewById(R.id.rb_has_bid).performClick();
        TestServer.await(() -> text(bids, R.id.tv_bid_number).equals("共1条"));
        assertEquals("已中标", text(rows(bids, R.id.pull_lv_bids).getChildAt(1), R.id.tv_bid_status));
        bids.findViewById(R.id.rb_unbid).performClick();
        TestServer.await(() -> text(bids, R.id.tv_bid_number).equals("共0条"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The quotes on one bid from the unbid tab: the won quote first, other plates masked, a load-more that ends. */
    @Test
    public void quotesOnOneBid() throws Exception {
        TestServer.login("13800000003");
        BidTestData.copy("offers", "3003", 25, "81");
        Activity bids = Robolectric.buildActivity(BidActivity.class).setup().get();
        // the first tab's answer lands before the switch (a later one would fill the unbid tab)
        TestServer.await(() -> rows(bids, R.id.pull_lv_bids).getCount() == 2);
        bids.findViewById(R.id.rb_unbid).performClick();
        // Account 13800000003's unbid tab shows a first page of 20; its first row's price info
        // button opens the bid's quotes.
        TestServer.await(() -> rows(bids, R.id.pull_lv_bids).getCount() == 21);
        rows(bids, R.id.pull_lv_bids).getChildAt(1).findViewById(R.id.btn_price_info).performClick();
        Activity info = open(next(BidPriceInfoActivity.class));
        // The quotes screen starts at 22 entries and grows to 28 after one load-more, with the won
        // quote in the first row and its plate not shown as 粤B12345.
        TestServer.await(() -> rows(info, R.id.pull_lv_price_info).getCount() == 22);
        View won = rows(info, R.id.pull_lv_price_info).getChildAt(1);
        assertEquals("中标", text(won, R.id.tv_bid_status));
        assertNotEquals("粤B12345", text(won, R.id.tv_car_number));
        BidSectionFragmentTest.lastRow(info.findViewById(R.id.pull_lv_price_info));
        TestServer.await(() -> rows(info, R.id.pull_lv_price_info).getCount() == 28);
        // The test ends only once the screen is still open and no dialog is left showing after the
        // last page.
        TestServer.await(() -> !((com.beltaro.framework.AppBaseActivity) info).isFinishing()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
    }

    /** A switch to the unbid tab while the first tab's next page is on its way: each tab keeps its own rows and paging. */
    @Test
    public void tabSwitchDuringLoadMore() throws Exception {
        Activity bids = myTwentyFourQuotes();
        TestServer.await(() -> rows(bids, R.id.pull_lv_bids).getCount() == 21);
        BidSectionFragmentTest.lastRow(bids.findViewById(R.id.pull_lv_bids));
        // The switch comes before the first tab's next page answers; settle lets that answer land.
        bids.findViewById(R.id.rb_unbid).performClick();
        TestServer.settle();
        assertEquals("共0条", text(bids, R.id.tv_bid_number));
        // The unbid tab shows no rows, and the late page was not put into it.
        assertEquals(1, rows(bids, R.id.pull_lv_bids).getCount());
        bids.findViewById(R.id.rb_bidding).performClick();
        // Back on the first tab, without waiting, its rows are the same 21, so the late page was
        // not appended; its paging was not advanced either, since the next load-more brings 25 as
        // in the first test.
        assertEquals(21, rows(bids, R.id.pull_lv_bids).getCount());
        BidSectionFragmentTest.lastRow(bids.findViewById(R.id.pull_lv_bids));
        TestServer.await(() -> rows(bids, R.id.pull_lv_bids).getCount() == 25);
    }

    /** The quotes on one bid: a load-more that fails (server away) does not block the next one. */
    @Test
    public void quotesLoadMoreAfterFailure() throws Exception {
        TestServer.login("13800000003");
        BidTestData.copy("offers", "3003", 25, "81");
        BidSectionBean.Entity bid = new BidSectionBean.Entity();
        bid.bid = "2004";
        // Opened straight by intent, with only the bid number set on the entry.
        Activity info = Robolectric.buildActivity(BidPriceInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BidPriceInfoActivity.class).putExtra(BidPriceInfoActivity.PARAM_BID_ENTRY, bid)).setup().get();
        TestServer.await(() -> text(info, R.id.tv_bid_number).equals("21"));
        TestServer.settle();
        String api = System.getProperty(RetrofitManager.API_PROPERTY);
        // Pointing the API property at local port 9 makes the next load-more fail; toasts are
        // cleared so that the failure's toast is the one awaited.
        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        ShadowToast.reset();
        BidSectionFragmentTest.lastRow(info.findViewById(R.id.pull_lv_price_info));
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        System.setProperty(RetrofitManager.API_PROPERTY, api);
        RetrofitManager.create(IUserApi.class).login("13800000003", "123456", "test").execute(); // new client, new session
        // After the failure, a second load-more is still accepted and reaches 28.
        BidSectionFragmentTest.lastRow(info.findViewById(R.id.pull_lv_price_info));
        TestServer.await(() -> rows(info, R.id.pull_lv_price_info).getCount() == 28);
    }
}
