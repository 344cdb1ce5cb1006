package com.beltaro.testing;

import com.beltaro.retrofit.RetrofitManager;

import stubserver.StubApiServer;

/**
 * Starts the API server stand-in (stubs/server) in this JVM on a free port of 127.0.0.1, once, and
 * points the app at it through the beltaro.api setting. Call {@link #reset()} in a test's @Before.
 */
public final class TestServer {

    private TestServer() {
    }

    /** Starts the server if needed, sets beltaro.api to it and answers its base URL. */
    public static String start() {
        try {
            String base = StubApiServer.startInProcess();
            System.setProperty(RetrofitManager.API_PROPERTY, base);
            return base;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server if needed and gives it the data file's state again. */
    public static String reset() {
        String base = start();
        try {
            StubApiServer.get().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return base;
    }

    /** The last verification code the server made for a phone number. */
    public static String code(String phone) {
        start();
        return StubApiServer.get().lastCode(phone);
    }
}
