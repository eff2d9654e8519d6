package com.elderix.sdk.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * One group of tags of a tag filter; an ad matches the group when it has any of its tags.
 */
public final class TagGroup implements Iterable<String> {
    private final List<String> tags = new ArrayList<>();

    static TagGroup fromJson(JSONArray json) {
        TagGroup group = new TagGroup();
        for (int i = 0; i < json.length(); i++) {
            group.tags.add(json.optString(i));
        }
        return group;
    }

    /**
     * Position of the tag in the group, -1 when absent.
     */
    public final int indexOf(String tag) {
        return this.tags.indexOf(tag);
    }

    @Override
    public final Iterator<String> iterator() {
        return this.tags.iterator();
    }
}
