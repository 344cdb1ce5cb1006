package com.beltaro.bid;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubApiServer;

/** Test data for the bid tests: more rows in the server stand-in than its seed holds, and the test shadows. */
final class BidTestData {

    private BidTestData() {
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> table(String name) throws Exception {
        Field f = StubApiServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<JsonObject>) f.get(StubApiServer.get());
    }

    /** Copies row `id` of a server table (bids, offers) n times under the ids prefix+1..n. */
    static void copy(String table, String id, int n, String prefix) throws Exception {
        List<JsonObject> rows = table(table);
        JsonObject from = null;
        for (JsonObject r : rows) {
            if (id.equals(r.get("id").getAsString())) {
                from = r;
            }
        }
        for (int i = 1; i <= n; i++) {
            JsonObject r = new JsonParser().parse(from.toString()).getAsJsonObject();
            r.addProperty("id", prefix + i);
            if (table.equals("bids")) {
                r.addProperty("bid", prefix + i);
            }
            rows.add(r);
        }
    }

    /** The device's location: keeps the listener that the app registers; a test hands a fix to it. */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        static AMapLocationListener listener;
        static int starts;

        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void startLocation() {
            starts++;
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }

        static void deliver(String city, String adCode) {
            AMapLocation location = new AMapLocation("gps");
            location.setCity(city);
            location.setAdCode(adCode);
            location.setErrorCode(0);
            listener.onLocationChanged(location);
        }
    }

    /** Alipay set to paid by test code: answers 9000 and echoes the order string. */
    @Implements(className = "com.alipay.sdk.app.PayTask")
    public static class ShadowPayTask {
        @Implementation
        protected void __constructor__(Activity activity) {
        }

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean show) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
            return result;
        }
    }
}
