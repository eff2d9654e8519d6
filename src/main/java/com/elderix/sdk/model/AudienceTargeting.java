/*
 * Turns an ad unit's JSON into the set of audiences it is limited to, with null input giving null
 * targeting.
 */
package com.elderix.sdk.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Audiences an ad unit is limited to ("audiences": [...]); null when the unit targets everyone.
 */
public final class AudienceTargeting {
    public Set<String> audiences = new HashSet<>();

    public static AudienceTargeting parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        AudienceTargeting targeting = new AudienceTargeting();
        JSONArray jAudiences = json.optJSONArray("audiences");
        if (jAudiences != null) {
            for (int i = 0; i < jAudiences.length(); i++) {
                // Entries go into a set, so a repeated audience is kept once; a missing
                // "audiences" array leaves the set empty.
                targeting.audiences.add(jAudiences.optString(i));
            }
        }
        return targeting;
    }
}
