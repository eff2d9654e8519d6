/*
 * Parses an ad's tag filter JSON into an array of tag groups, one per inner array, keeping the
 * server's order.
 */
package com.elderix.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tag groups an ad asks of the user's tags ("groups": [[tag, ...], ...]).
 */
public final class TagFilter {
    public TagGroup[] groups = new TagGroup[0];

    public static TagFilter fromJson(JSONObject json) {
        TagFilter filter = new TagFilter();
        JSONArray jGroups = json.optJSONArray("groups");
        if (jGroups != null) {
            filter.groups = new TagGroup[jGroups.length()];
            for (int i = 0; i < jGroups.length(); i++) {
                JSONArray jGroup = jGroups.optJSONArray(i);
                // A slot that holds no array becomes an empty group, so every index of groups is
                // filled and none is null.
                filter.groups[i] = TagGroup.fromJson(jGroup != null ? jGroup : new JSONArray());
            }
        }
        return filter;
    }
}
