package com.beltaro.bid;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubApiServer;

/** Test data for the bid and transport tests: more rows in the server stand-in than its seed holds. */
public final class BidTestData {

    private BidTestData() {
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> table(String name) throws Exception {
        Field f = StubApiServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<JsonObject>) f.get(StubApiServer.get());
    }

    /** Copies row `id` of a server table (bids, offers, transports) n times under the ids prefix+1..n. */
    public static void copy(String table, String id, int n, String prefix) throws Exception {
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
}
