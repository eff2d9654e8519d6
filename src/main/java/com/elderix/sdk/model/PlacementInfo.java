package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * A placement of the app as the ad server's config describes it: the group it draws ads from and
 * how it serves them.
 */
public final class PlacementInfo {
    public String key = null;
    public String id = null;
    public String name = null;
    public String adType = null;
    public String adUnitId = null;
    public String groupName = null;
    public boolean blocking = false;
    public PlacementType type = PlacementType.NORMAL;
    public JSONObject config = null;

    public static PlacementInfo fromJson(JSONObject json) {
        PlacementInfo info = new PlacementInfo();
        info.key = json.optString("key", null);
        info.id = json.optString("id", info.key);
        info.name = json.optString("name", info.key);
        info.adType = json.optString("ad_type", null);
        info.adUnitId = json.optString("ad_unit_id", null);
        info.groupName = json.optString("group", null);
        info.blocking = json.optBoolean("blocking", false);
        info.type = PlacementType.parse(json.optString("type", null));
        info.config = json.optJSONObject("config");
        return info;
    }

    /** A placement equals the key it is named by. */
    public final boolean equals(String key) {
        return key != null && key.equals(this.key);
    }

    @Override
    public final String toString() {
        return "[" + this.key + "][" + this.groupName + "]";
    }
}
