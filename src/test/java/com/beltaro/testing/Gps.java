package com.beltaro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The device's GPS for the AMap location client, which listens on the system LocationManager
 * under Robolectric. Its fixes carry no address: AMap's reverse geocoding server is out of reach.
 */
public final class Gps {

    private Gps() {
    }

    /** Location allowed and GPS on, as a driver's phone is set. */
    public static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    public static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS reports the driver at 31.2 N 121.4 E until the condition holds. */
    public static void locate(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(31.2);
            l.setLongitude(121.4);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager()).simulateLocation(l);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        TestServer.await(done);
    }
}
