/*
 * Tests the bid detail screen reached two ways, from the first row of the bid tab on the main
 * screen and from a transport order. It checks the deposit reminder that blocks quoting in the
 * first case and is absent in the second, and the map screens the addresses open. Its static
 * helpers are shared with the other bid tests: next scans the application's started activities for
 * a given class, and open builds whatever activity an intent names.
 */
package com.beltaro.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.TransportOrderBean;
import com.beltaro.framework.MainActivity;
import com.beltaro.retrofit.INoticeApi;
import com.beltaro.retrofit.ITransportApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.transport.StationInMapActivity;
import com.beltaro.transport.WarehouseActivity;
import com.beltaro.utils.AppTextUtils;
import com.beltaro.utils.SharedPreferencesUtils;
import com.beltaro.wallet.cashdeposit.RechargeDepositActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bid detail from a row's quote button and from a transport order; the deposit gate; the maps. */
@RunWith(AppTestRunner.class)
public class BidSectionDetailTest {

    /** Logs in and keeps the server's default_info as SplashActivity does. */
    static void loginWithDefaults(String phone) throws Exception {
        TestServer.login(phone);
        // The server's default info is fetched with the new session and saved under default_info
        // in the beltaro preferences.
        new SharedPreferencesUtils(RuntimeEnvironment.getApplication(), "beltaro").setObject("default_info",
                RetrofitManager.create(INoticeApi.class).getDefaultInfo().execute().body().data);
    }

    /** Opens the bid tab and taps the quote button of the first row; answers the detail screen. */
    static Activity detailFromList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bid tab is the fragment tagged page1; its list counts more than one entry once a bid
        // is loaded.
        View tab = main.getSupportFragmentManager().findFragmentByTag("page1").getView();
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.pull_lv_bid_sections)).getRefreshableView();
        TestServer.await(() -> list.getCount() > 1);
        // Layout gives the list its row views, so getChildAt(1) is the first bid.
        list.layout(0, 0, 480, 2000);
        list.getChildAt(1).findViewById(R.id.btn_quote_price).performClick();
        return open(next(BidSectionDetailActivity.class));
    }

    /** The next activity started for cls (other starts, such as permission requests, are skipped). */
    static Intent next(Class<?> cls) {
        Intent i;
        do {
            // Every intent looked at is taken off the queue, skipped ones included, so a later
            // call cannot find them.
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(cls.getName())));
        // An exhausted queue gives null, and the assertion names the missing class.
        assertNotNull(cls.getName() + " not started", i);
        return i;
    }

    static Activity open(Intent intent) {
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent must name an explicit component; the unchecked cast assumes that class is
            // an Activity, and an unknown name becomes an IllegalStateException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailGateAndMaps() throws Exception {
        loginWithDefaults("13800000001");
        Activity detail = detailFromList();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null); // not the progress dialog
        // Account 13800000001 gets the payment reminder on a bid whose title is 长期CQ-2001.
        assertEquals("缴费提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("长期CQ-2001", text(detail, R.id.tv_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        next(RechargeDepositActivity.class);
        // After the reminder is confirmed and the deposit screen opened, quoting is still refused
        // with the deposit toast.
        detail.findViewById(R.id.btn_quote).performClick();
        assertEquals("需要缴纳保证金后才能报价，快去缴纳保证金吧", ShadowToast.getTextOfLatestToast());

        // The warehouse and stations links each open their map screen.
        detail.findViewById(R.id.tv_warehouse_position).performClick();
        assertNotNull(open(next(WarehouseActivity.class)));
        detail.findViewById(R.id.tv_station_positions_detail).performClick();
        assertNotNull(open(next(BidStationsLocationActivity.class)));
    }

    /** From a transport order (as TransportOrderAdapter opens it): loaded by transport/get/tid, no gate, transport info shown. */
    @Test
    public void detailFromTransportOrder() throws Exception {
        loginWithDefaults("13800000001");
        // The first order listed for getDayString(2), page 1, gives the bid id and the order
        // itself as extras, with fromBid set to 4.
        TransportOrderBean.Entity order = RetrofitManager.create(ITransportApi.class)
                .getTransportOrderListByDay(AppTextUtils.getDayString(2), 1).execute().body().data.list.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BidSectionDetailActivity.class)
                .putExtra("param_bid", order.bid_id).putExtra("param_bid_capacity_type", order).putExtra("fromBid", 4);
        Activity detail = open(intent);
        // The transport block becomes visible once the detail loads.
        TestServer.await(() -> detail.findViewById(R.id.ll_transport_info).getVisibility() == View.VISIBLE);
        assertEquals("长期CQ-2004", text(detail, R.id.tv_title));
        ViewGroup ll = detail.findViewById(R.id.ll_stations);
        // The last station row's address opens the station map.
        ll.getChildAt(ll.getChildCount() - 1).findViewById(R.id.tv_address).performClick();
        assertNotNull(open(next(StationInMapActivity.class)));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertEquals(null, d.findViewById(R.id.btn_cancel)); // no deposit gate
        }
    }
}
