/*
 * Maps each setting of an ad to the JSON key it is stored under in the settings object, read back
 * through jsonKey.
 */
package com.elderix.sdk.model.config;

/**
 * Keys of an ad's "settings" object.
 */
public enum AdConfigKey {
    DISPLAY_TIME("display_time"),
    ENGAGE_AREA("engage_area"),
    NON_SKIPPABLE_TIME("non_skippable_time"),
    TRANSITION_TIME("transition_time"),
    DISMISS_TIME("dismiss_time");

    private final String key;

    AdConfigKey(String key) {
        this.key = key;
    }

    public final String jsonKey() {
        return this.key;
    }
}
