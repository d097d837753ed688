/*
 * Immutable set of values handed to SmartSkill.init: a base URL, an analytics on/off flag and an
 * analytics id, stored exactly as passed with no checks.
 */
package com.dalterix.init;

public class SmartSkillConfig {
    private final String baseUrl;
    private final boolean analyticsEnabled;
    private final int analyticsId;

    public SmartSkillConfig(String baseUrl, boolean analyticsEnabled, int analyticsId) {
        this.baseUrl = baseUrl;
        this.analyticsEnabled = analyticsEnabled;
        this.analyticsId = analyticsId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public int getAnalyticsId() {
        return analyticsId;
    }
}
