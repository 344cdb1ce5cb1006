/*
 * Tests the help screen and its topics. The phone rows open a confirm dialog and start an
 * ACTION_CALL intent only when CALL_PHONE is granted. Each topic row starts
 * HelpCounselDetailActivity, and each detail is built from that intent to check its title, image
 * and page. Two activities from another package are also built to check that their back view
 * finishes them. Every test first logs in a stub user through TestServer.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.zenverex.activity.DActivity;
import com.zenverex.activity.LeaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Help and its topics, and the two old screens that are built. */
@RunWith(AppTestRunner.class)
public class HelpCounselActivityTest {

    @Test
    public void phoneRowsCallThroughThePermissionAndTopicsOpenTheirDetail() {
        TestServer.login("13800000001");
        // The permission is granted, and a resolve entry is registered for this exact tel intent
        // so the call intent has an activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13700000000"));
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(dial, dialer);

        HelpCounselActivity a = Robolectric.buildActivity(HelpCounselActivity.class).setup().get();
        // The label has two spaces between the name and the number, and the number is the one the
        // first phone row dials below.
        assertEquals("李经理  13700000000", ((TextView) a.findViewById(R.id.tv_extendernum)).getText().toString());
        a.findViewById(R.id.rl_helpphone1).performClick();
        // Clicking the row only shows a dialog; the call intent is started from its btn_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000000", call.getDataString());

        // rows and titles are parallel arrays: index i pairs a row with the title its detail
        // screen must show, so both must keep the same order and length.
        int[] rows = {R.id.rl_driver_notice, R.id.rl_driver_quote_modify_help, R.id.rl_driver_sign_help, R.id.rl_driver_vetify_help};
        int[] titles = {R.string.helpcounsel_driver_notice, R.string.helpcounsel_driver_quote_modify_help,
                R.string.helpcounsel_driver_sign_help, R.string.helpcounsel_driver_vetify_help};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // The started intent is passed into the detail activity so its extras decide the title
            // and content.
            Activity d = Robolectric.buildActivity(HelpCounselDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            assertEquals(a.getString(titles[i]), ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            // Only the first topic hides iv_imageview1; the other three show it.
            assertEquals(i > 0 ? View.VISIBLE : View.GONE, d.findViewById(R.id.iv_imageview1).getVisibility());
            if (i == 0) {
                // The first topic loads a page bundled in the app's assets, not a remote URL.
                assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) d.findViewById(R.id.wv_counselweb)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void withoutThePermissionNoCallIsMade() {
        TestServer.login("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        HelpCounselActivity a = Robolectric.buildActivity(HelpCounselActivity.class).setup().get();
        a.findViewById(R.id.rl_helpphone2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Without the permission, confirming may start nothing or some other intent; the only
        // requirement is that no ACTION_CALL is started.
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
    }

    @Test
    public void oldScreensShowTheirLayoutAndGoBack() {
        TestServer.login("13800000001");
        // Both activities are built with explicit intents and checked the same way.
        for (Class<? extends Activity> c : java.util.Arrays.asList(DActivity.class, LeaveActivity.class)) {
            Activity a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.tv_back).getVisibility());
            a.findViewById(R.id.tv_back).performClick();
            // Idling the main looper runs any work the back click posted before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
        }
    }
}
