/*
 * Checks that DriverNeedToKnowItemActivity downloads an agreement page, stores it as a file under
 * the app's files directory, and keeps showing that file until the server reports a new version
 * for it. Each step opens a fresh activity with open and polls its WebView through page. Between
 * openings the tests edit the stub server's seed JSON, read by reflection, to change the page
 * text, its version, or to make the download fail. The failure test checks that nothing is kept
 * from a failed fetch, so the next opening downloads again.
 */
package com.beltaro.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.beltaro.R;
import com.beltaro.retrofit.RetrofitManager;
import com.beltaro.testing.AppTestRunner;
import com.beltaro.testing.TestServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubserver.StubApiServer;

/** The two agreements, downloaded once per version and kept in a file. */
@RunWith(AppTestRunner.class)
public class DriverNeedToKnowItemActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so the download is already
     * started when the WebView with id wv_view is returned for polling.
     */
    static WebView open(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DriverNeedToKnowItemActivity.class);
        i.putExtra(DriverNeedToKnowItemActivity.AGREEMENT_TYPE, type);
        return Robolectric.buildActivity(DriverNeedToKnowItemActivity.class, i).setup().get().findViewById(R.id.wv_view);
    }

    static String page(WebView w) {
        // Returns null in two cases: nothing has been loaded yet, or the last load carried null
        // data; the failure test depends on the second case.
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pageIsDownloadedThenShownFromItsFileWhileTheVersionStays() throws Exception {
        TestServer.login("13800000001");
        // seed is the stub server's private, mutable response data, so later edits change what the
        // next request returns within the same test.
        JsonObject seed = ReflectionHelpers.getField(StubApiServer.get(), "seed");
        WebView first = open(DriverNeedToKnowItemActivity.COMPENSATE);
        TestServer.await(() -> page(first) != null && page(first).contains("理赔条例"));
        // Waiting until the file exists makes sure it has been written before the content changes
        // below; otherwise the second opening could still be downloading and show the new text.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "compensate.html");
        TestServer.await(file::exists);

        // Only the content changes, not the version, so a correct second opening must still show
        // the first text read from the file.
        seed.getAsJsonObject("agreements").addProperty("compensate", "<p>理赔条例 第二版</p>");
        WebView cached = open(DriverNeedToKnowItemActivity.COMPENSATE);
        TestServer.await(() -> page(cached) != null);
        assertTrue(page(cached).contains("理赔条例") && !page(cached).contains("第二版"));

        // Setting the compensate version to "2" makes the stored file stale, so the third opening
        // must download again and show the second edition.
        seed.getAsJsonObject("default_info").getAsJsonObject("version").addProperty("compensate", "2");
        WebView updated = open(DriverNeedToKnowItemActivity.COMPENSATE);
        TestServer.await(() -> page(updated) != null && page(updated).contains("第二版"));
    }

    @Test
    public void aFailedDownloadIsFetchedAgainNextTime() {
        TestServer.login("13800000001");
        JsonObject agreements = ((JsonObject) ReflectionHelpers.getField(StubApiServer.get(), "seed")).getAsJsonObject("agreements");
        // The original element is kept so it can be put back for the retry.
        com.google.gson.JsonElement html = agreements.remove("post_control");
        agreements.add("post_control", com.google.gson.JsonNull.INSTANCE);  // the server fails on it
        WebView first = open(DriverNeedToKnowItemActivity.POST_CONTROL);
        // The wait is for any load call, not for text, because the expected page data here is
        // null.
        TestServer.await(() -> shadowOf(first).getLastLoadDataWithBaseURL() != null);
        assertEquals(null, page(first));

        // The HTML is restored without changing the version, so the page can only appear if the
        // failed attempt left no file or version that blocks the fetch.
        agreements.add("post_control", html);
        WebView again = open(DriverNeedToKnowItemActivity.POST_CONTROL);
        TestServer.await(() -> page(again) != null && page(again).contains("运输管理协议"));
    }
}
