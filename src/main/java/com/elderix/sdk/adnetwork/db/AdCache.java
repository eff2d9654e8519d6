/*
 * Stores string values in one private SharedPreferences file, prefixing each key with the provider
 * id and a colon so that two providers can use the same key name without clashing.
 */
package com.elderix.sdk.adnetwork.db;

import android.content.Context;
import android.content.SharedPreferences;

/** Values a provider script stores (setValue/getValue), kept apart per provider id. */
public final class AdCache {
    private final SharedPreferences prefs;

    public AdCache(Context context) {
        this.prefs = context.getSharedPreferences("adnetwork_values", Context.MODE_PRIVATE);
    }

    public String getValue(int providerId, String key, String fallback) {
        // Provider 7 with key "token" reads the entry "7:token", and a missing entry yields
        // fallback.
        return this.prefs.getString(providerId + ":" + key, fallback);
    }

    public void setValue(int providerId, String key, String value) {
        // apply() writes in the background, so the call returns before the value reaches disk.
        this.prefs.edit().putString(providerId + ":" + key, value).apply();
    }

    public void clear() {
        this.prefs.edit().clear().apply();
    }
}
