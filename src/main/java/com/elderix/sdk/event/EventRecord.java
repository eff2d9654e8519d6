/*
 * Holds one event as two JSON objects: a header filled once by the constructor, and a property
 * object filled through the chained put methods, putAll or setJson. toJson merges them by copying
 * each header entry to the top level and nesting the properties under "props". The static putRaw
 * writes a property into any JSONObject and only logs a failure, while the instance put methods
 * throw JSONException to the caller.
 */
package com.elderix.sdk.event;

import com.elderix.sdk.net.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event to upload: its header (app, type, target, time, session, device) and its properties.
 * flagged marks an event to upload at once.
 */
public final class EventRecord {
    /**
     * Property names are lower-cased EventKey names, except those copied by putAll, which keep
     * their keys as given.
     */
    public final JSONObject values = new JSONObject();
    public boolean flagged = false;
    private final JSONObject header = new JSONObject();

    public EventRecord(String appId, int batchSize, String type, int orientation, long timestamp, EventTarget target,
                       String sdkVersion, int screenHeight, List<String> keys, String clientId, int platform,
                       boolean enabled, JSONObject config, String coreVersion, String sessionId) {
        // Any exception while filling, for example a NullPointerException from a null target, is
        // logged, and the header keeps only the entries added before it.
        try {
            this.header.put("app_id", appId);
            this.header.put("batch", batchSize);
            this.header.put("type", type);
            this.header.put("orientation", orientation);
            this.header.put("time", timestamp);
            // For example, EventTarget.ADREQ is written as "adreq".
            this.header.put("target", target.name().toLowerCase(java.util.Locale.ROOT));
            this.header.put("sdk_version", sdkVersion);
            this.header.put("screen_height", screenHeight);
            // The "keys" entry is left out entirely when keys is null.
            if (keys != null) {
                this.header.put("keys", new JSONArray(keys));
            }
            this.header.put("client_id", clientId);
            this.header.put("platform", platform);
            // The config entry is written only when enabled is true and config is non-null.
            if (enabled && config != null) {
                this.header.put("config", config);
            }
            this.header.put("core_version", coreVersion);
            this.header.put("session_id", sessionId);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Failures are logged, not thrown, so a caller cannot tell whether the property was written.
     */
    public static void putRaw(JSONObject values, EventKey key, Object value) {
        try {
            values.put(EventKey.getKeyName(key), value);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public final EventRecord put(EventKey key, Object value) throws JSONException {
        this.values.put(EventKey.getKeyName(key), value);
        return this;
    }

    public final EventRecord put(EventKey key, int value) throws JSONException {
        return this.put(key, Integer.valueOf(value));
    }

    public final EventRecord put(EventKey key, long value) throws JSONException {
        return this.put(key, Long.valueOf(value));
    }

    /**
     * JSONObject rejects NaN and infinite numbers, so such a value throws JSONException here.
     */
    public final EventRecord put(EventKey key, double value) throws JSONException {
        return this.put(key, Double.valueOf(value));
    }

    /** Adds every property of the object. */
    public final EventRecord putAll(JSONObject data) throws JSONException {
        // A null object adds nothing; a key that already exists is overwritten by the new value.
        if (data != null) {
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String k = it.next();
                this.values.put(k, data.get(k));
            }
        }
        return this;
    }

    public final EventRecord setJson(JSONObject data) throws JSONException {
        return this.putAll(data);
    }

    /**
     * Builds a new object on each call; header entries come first, then "props".
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Iterator<String> it = this.header.keys(); it.hasNext(); ) {
                String k = it.next();
                json.put(k, this.header.get(k));
            }
            json.put("props", this.values);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return json;
    }
}
