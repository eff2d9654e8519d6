package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The group an ad is served under: its show-count cap, play rate and the group keys whose caps
 * apply to it.
 */
public final class AdGroup {
    public int limit = -1;
    public double rate = 1.0;
    private String[] keys = new String[0];

    public static AdGroup fromJson(JSONObject json) {
        AdGroup group = new AdGroup();
        group.limit = json.optInt("limit", -1);
        group.rate = json.optDouble("rate", 1.0);
        JSONArray jKeys = json.optJSONArray("keys");
        if (jKeys != null) {
            group.keys = new String[jKeys.length()];
            for (int i = 0; i < jKeys.length(); i++) {
                group.keys[i] = jKeys.optString(i);
            }
        }
        return group;
    }

    public final String[] getKeys() {
        return this.keys;
    }
}
