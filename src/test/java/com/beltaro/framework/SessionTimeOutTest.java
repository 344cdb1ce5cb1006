/*
 * Two ways a logged-in user is sent back to the login screen, and both reset login_type in
 * preferences to "0". In one, the server forgets the session, so the main screen's requests lead
 * to SessionTimeOutActivity, whose dialog confirm opens LoginActivity. In the other, a
 * forbidden-login event posted on the default EventBus makes the main screen show a tagged dialog
 * fragment whose confirm does the same.
 */
package com.beltaro.framework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.beltaro.R;
import com.beltaro.auth.login.LoginActivity;
import com.beltaro.framework.action.EventAction;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.beltaro.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A timed-out session and a forbidden account on the main screen. */
@RunWith(AppTestRunner.class)
public class SessionTimeOutTest {

    /**
     * Polls until an activity of the given class has been started, then returns a fresh intent to
     * it rather than the captured one. Each poll takes one intent off the shadow's queue, so
     * intents to other classes are dropped along the way.
     */
    private static Intent nextOf(MainActivity main, Class<?> type) {
        TestServer.await(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        });
        return new Intent(main, type);
    }

    @Test
    public void timedOutSessionAsksToLogInAgain() {
        TestServer.login("13800000001");
        TestServer.reset(); // the server forgets the session
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's first requests fail on the forgotten session, and that failure is what
        // starts SessionTimeOutActivity.
        Intent timeout = nextOf(main, SessionTimeOutActivity.class);

        SessionTimeOutActivity a = Robolectric.buildActivity(SessionTimeOutActivity.class, timeout).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // "0" is the logged-out value, against the "1" that TestServer.login writes.
        assertEquals("0", new SharedPreferencesUtils(a, "beltaro").getValue("login_type", String.class));
    }

    @Test
    public void forbiddenAccountOnMainClearsLogin() {
        TestServer.login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new EventAction(new Intent(), "e_message_forbidden_login"));
        // The dialog fragment appears only after the event is handled, so the test waits for its
        // tag instead of reading it at once.
        TestServer.await(() -> main.getFragmentManager().findFragmentByTag("forbidden_login_dialog") != null);
        Dialog dialog = ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("forbidden_login_dialog")).getDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        nextOf(main, LoginActivity.class);
        assertEquals("0", new SharedPreferencesUtils(main, "beltaro").getValue("login_type", String.class));
    }
}
