/*
 * Wraps an ad's settings JSON for lookups by AdConfigKey.
 */
package com.elderix.sdk.model.config;

import org.json.JSONObject;

/**
 * An ad's "settings" object, read by AdConfigKey.
 */
public final class AdSettings {
    private final JSONObject json;

    public AdSettings(JSONObject json) {
        // A null object is swapped for an empty one, so has then answers false and getEngageArea
        // returns null.
        this.json = json != null ? json : new JSONObject();
    }

    public final boolean has(AdConfigKey key) {
        return this.json.has(key.jsonKey());
    }

    public final EngageArea getEngageArea() {
        JSONObject area = this.json.optJSONObject(AdConfigKey.ENGAGE_AREA.jsonKey());
        return area == null ? null : EngageArea.fromJson(area);
    }
}
