package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * When the SDK's stored configs were last written, for the debug snapshot.
 */
public final class StoredData {
    public long placementConfigTime = 0;
    public long servingConfigTime = 0;
    public long adListTime = 0;

    public static JSONObject toJson(StoredData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("ph_cfg", data.placementConfigTime);
            json.put("serving_cfg", data.servingConfigTime);
            json.put("ad_list", data.adListTime);
        } catch (Exception ignored) {
        }
        return json;
    }
}
