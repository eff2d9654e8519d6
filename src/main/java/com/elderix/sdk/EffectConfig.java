/*
 * Builds one group's effect settings from its JSON object. A missing dismiss_time leaves -1, and a
 * missing types array leaves an empty array, so callers never get a null array.
 */
package com.elderix.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Card effects of a placement group: which effects apply and when the card dismisses itself.
 */
public final class EffectConfig {
    private long dismissTime = -1;
    private String[] effectTypes = new String[0];

    static EffectConfig fromJson(JSONObject json) {
        EffectConfig config = new EffectConfig();
        config.dismissTime = json.optLong("dismiss_time", -1);
        JSONArray types = json.optJSONArray("types");
        if (types != null) {
            // The array is sized to the JSON array, and each slot takes optString's value, so a
            // non-string entry becomes its text form and the length always matches.
            config.effectTypes = new String[types.length()];
            for (int i = 0; i < types.length(); i++) {
                config.effectTypes[i] = types.optString(i);
            }
        }
        return config;
    }

    public final long getDismissTime() {
        return this.dismissTime;
    }

    public final String[] getEffectTypes() {
        return this.effectTypes;
    }
}
