package com.smartskill.common.pojo;

/** Values the host app hands to the SDK at start-up. The network classes read the base URL here. */
public class RunTimeAppConfig {
    private static final RunTimeAppConfig INSTANCE = new RunTimeAppConfig();

    private String baseUrl;
    private boolean analyticsEnabled;
    private int analyticsId;

    public static RunTimeAppConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public int getAnalyticsId() {
        return analyticsId;
    }

    public void setAnalytics(boolean enabled, int id) {
        analyticsEnabled = enabled;
        analyticsId = id;
    }
}
