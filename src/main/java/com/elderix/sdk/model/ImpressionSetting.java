package com.elderix.sdk.model;

import org.json.JSONObject;

/**
 * How an ad unit counts an impression: the share of the view that must show and for how long.
 */
public final class ImpressionSetting {
    public double visibleRatio = 0.5;
    public long duration = 1000;

    public static ImpressionSetting parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ImpressionSetting setting = new ImpressionSetting();
        setting.visibleRatio = json.optDouble("visible_ratio", 0.5);
        setting.duration = json.optLong("duration", 1000);
        return setting;
    }
}
