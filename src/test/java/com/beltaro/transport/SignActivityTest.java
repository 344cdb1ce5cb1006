/*
 * Checks signing in at the warehouse and out of it through SignActivity, opened from the row of
 * order 4001 on the transport tab. sign is the shared path. The first tap toasts because no
 * location is known yet, Gps.locate supplies one, and the second tap submits, after which the
 * screen finishes with a success toast. The first test then follows the started services to the
 * location tracker and the saved order id. The second covers the dialog that asks to turn GPS on,
 * including its do-not-ask-again checkbox.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.service.LocationService;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in at the warehouse and out of it. */
@RunWith(AppTestRunner.class)
public class SignActivityTest {

    private static void sign(MainActivity main, int button) {
        rowView(main, "4001", button).performClick();
        SignActivity sign = Jobs.open(main);
        sign.findViewById(R.id.btn_start_navi).performClick();
        // Before a location arrives, the tap yields st_message6 instead of signing.
        assertEquals(sign.getString(R.string.st_message6), ShadowToast.getTextOfLatestToast());
        Gps.locate(() -> sign.mCurrentLocation != null);
        sign.findViewById(R.id.btn_start_navi).performClick();
        TestServer.await(() -> sign.isFinishing());
        assertEquals(sign.getString(R.string.st_message4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInStartsTheTrackThenSignOut() {
        TestServer.login("13800000001");
        Gps.allow();
        MainActivity main = Jobs.transportTab();
        sign(main, R.id.bt_sign);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may start before it, so the queue is read until the LocationService
        // intent turns up.
        while (!LocationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The tracked order id is stored in the beltaro preferences under track_transport_id.
        assertEquals("4001", RuntimeEnvironment.getApplication().getSharedPreferences("beltaro", Context.MODE_PRIVATE)
                .getString("track_transport_id", null));
        // After sign-in the row offers the out-of-warehouse sign button, and after sign-out it
        // offers the receipt button.
        TestServer.await(() -> rowView(main, "4001", R.id.bt_out_warehouse_sign).getVisibility() == View.VISIBLE);

        sign(main, R.id.bt_out_warehouse_sign);
        TestServer.await(() -> rowView(main, "4001", R.id.btn_receipt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void gpsOffAsksToTurnItOnUntilTold() {
        TestServer.login("13800000001");
        Gps.allow();
        // GPS is permitted but its provider is disabled, which makes the screen show the turn-on
        // dialog.
        shadowOf(Gps.manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Jobs.transportTab();
        rowView(main, "4001", R.id.bt_sign).performClick();
        // The intent is peeked before Jobs.open so the same screen can be rebuilt from it later.
        Intent toSign = shadowOf(main).peekNextStartedActivity();
        SignActivity sign = Jobs.open(main);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cb_is_alert) != null);
        ((CheckBox) Jobs.inDialog(R.id.cb_is_alert)).setChecked(true);
        Jobs.inDialog(R.id.btn_confirm).performClick();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(sign).getNextStartedActivity().getAction());

        ShadowDialog.reset();
        // A second SignActivity started from the same intent must not show the dialog.
        org.robolectric.Robolectric.buildActivity(SignActivity.class, toSign).setup();
        // Yielding and then an always-true await give pending work a chance to run before the
        // dialog is checked.
        Thread.yield();
        TestServer.await(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(R.id.cb_is_alert) == null);
    }
}
