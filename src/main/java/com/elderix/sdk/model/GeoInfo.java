package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * Where the ad server places the device: country and region codes.
 */
public final class GeoInfo {
    public String country = null;
    public int region = -1;

    public static GeoInfo fromJson(JSONObject json) {
        GeoInfo info = new GeoInfo();
        info.country = json.optString("country", null);
        info.region = json.optInt("region", -1);
        return info;
    }
}
