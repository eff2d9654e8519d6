/*
 * Parses the server's settings object into typed fields, starting from the field defaults so that
 * a null object or any absent key keeps them. Per-placement and per-group limits are copied into
 * private maps by fromJson and read through getters that turn an unknown key into 0.
 */
package com.elderix.sdk.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK-wide settings the ad server sends with the serving config.
 */
public final class ServerSettings {
    /** The app's own settings on the ad server. */
    public static final class AppConfig {
        public String appKey = null;
    }

    public boolean enabled = true;
    public long timeoutMs = 60000L;
    /**
     * Defaults are byte counts: 100 * 1024 * 1024 = 104857600 here, and 20 MiB below.
     */
    public long primaryCacheLimit = 100L * 1024 * 1024;
    public long secondaryCacheLimit = 20L * 1024 * 1024;
    public double errorSampleRate = 0.1;
    public AppConfig appConfig = null;
    private final Map<String, Long> placementLimits = new HashMap<>();
    private final Map<String, Long> groupLimits = new HashMap<>();

    /**
     * A null object returns the defaults, and appConfig then stays null, as it also does when the
     * "app" key is absent.
     */
    public static ServerSettings fromJson(JSONObject json) {
        ServerSettings s = new ServerSettings();
        if (json == null) {
            return s;
        }
        s.enabled = json.optBoolean("enabled", true);
        s.timeoutMs = json.optLong("timeout", s.timeoutMs);
        s.primaryCacheLimit = json.optLong("primary_cache_limit", s.primaryCacheLimit);
        s.secondaryCacheLimit = json.optLong("secondary_cache_limit", s.secondaryCacheLimit);
        s.errorSampleRate = json.optDouble("error_sample_rate", s.errorSampleRate);
        JSONObject app = json.optJSONObject("app");
        if (app != null) {
            s.appConfig = new AppConfig();
            // An app object without "app_key" still creates appConfig, with appKey left null.
            s.appConfig.appKey = app.optString("app_key", null);
        }
        readLimits(json.optJSONObject("placement_limits"), s.placementLimits);
        readLimits(json.optJSONObject("group_limits"), s.groupLimits);
        return s;
    }

    private static void readLimits(JSONObject json, Map<String, Long> into) {
        if (json == null) {
            return;
        }
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            // A value that is not a number is stored as 0, which the getters report the same as no
            // limit.
            into.put(k, json.optLong(k, 0));
        }
    }

    /** Most ads a placement may show in a session; 0 means no limit. */
    public final long getPlacementLimit(String placement) {
        Long v = this.placementLimits.get(placement);
        return v == null ? 0 : v;
    }

    /** Most ads a placement group may show in a session; 0 means no limit. */
    public final long getGroupLimit(String group) {
        Long v = this.groupLimits.get(group);
        return v == null ? 0 : v;
    }
}
