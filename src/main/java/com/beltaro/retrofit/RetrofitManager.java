package com.beltaro.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltaro.AppApplication;
import com.beltaro.utils.Urls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instances of the app. All of them share one OkHttpClient, so the session
 * cookie that login starts goes with every later call, and after a restart too. When the system
 * property beltaro.api is set (e.g. http://127.0.0.1:8090/), it is the base of both the API and
 * the Yuntu calls; otherwise the addresses in Urls are used.
 */
public class RetrofitManager {

    public static final String API_PROPERTY = "beltaro.api";

    private static String sBase;
    private static OkHttpClient sClient;
    private static Retrofit sAppRetrofit;
    private static Retrofit sUploadFileRetrofit;
    private static Retrofit sGetStringRetrofit;
    private static Retrofit sYunTuRetrofit;

    private RetrofitManager() {
    }

    /**
     * IYunTuApi goes to the Yuntu base, every other interface to the API base.
     */
    public static <T> T create(Class<T> service) {
        if (service == IYunTuApi.class) {
            return getYunTuRetrofit().create(service);
        }
        return getAppRetrofit().create(service);
    }

    public static synchronized Retrofit getAppRetrofit() {
        init();
        if (sAppRetrofit == null) {
            sAppRetrofit = build(apiBase(), false);
        }
        return sAppRetrofit;
    }

    public static synchronized Retrofit getAppUploadFileRetrofit() {
        init();
        if (sUploadFileRetrofit == null) {
            sUploadFileRetrofit = build(apiBase(), false);
        }
        return sUploadFileRetrofit;
    }

    /**
     * Answers String calls with the raw body (the agreements are HTML).
     */
    public static synchronized Retrofit getAppGetStringRetrofit() {
        init();
        if (sGetStringRetrofit == null) {
            sGetStringRetrofit = build(apiBase(), true);
        }
        return sGetStringRetrofit;
    }

    public static synchronized Retrofit getYunTuRetrofit() {
        init();
        if (sYunTuRetrofit == null) {
            sYunTuRetrofit = build(sBase != null ? sBase : Urls.URL_YUNTU_BASE, false);
        }
        return sYunTuRetrofit;
    }

    /**
     * Sets the hosts on first use, and starts over when the beltaro.api setting has changed.
     */
    private static void init() {
        if (sClient != null && same(sBase, System.getProperty(API_PROPERTY))) {
            return;
        }
        Urls.initHost();
        sBase = System.getProperty(API_PROPERTY);
        sAppRetrofit = null;
        sUploadFileRetrofit = null;
        sGetStringRetrofit = null;
        sYunTuRetrofit = null;
        sClient = new OkHttpClient.Builder()
                .cookieJar(new PrefsCookieJar())
                .addInterceptor(new LocalInterceptor(sBase))
                .build();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private static String apiBase() {
        return sBase != null ? sBase : Urls.URL_BASE;
    }

    private static Retrofit build(String baseUrl, boolean scalars) {
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(sClient);
        if (scalars) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        return builder.addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * Answers the paths that MockDataManager marks as mocked, and sends requests for the hosts in
     * Urls to the beltaro.api base when it is set.
     */
    private static class LocalInterceptor implements Interceptor {

        private final HttpUrl mBase;

        LocalInterceptor(String base) {
            mBase = base == null ? null : HttpUrl.parse(base);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String path = request.url().encodedPath();
            if (MockDataManager.getInstance().isMockData(path)) {
                String json = MockDataManager.getInstance().getMockData(path).getMockJsonData();
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), json))
                        .build();
            }
            String host = request.url().host();
            if (mBase != null && (host.equals(hostOf(Urls.URL_BASE)) || host.equals(hostOf(Urls.URL_YUNTU_BASE)))) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(mBase.scheme())
                        .host(mBase.host())
                        .port(mBase.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }

        private static String hostOf(String url) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            return httpUrl == null ? "" : httpUrl.host();
        }
    }

    /**
     * Keeps the cookies in the app's preferences, by host and name, so that the session that
     * login starts outlives a restart of the process (LoginActivity's auto-login).
     */
    private static class PrefsCookieJar implements CookieJar {

        private SharedPreferences prefs() {
            return AppApplication.sAppContext.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        }

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = prefs().edit();
            for (Cookie cookie : cookies) {
                editor.putString(url.host() + " " + cookie.name(), cookie.toString());
            }
            editor.commit();
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Map.Entry<String, ?> kept : prefs().getAll().entrySet()) {
                if (kept.getKey().startsWith(url.host() + " ")) {
                    Cookie cookie = Cookie.parse(url, String.valueOf(kept.getValue()));
                    if (cookie != null && cookie.expiresAt() > now && cookie.matches(url)) {
                        result.add(cookie);
                    }
                }
            }
            return result;
        }
    }
}
