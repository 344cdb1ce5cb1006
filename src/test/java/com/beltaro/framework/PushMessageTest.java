/*
 * Drives a push message through the Umeng push agent while a user is logged in on the main screen,
 * then checks each effect the app's handler has. The "msg" preference flag becomes true, the phone
 * vibrates, and the main screen's badge shows. An overlay view is also added to the window manager
 * with the message body, and its cancel button removes it again.
 */
package com.beltaro.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.beltaro.R;
import com.beltaro.framework.view.BadgeView;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.SharedPreferencesUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A pushed message reaches the application's handler and lights the message badge. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {

    @Test
    public void messageShowsOverlayAndBadge() throws Exception {
        TestServer.login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PushAgent.getInstance(app).deliver(new UMessage("通知", "您有新的运单"));
        // The handler's work is posted to the main looper, so it must be idled before any effect
        // can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(new SharedPreferencesUtils(app, "beltaro").getObject("msg", Boolean.class));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // mBadgeView is private to MainActivity, so it is read by reflection with setAccessible.
        java.lang.reflect.Field badge = MainActivity.class.getDeclaredField("mBadgeView");
        badge.setAccessible(true);
        assertEquals(View.VISIBLE, ((BadgeView) badge.get(main)).getVisibility());

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        // The overlay is picked out of every view the shadow window manager holds as the one
        // containing bt_cacel; get() throws if no such view was added.
        View overlay = shadow.getViews().stream().filter(v -> v.findViewById(R.id.bt_cacel) != null).findFirst().get();
        assertEquals("您有新的运单", ((TextView) overlay.findViewById(R.id.tv_message)).getText().toString());
        // Clicking cancel must take the overlay out of the window manager's views, which the next
        // line checks by identity.
        overlay.findViewById(R.id.bt_cacel).performClick();
        assertTrue(!shadow.getViews().contains(overlay));
    }
}
