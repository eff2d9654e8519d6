/*
 * Turns inline text from JSON into an asset meant to be written to a local file, named from the
 * owner id and a hash of the text itself rather than of a url. The extension defaults to txt and
 * is always joined with a dot. It reports being cacheable but keeps the base answer of not needing
 * download.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import org.json.JSONObject;

public final class TextFileAsset extends Asset {

    public String text = null;
    public String fileName = null;
    private String extension = null;
    public long size = -1;

    public static TextFileAsset fromJson(final int ownerId, final String key, final JSONObject json) {
        TextFileAsset result = null;

        try {
            final String data = json.getString("text");
            final String extension = json.optString("extension", "txt");

            // Identical text under the same owner and extension always gives the same name; for
            // owner 501 and extension html the name is "501_", then eight hash characters, then
            // ".html".
            final String dataHash = StringUtil.hash(data).substring(0,8);

            final String ownerStr = String.valueOf(ownerId);
            final String owner = ownerStr.substring(Math.max(0, ownerStr.length() - 5));

            final String fileName = String.format(
                "%s_%s.%s",
                owner,
                dataHash,
                extension);

            result = new TextFileAsset(key, data, extension, fileName);
        } catch (Exception e) {
            Logger.logException(e);
            result = null;
        }

        return result;
    }

    private TextFileAsset(String key, String text, String extension, String fileName) {
        super(AssetType.TEXT_FILE, key, 0, null);

        this.text = text;
        this.extension = extension;
        this.fileName = fileName;
    }

    @Override
    public final boolean isCacheable() {
        return true;
    }
}
