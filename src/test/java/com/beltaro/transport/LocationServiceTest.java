/*
 * Checks that LocationService reports the driver's position to the Yuntu table and records a
 * signed order's track. Opening the main screen asks for the service; the test builds the service
 * itself from that intent and feeds fixes until row 1001 appears at longitude 121.4 with
 * transport_status "0". The saved alarm intent, passed to AlarmReceiver, starts the service again.
 * After signStartWriteDb for order 4001, fixes write local track rows and update the same Yuntu
 * row to status "1". Opening SessionTimeOutActivity stops the service, and destroying it leaves no
 * alarm scheduled.
 */
package com.beltaro.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.beltaro.bean.YuntuSearchBean;
import com.beltaro.db.LocationDBHelper;
import com.beltaro.framework.MainActivity;
import com.beltaro.framework.SessionTimeOutActivity;
import com.beltaro.receiver.AlarmReceiver;
import com.beltaro.retrofit.IYunTuApi;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.service.LocationService;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** The driver's position reported to the Yuntu table, and a signed order's track. */
@RunWith(AppTestRunner.class)
public class LocationServiceTest {

    /**
     * Searches the Yuntu table with the filter "_name:1001". It returns null unless exactly one
     * row matches, so two rows with that name also read as absent.
     */
    private static YuntuSearchBean.Data row() {
        try {
            YuntuSearchBean found = RetrofitManager.create(IYunTuApi.class).yunTuSearch(
                    LocationService.YUNTU_TABLE_ID, "_name:1001", 1, 1, LocationService.YUNTU_KEY).execute().body();
            // found is not checked for null, so an empty response body ends in a
            // NullPointerException here.
            return found.count == 1 ? found.datas.get(0) : null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes started services off the shadow queue until a LocationService intent turns up; any
     * other services are dropped, and the result is null if none is queued.
     */
    private static Intent nextStart(Application app) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null
                && !LocationService.class.getName().equals(i.getComponent().getClassName())) {
        }
        return i;
    }

    /**
     * Counts the local track rows stored for capacity id 4001.
     */
    private static int trackRows() {
        LocationDBHelper db = new LocationDBHelper(RuntimeEnvironment.getApplication());
        try (Cursor c = db.getReadableDatabase().query(LocationDBHelper.Location.TABLE_NAME, null,
                LocationDBHelper.Location.CAPACITY_ID + "=?", new String[]{"4001"}, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void reportsCreateThenUpdateAndWritesTheSignedTrack() {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.login("13800000001");
        Gps.allow();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // One second of looper time lets the main screen's start-up work run before the
        // started-service queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent start = nextStart(app);
        // The controller keeps a single service instance, so the later startCommand reaches the
        // same object with the next start id.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        Gps.locate(() -> row() != null);
        YuntuSearchBean.Data created = row();
        // The location string holds longitude first. substring(0, 5) of a value such as
        // "121.400000" gives "121.4", so extra digits do not matter. A shorter string would throw.
        assertEquals("121.4", created._location.split(",")[0].substring(0, 5));
        assertEquals("0", created.transport_status);

        // the alarm starts the service again; a signed order's track is written too
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent keeps the broadcast intent, and that intent is handed to the
        // receiver by hand below.
        Intent alarm = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        LocationService.signStartWriteDb(app, "4001");
        new AlarmReceiver().onReceive(app, alarm);
        // The receiver must start LocationService again; this is checked before the service is
        // run.
        assertEquals(LocationService.class.getName(), nextStart(app).getComponent().getClassName());
        service.startCommand(0, 2);
        // Both conditions must hold together: track rows written for 4001 and the remote row now
        // marked "1".
        Gps.locate(() -> trackRows() > 0 && "1".equals(row().transport_status));
        // The same _id shows the second report updated the existing row instead of adding another.
        assertEquals(created._id, row()._id);

        Robolectric.buildActivity(SessionTimeOutActivity.class).setup();
        assertEquals(LocationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Destroying the service must leave no alarm pending, so it is not started again.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
