/*
 * One test logs in through TestServer, reads the declared activities from the package manager,
 * starts each with an empty Intent and gathers qualifying failures into a list checked once at the
 * end, so one broken screen does not hide the others.
 */
package com.beltaro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Each Activity that the manifest declares opens without a missing resource or a view of another
 * class than its code casts to. Screens that need their caller's extras may stop on those.
 */
@RunWith(AppTestRunner.class)
public class ManifestScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityOpens() throws Exception {
        TestServer.login("13800000001");
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.beltaro", PackageManager.GET_ACTIVITIES);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo activity : info.activities) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(activity.name);
                // setup drives create, start, post-create, resume and visible; the empty Intent
                // gives each screen no extras.
                Robolectric.buildActivity(type, new Intent()).setup();
                // Idling the main looper runs posted work, so errors from deferred inflation are
                // caught too.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                // Walks the cause chain because the real error may be wrapped; the first matching
                // cause is recorded and the rest of the chain skipped.
                for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                    if (cause instanceof Resources.NotFoundException || cause instanceof InflateException
                            || cause instanceof ClassCastException) {
                        failed.add(activity.name + ": " + cause);
                        break;
                    }
                }
            }
        }
        // All failures are joined into the assertion message, one per line, so a single run lists
        // every broken screen.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
