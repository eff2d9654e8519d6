/*
 * Reads one tag of the user's tag snapshot from JSON, with a null id and zero update time when
 * those keys are absent.
 */
package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * One tag of the user's tag snapshot.
 */
public final class TagEntry {
    public String id = null;
    public long updatedTime = 0;

    public static TagEntry fromJson(JSONObject json) {
        TagEntry entry = new TagEntry();
        entry.id = json.optString("id", null);
        entry.updatedTime = json.optLong("updated_time", 0);
        return entry;
    }
}
