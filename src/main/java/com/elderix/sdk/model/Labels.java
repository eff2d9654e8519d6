package com.elderix.sdk.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

/**
 * Labels of an ad or ad unit; two ads with a common label are not served in one selection.
 */
public final class Labels {
    private final Set<String> labels = new HashSet<>();

    public static Labels fromJson(JSONArray json) {
        Labels l = new Labels();
        for (int i = 0; i < json.length(); i++) {
            l.labels.add(json.optString(i));
        }
        return l;
    }

    public final Set<String> toSet() {
        return new HashSet<>(this.labels);
    }
}
