/*
 * Wraps one SharedPreferences file that is opened once in the constructor. Each getter returns the
 * caller's fallback when the key is absent. Each setter writes a single value through its own
 * editor.
 */
package com.elderix.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the SDK keeps between runs (ids, counters), in its own preferences file.
 */
public final class DataStore {
    private final SharedPreferences prefs;

    public DataStore(Context context) {
        // MODE_PRIVATE limits the file to this app, and every instance opened with this name
        // shares the same stored values.
        this.prefs = context.getSharedPreferences("elderix_sdk", Context.MODE_PRIVATE);
    }

    public final String getString(String key, String fallback) {
        return this.prefs.getString(key, fallback);
    }

    public final void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value but a crash can lose it.
        this.prefs.edit().putString(key, value).apply();
    }

    public final int getInt(String key, int fallback) {
        return this.prefs.getInt(key, fallback);
    }

    public final void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public final long getLong(String key, long fallback) {
        return this.prefs.getLong(key, fallback);
    }

    public final void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }
}
