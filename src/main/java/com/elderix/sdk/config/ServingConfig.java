package com.elderix.sdk.config;

import org.json.JSONObject;

/**
 * Serving switches of the serving config: whether serving from prefetch is on and how many ads a
 * selection may consume.
 */
public final class ServingConfig {
    public boolean enabled = true;
    public int consumeLimit = 1;

    public static ServingConfig fromJson(JSONObject json) {
        ServingConfig config = new ServingConfig();
        if (json != null) {
            config.enabled = json.optBoolean("enabled", true);
            config.consumeLimit = json.optInt("consume_limit", 1);
        }
        return config;
    }
}
