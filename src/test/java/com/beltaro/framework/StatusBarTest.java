/*
 * Checks that on a settings screen and on the main tabs, the title bar sits at or below the status
 * bar once a status-bar inset is applied. The inset's height comes from the platform's
 * status_bar_height dimension. The helper applies the inset to the decor view, lays the view out
 * again, and compares the window position of the title's parent with that height.
 */
package com.beltaro.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import com.beltaro.R;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.usercenter.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The translucent, tinted status bar covers no screen's title bar: a screen's and the main tabs'. */
@RunWith(AppTestRunner.class)
public class StatusBarTest {

    /**
     * The title bar is taken as tv_title's parent. With a 24 px bar, a title bar at window y 0
     * fails and one at y 24 or more passes. bar > 0 keeps a zero dimension from passing trivially.
     */
    private static void assertTitleBelowStatusBar(Activity activity) {
        int bar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        View decor = activity.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, bar, 0, 0)).build());
        decor.requestLayout();
        // Idling runs the layout pass requested above, so the position read next reflects the
        // applied inset.
        shadowOf(Looper.getMainLooper()).idle();
        int[] title = new int[2];
        ((View) activity.findViewById(R.id.tv_title).getParent()).getLocationInWindow(title);
        assertTrue("title bar at " + title[1] + ", status bar " + bar, bar > 0 && title[1] >= bar);
    }

    @Test
    public void titleBarsStayBelowTheStatusBar() {
        TestServer.login("13800000001");
        assertTitleBelowStatusBar(Robolectric.buildActivity(SettingActivity.class).setup().get());
        assertTitleBelowStatusBar(Robolectric.buildActivity(MainActivity.class).setup().get());
    }
}
