/*
 * Wraps a plain string from the JSON "text" field; create logs the exception and returns null when
 * that field is missing.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

public final class TextAsset extends Asset {

    public String text = null;

    private TextAsset(String key, String text) {
        // Carries no time or name, and keeps the base answers: it needs no download and is not
        // cacheable.
        super(AssetType.TEXT, key, 0, null);

        this.text = text;
    }

    public static TextAsset create(String key, JSONObject json) {
        TextAsset result = null;

        try {
            String text = json.getString("text");

            result = new TextAsset(key, text);
        } catch (Exception e) {
            Logger.logException(e);

            result = null;
        }

        return result;
    }

}
