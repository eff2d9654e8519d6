/*
 * Reads the age_range object of a Graph API response and stores one age as a string on both
 * UserProfile and UserPrefs.
 */
package com.talmetec;

import android.content.Context;
import android.util.Log;

import com.facebook.GraphResponse;

import mobi.quarador.music.standard.util.StringUtils;
import mobi.quarador.music.standard.util.UserPrefs;

public final class FacebookAgeHelper {
    public static void updateAge(Context context, GraphResponse response) {
        try {
            new StringBuilder("ageRange = ").append(response.getJSONObject().optString("age_range"));
            String minAge = response.getJSONObject().getJSONObject("age_range").optString("min");
            String maxAge = response.getJSONObject().getJSONObject("age_range").optString("max");
            int age = 0;
            // With both bounds present the age is their mean in integer division, e.g. min 18 and
            // max 21 give 19. With one bound, that bound is used, and with neither, age stays 0.
            if (!StringUtils.isNotEmpty(maxAge) || !StringUtils.isNotEmpty(minAge)) {
                if (StringUtils.isNotEmpty(minAge)) {
                    age = Integer.valueOf(minAge);
                } else if (StringUtils.isNotEmpty(maxAge)) {
                    age = Integer.valueOf(maxAge);
                }
            } else {
                age = (Integer.valueOf(maxAge) + Integer.valueOf(minAge)) / 2;
            }
            UserProfile.getInstance().setAge(String.valueOf(age));
            UserPrefs.setAgeStr(context, String.valueOf(age));
        } catch (Exception e) {
            // A missing age_range object or a non-numeric bound throws and is only logged, so
            // neither stored age changes.
            Log.e("UserPropertyUtil", "setAge:", e);
        }
    }
}
