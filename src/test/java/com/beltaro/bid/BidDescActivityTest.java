/*
 * Checks the saved bid texts screen empty and then filled, where tapping a text returns it to the
 * caller as a result. It also checks that the delivery stations screen opens from a bid's detail.
 */
package com.beltaro.bid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.bean.BidSectionDetailBean;
import com.beltaro.retrofit.IBidSectionApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The saved bid texts and the delivery stations screen, opened by intent. */
@RunWith(AppTestRunner.class)
public class BidDescActivityTest {

    @Test
    public void savedTextsAndStations() throws Exception {
        TestServer.login("13800000001");
        Activity empty = Robolectric.buildActivity(BidDescActivity.class).setup().get();
        // With no saved texts, the empty view shows instead of the list.
        TestServer.await(() -> empty.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals("暂无竞标语", ((TextView) empty.findViewById(R.id.tv_no_data)).getText().toString());

        // Quoting with a text and "1" as the last argument leaves that text in the saved list,
        // which then counts 2 entries, with the text at position 1.
        RetrofitManager.create(IBidSectionApi.class).quotePrice("2001", "1001", "300", "熟悉南山", "1").execute();
        Activity texts = Robolectric.buildActivity(BidDescActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) texts.findViewById(R.id.pull_lv_bid_desc)).getRefreshableView();
        TestServer.await(() -> list.getCount() == 2);
        list.layout(0, 0, 480, 2000);
        // Tapping the row sets the text as the result under bid_desc.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("熟悉南山", shadowOf(texts).getResultIntent().getStringExtra("bid_desc"));

        BidSectionDetailBean bean = RetrofitManager.create(IBidSectionApi.class).loadBidSectionDetailByBid("2001").execute().body().data;
        // Started from the application context, so the intent is found through
        // BidSectionDetailTest.next, which reads the application's started activities.
        DeliveryStationActivity.startThisActivity(RuntimeEnvironment.getApplication(), bean);
        Intent intent = BidSectionDetailTest.next(DeliveryStationActivity.class);
        Activity stations = Robolectric.buildActivity(DeliveryStationActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, stations.getWindow().getDecorView().getVisibility());
    }
}
