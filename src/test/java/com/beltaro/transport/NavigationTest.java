/*
 * Drives the transport tab's navigation choices under Robolectric. A row's navigation button opens
 * a dialog with two entries. The station entry hands off to an external map app, and the warehouse
 * entry starts NavigationActivity with the coordinates as extras. The first test shows the station
 * entry failing with a toast until the package manager can resolve the map intent, then routes to
 * the warehouse and feeds a location to the opened screen's client. assertRoute is the shared
 * check of the started intent's target and its latitude and longitude extras.
 */
package com.beltaro.transport;

import static com.beltaro.transport.Jobs.inDialog;
import static com.beltaro.transport.Jobs.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static com.beltaro.transport.Jobs.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.beltaro.R;
import com.beltaro.framework.MainActivity;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.Gps;
import com.beltaro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Navigation to the warehouse or a station. */
@RunWith(AppTestRunner.class)
public class NavigationTest {

    /**
     * Both extras default to 0 when absent, so a missing coordinate fails the check unless 0 is
     * expected. The 1e-6 tolerance absorbs double rounding.
     */
    private static void assertRoute(Intent toNavigation, double lat, double lng) {
        assertEquals(NavigationActivity.class.getName(), toNavigation.getComponent().getClassName());
        assertEquals(lat, toNavigation.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(lng, toNavigation.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void chooseTheWarehouseRouteOrTheAmapApp() {
        TestServer.login("13800000001");
        Gps.allow();
        MainActivity main = Jobs.transportTab();
        rowView(main, "4001", R.id.tv_navigation).performClick();
        inDialog(R.id.tv_navi_delivery_station).performClick();
        // Nothing resolves the map intent yet, so the app shows this toast instead of starting an
        // activity.
        assertEquals("用户没有安装高德地图，启动高德地图失败", ShadowToast.getTextOfLatestToast());

        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://myLocation?sourceApplication=beltaro"))
                .addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.autonavi.minimap";
        app.activityInfo.name = "Map";
        // Once this resolve info is registered the same intent resolves, so the next attempt
        // starts the map app rather than toasting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(amap, app);
        rowView(main, "4001", R.id.tv_navigation).performClick();
        inDialog(R.id.tv_navi_delivery_station).performClick();
        assertEquals(amap.getData(), shadowOf(main).getNextStartedActivity().getData());

        rowView(main, "4001", R.id.tv_navigation).performClick();
        inDialog(R.id.tv_navi_warehouse).performClick();
        // peek, unlike get, leaves the route intent queued for whatever reads it next.
        assertRoute(shadowOf(main).peekNextStartedActivity(), 22.533013, 113.930476);
        NavigationActivity navigation = Jobs.open(main);
        // the map draws through GL, which Robolectric lacks: the fix reaching the screen's client is checked
        java.util.List<com.amap.api.location.AMapLocation> fixes = new java.util.ArrayList<>();
        ((AMapLocationClient) ReflectionHelpers.getField(navigation, "mLocationClient")).setLocationListener(fixes::add);
        // The condition handed to Gps.locate holds once the listener has received at least one
        // location.
        Gps.locate(() -> !fixes.isEmpty());
        idle();
        assertEquals(31.2, fixes.get(0).getLatitude(), 0.01);
        // st_message6 is the toast SignActivityTest sees when navigation is asked for before any
        // location exists, so it must not be the latest toast here.
        assertNotEquals(navigation.getString(R.string.st_message6), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationMapStartsTheRoute() {
        TestServer.login("13800000001");
        MainActivity main = Jobs.transportTab();
        // Opens the station map directly rather than through a row, using the coordinates
        // assertRoute later expects on the route intent.
        StationInMapActivity.startThisActivity(main, "科技园站", new LatLng(22.54, 113.95));
        StationInMapActivity station = Jobs.open(main);
        station.findViewById(R.id.btn_start_navi).performClick();
        assertRoute(shadowOf(station).getNextStartedActivity(), 22.54, 113.95);
    }
}
