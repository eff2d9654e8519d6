/*
 * Lists the asset kinds and parses a type name case-insensitively, returning UNKNOWN and logging a
 * warning for any name that is not one of the constants.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;

public enum AssetType {
    UNKNOWN,
    IMAGE,
    VIDEO,
    REMOTE_FILE,
    TEXT_FILE,
    TEXT;

    public static AssetType parse(final String typeStr) {
        AssetType result = AssetType.UNKNOWN;

        try {
            result = AssetType.valueOf(typeStr.toUpperCase(java.util.Locale.ROOT));
        } catch (final Exception e) {
            Logger.warn("Un-support asset type: %s", typeStr.toUpperCase());
        }

        return result;
    }
}
