package com.beltaro.transport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchLocTest {
    @Test public void loc() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager slm = shadowOf(lm);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2); l.setLongitude(121.4); l.setAccuracy(5); l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        //slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        final List<AMapLocation> got = new ArrayList<>();
        AMapLocationClient client = new AMapLocationClient(c);
        AMapLocationClientOption o = new AMapLocationClientOption();
        o.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        o.setInterval(2000);
        client.setLocationOption(o);
        client.setLocationListener(loc -> { System.out.println("GOT " + loc + " err " + loc.getErrorCode()); got.add(loc); });
        client.startLocation();
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Location l2 = new Location(LocationManager.GPS_PROVIDER);
            l2.setLatitude(31.2); l2.setLongitude(121.4); l2.setAccuracy(5); l2.setTime(System.currentTimeMillis());
            l2.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            slm.simulateLocation(l2);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Thread.sleep(100);
        }
        System.out.println("RESULT got=" + got.size() + " " + (got.isEmpty() ? "" : got.get(0).getErrorCode() + " " + got.get(0).getErrorInfo()));
    }
}
