/*
 * Reads the tracking-pixel timeout and retry count from JSON; a null object or a missing or
 * non-numeric key keeps the defaults of 10000 and 3.
 */
package com.elderix.sdk.config;

import org.json.JSONObject;

/**
 * How third-party tracking pixels are sent.
 */
public final class TrackingSettings {
    public int requestTimeout = 10000;
    public int retryCount = 3;

    public static TrackingSettings fromJson(JSONObject json) {
        TrackingSettings s = new TrackingSettings();
        if (json != null) {
            s.requestTimeout = json.optInt("request_timeout", s.requestTimeout);
            s.retryCount = json.optInt("retry_count", s.retryCount);
        }
        return s;
    }
}
