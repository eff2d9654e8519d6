/*
 * Holds a trigger's JSON text and its parsed object. parse returns null for null input and throws
 * on malformed JSON. An instance without a parsed object reports no keys and null values.
 */
package com.elderix.sdk.triggerresponse;

import org.json.JSONException;
import org.json.JSONObject;

public final class TriggerConfig {
    String json = null;
    JSONObject jsonObject = null;

    public static TriggerConfig parse(String str) throws JSONException {
        if (str == null) {
            return null;
        }
        TriggerConfig triggerConfig = new TriggerConfig();
        triggerConfig.json = str;
        triggerConfig.jsonObject = new JSONObject(triggerConfig.json);
        return triggerConfig;
    }

    public final boolean hasKey(String str) {
        if (this.jsonObject == null) {
            return false;
        }
        return this.jsonObject.has(str);
    }

    public final String getValue(String str) {
        if (this.jsonObject == null) {
            return null;
        }
        // optString gives "" for a missing key and the text form of any non-string value.
        return this.jsonObject.optString(str);
    }

    @Override
    public final String toString() {
        return this.json != null ? this.json : "";
    }
}
