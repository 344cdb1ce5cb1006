/*
 * Keeps a map from API path to canned JSON replies, filled once when the singleton is built.
 * Callers check isMockData for a path and, when it is true, read the stored JSON through
 * getMockData in place of a server reply. One fill-text entry is registered.
 */
package com.beltaro.retrofit;

import java.util.HashMap;
import java.util.Map;

public class MockDataManager {

    private static MockDataManager sMockDataManager;
    private Map<String, MockData> mockDataMap;

    private MockDataManager() {
        mockDataMap = new HashMap<>();
        loadMockData();
    }

    /**
     * Builds the map on the first call; later calls return the same instance.
     */
    public static MockDataManager getInstance() {
        if (sMockDataManager == null)
            sMockDataManager = new MockDataManager();
        return sMockDataManager;
    }

    /**
     * True only when the path is registered and its entry is flagged as mock; unknown paths give
     * false. Keys must match exactly: "/api/message/fill_text" matches, but the same path with a
     * query string does not.
     */
    public boolean isMockData(String url) {
        if (mockDataMap.containsKey(url)) {
            MockData mockData = mockDataMap.get(url);
            if (mockData != null)
                return mockData.isMock();
        }
        return false;
    }

    /**
     * Returns null for a null or unregistered url, and does not check the mock flag.
     */
    public MockData getMockData(String url) {
        if (url == null) {
            return null;
        }
        return mockDataMap.get(url);
    }

    private void loadMockData() {
        // 接口 收费（管理费）：收取8%管理费
        // Http Get

        MockData fillTextMockData = new MockData(
                "/api/message/fill_text",
                "{\n" +
                        "  \"data\": {\n" +
                        "    \"fill_text\": {\n" +
                        "      \"guanlifei\": \"收取8%管理费\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"errorMessge\": \"\",\n" +
                        "  \"errorCode\": 0,\n" +
                        "  \"successMessge\": \"\"\n" +
                        "}",
                true);
        mockDataMap.put("/api/message/fill_text", fillTextMockData);
    }

    /**
     * A non-static inner class, so each entry holds a reference to its manager. isMock lets an
     * entry stay registered while being switched off.
     */
    class MockData {
        private String url;
        private String mockJsonData;
        private boolean isMock;

        public MockData(String url, String mockJsonData, boolean isMock) {
            this.url = url;
            this.mockJsonData = mockJsonData;
            this.isMock = isMock;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMockJsonData() {
            return mockJsonData;
        }

        public boolean isMock() {
            return isMock;
        }
    }
}
