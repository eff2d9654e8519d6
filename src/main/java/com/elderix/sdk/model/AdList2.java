/*
 * Parses the ad server's placement config into two lists, placement groups and placements,
 * building each entry with PlacementInfo.fromJson, and looks up placements by key. A missing array
 * leaves its list empty, while an entry that is not a JSON object makes fromJson throw.
 */
package com.elderix.sdk.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The placement config the ad server sends: the app's placements and the groups they draw from.
 */
public final class AdList2 {
    public List<PlacementInfo> placementGroups = new ArrayList<>();
    public List<PlacementInfo> placements = new ArrayList<>();

    public static AdList2 fromJson(JSONObject json) throws Exception {
        AdList2 list = new AdList2();
        JSONArray jGroups = json.optJSONArray("placement_groups");
        if (jGroups != null) {
            for (int i = 0; i < jGroups.length(); i++) {
                list.placementGroups.add(PlacementInfo.fromJson(jGroups.getJSONObject(i)));
            }
        }
        JSONArray jPlacements = json.optJSONArray("placements");
        if (jPlacements != null) {
            for (int i = 0; i < jPlacements.length(); i++) {
                list.placements.add(PlacementInfo.fromJson(jPlacements.getJSONObject(i)));
            }
        }
        return list;
    }

    /** The placement named by the key, or null. */
    public final PlacementInfo getPlacement(String key) {
        // Scans only the placements list, in order, and returns the first entry whose equals
        // accepts the key string; placementGroups are never searched.
        for (PlacementInfo info : this.placements) {
            if (info.equals(key)) {
                return info;
            }
        }
        return null;
    }
}
