/*
 * Covers agreeing to and refusing extra work on TransportOrderExtraWorkActivity, which is reached
 * through the right header item of the transport tab. open logs in, opens the screen and waits
 * until the action area of order 4004 is in the list. row finds a view inside an order's list row
 * and returns null while that row is absent, so waits can poll it. After an answer the row swaps
 * its action area for a status text, and the history tab lists orders that were already answered.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.inDialog;
import static com.beltaro.transport.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubApiServer;

/** Extra work, opened from the transport tab's header. */
@RunWith(AppTestRunner.class)
public class TransportOrderExtraWorkActivityTest {

    private static TransportOrderExtraWorkActivity open() {
        TestServer.login("13800000001");
        MainActivity main = Jobs.transportTab();
        main.findViewById(R.id.tv_right_item1).performClick();
        TransportOrderExtraWorkActivity extra = Jobs.open(main);
        // Waiting for the row means the list has loaded, so callers can tap it straight away.
        TestServer.await(() -> row(extra, "4004", R.id.ll_extra_capacity_action) != null);
        return extra;
    }

    private static View row(TransportOrderExtraWorkActivity a, String id, int viewId) {
        View row = Jobs.row(a, R.id.lv_orders, id);
        // Returns null while the order's row is not in the list, which the await conditions rely
        // on.
        return row == null ? null : row.findViewById(viewId);
    }

    @Test
    public void agreeTodaysExtraWorkThenSeeHistory() {
        TransportOrderExtraWorkActivity extra = open();
        assertEquals(View.VISIBLE, row(extra, "4004", R.id.ll_extra_capacity_action).getVisibility());
        row(extra, "4004", R.id.tv_extra_capacity_agree).performClick();
        // Agreeing goes through a confirm dialog before the request is sent.
        inDialog(R.id.btn_confirm).performClick();
        TestServer.await(() -> extra.getString(R.string.st_message8).equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> row(extra, "4004", R.id.tv_order_status).getVisibility() == View.VISIBLE);
        assertEquals(extra.getString(R.string.capacityoraderextraworkadapter_agreed),
                text(row(extra, "4004", R.id.tv_order_status)));
        assertEquals(View.GONE, row(extra, "4004", R.id.ll_extra_capacity_action).getVisibility());

        // On the history tab, order 4005 shows with both its status and its actions hidden.
        extra.findViewById(R.id.rb_orader_extra_history).performClick();
        TestServer.await(() -> row(extra, "4005", R.id.tv_order_status) != null);
        assertEquals(View.GONE, row(extra, "4005", R.id.tv_order_status).getVisibility());
        assertEquals(View.GONE, row(extra, "4005", R.id.ll_extra_capacity_action).getVisibility());
    }

    @Test
    public void refuseFailsWithoutTheServerThenSucceeds() {
        TransportOrderExtraWorkActivity extra = open();
        // With the stub server stopped the refusal request fails, the load-failed toast appears
        // and the confirm dialog is closed anyway.
        StubApiServer.stopInProcess();
        row(extra, "4004", R.id.tv_extra_capacity_no_agree).performClick();
        inDialog(R.id.btn_confirm).performClick();
        TestServer.await(() -> extra.getString(R.string.common_hint_load_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A new screen is opened through open, and this time the refusal succeeds with
        // st_message10 and the canceled status.
        TransportOrderExtraWorkActivity again = open();
        row(again, "4004", R.id.tv_extra_capacity_no_agree).performClick();
        inDialog(R.id.btn_confirm).performClick();
        TestServer.await(() -> again.getString(R.string.st_message10).equals(ShadowToast.getTextOfLatestToast()));
        TestServer.await(() -> text(row(again, "4004", R.id.tv_order_status))
                .equals(again.getString(R.string.capacityoraderextraworkadapter_canceled)));
    }
}
