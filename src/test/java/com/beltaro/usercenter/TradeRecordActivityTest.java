/*
 * Tests TradeRecordActivity, which lists the stub user's trades with one tab per trade type,
 * grouped under month headers. The first test opens it from the wallet, checks the first row and
 * its detail, and switches tabs. The second points the API at an unreachable address after the
 * list has loaded, so that both a refresh and the detail fail, and checks that their progress
 * indicators close. The third adds trades to the stub server's trade list and checks the headers.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.traderecord.TradeRecordActivity;
import com.beltaro.usercenter.traderecord.TradeRecordDetailActivity;
import com.beltaro.wallet.MyWalletActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubApiServer;

/** Trade records from the wallet, and a record's detail. */
@RunWith(AppTestRunner.class)
public class TradeRecordActivityTest {

    @Test
    public void tabsListByTypeAndARowOpensItsDetail() {
        TestServer.login("13800000001");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.ll_trade_recode).performClick();
        // The wallet's trade record row starts the trade record screen, and its intent is used to
        // build that screen.
        TradeRecordActivity a = Robolectric.buildActivity(TradeRecordActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_trade)).getRefreshableView();
        // Two rows: an extra row at position 0 and the one seeded freight trade at position 1.
        TestServer.await(() -> list.getCount() == 2);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(1);
        // The first trade always begins a month group, so its header is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_groupmark).getVisibility());
        assertEquals("运费", ((TextView) row.findViewById(R.id.tv_trade_type_cn)).getText().toString());
        row.findViewById(R.id.ll_trade).performClick();
        Activity detail = Robolectric.buildActivity(TradeRecordDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView fee = detail.findViewById(R.id.tv_d_service_charge);
        // The detail is loaded after the screen opens; the fee text ends with "%)" only after the
        // response arrives.
        TestServer.await(() -> fee.getText().toString().endsWith("%)"));
        assertEquals("5001", ((TextView) detail.findViewById(R.id.tv_trade_id)).getText().toString());

        a.findViewById(R.id.rb_driver_no_transport_trade).performClick();
        // After the tab switch the row is built fresh from the adapter, so the test reads the new
        // data instead of the child views laid out for the previous tab.
        TestServer.await(() -> list.getCount() == 2 && "奖励".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_trade_type_cn)).getText().toString()));
    }

    @Test
    public void failedLoadsEndThePullAndTheDetailsProgress() {
        TestServer.login("13800000001");
        TradeRecordActivity a = Robolectric.buildActivity(TradeRecordActivity.class).setup().get();
        PullToRefreshListView pull = a.findViewById(R.id.lv_trade);
        TestServer.await(() -> pull.getRefreshableView().getCount() == 2);
        pull.getRefreshableView().layout(0, 0, 480, 2000);
        pull.getRefreshableView().getChildAt(1).findViewById(R.id.ll_trade).performClick();
        // The intent is kept so the detail can be opened after the API is broken, which makes its
        // load fail.
        android.content.Intent open = shadowOf(a).getNextStartedActivity();

        System.setProperty(RetrofitManager.API_PROPERTY, "http://127.0.0.1:9/");
        assertTrue(pull.pull(PullToRefreshBase.Mode.PULL_FROM_START));
        TestServer.await(() -> !pull.isRefreshing());
        Activity detail = Robolectric.buildActivity(TradeRecordDetailActivity.class, open).setup().get();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !progress.isShowing());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void freightRowsAreSortedByTheMonthTheyAreGroupedBy() {
        TestServer.login("13800000001");
        // trades is the stub server's private list; trades added here are served by the next
        // request.
        List<JsonObject> trades = ReflectionHelpers.getField(StubApiServer.get(), "trades");
        // {date_time, trade day}: all three trade in one month, but their date_time months interleave.
        String[][] rows = {{"2020-01-05", "2020-03-01"}, {"2020-03-05", "2020-03-02"}, {"2020-01-20", "2020-03-03"}};
        for (int i = 0; i < rows.length; i++) {
            // Serializing and reparsing the first trade makes an independent copy, so editing it
            // leaves the seeded trade unchanged.
            JsonObject t = new JsonParser().parse(trades.get(0).toString()).getAsJsonObject();
            t.remove("transport_id");
            // The copies get ids 5900, 5901 and 5902.
            t.addProperty("id", "590" + i);
            t.addProperty("date_time", rows[i][0]);
            t.addProperty("trade_time", rows[i][1] + " 09:00:00");
            trades.add(t);
        }
        TradeRecordActivity a = Robolectric.buildActivity(TradeRecordActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_trade)).getRefreshableView();
        // Five rows: the extra row, the seeded trade, and the three copies.
        TestServer.await(() -> list.getCount() == 5);
        List<String> headers = new ArrayList<>();
        // The loop starts at 1 to skip the extra row at position 0.
        for (int i = 1; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.rl_groupmark).getVisibility() == View.VISIBLE) {
                headers.add(((TextView) row.findViewById(R.id.tv_group_date)).getText().toString());
            }
        }
        // Rows sorted by their grouping month, newest first, give 5901 (March) and then 5900 and
        // 5902 (January): one header each, plus the seeded trade's header, makes 3. Sorted by
        // trade day, the order would be 5900 (January), 5901 (March) and 5902 (January), giving 4
        // headers.
        assertEquals(3, headers.size());
        assertEquals(Arrays.asList("2020年03月", "2020年01月"), headers.subList(1, 3));
    }
}
