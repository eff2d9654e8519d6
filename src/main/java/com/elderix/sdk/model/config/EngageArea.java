package com.elderix.sdk.model.config;

import org.json.JSONObject;

/**
 * The tappable area of an engage end card, in the 1280x720 frame of the video.
 */
public final class EngageArea {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    static EngageArea fromJson(JSONObject json) {
        EngageArea area = new EngageArea();
        area.x = json.optInt("x", 0);
        area.y = json.optInt("y", 0);
        area.width = json.optInt("width", 0);
        area.height = json.optInt("height", 0);
        return area;
    }
}
