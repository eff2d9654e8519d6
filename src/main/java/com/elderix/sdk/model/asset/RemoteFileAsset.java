/*
 * Describes a file fetched from a url, with size and optional md5 read from JSON and a local file
 * name derived as owner_hash.extension. It has no updated time or name, and it always reports both
 * that it needs download and that it is cacheable.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import org.json.JSONObject;

public final class RemoteFileAsset extends Asset {

    public long size = 0;
    public String url = null;
    public String md5 = null;
    public String fileName = null;

    public static RemoteFileAsset fromJson(int ownerId, String key, JSONObject json) {
        RemoteFileAsset result = null;

        try {
            final long size = json.getLong("size");
            final String md5 = json.optString("md5", null);
            final String url = json.getString("url");
            final String urlHash = StringUtil.hash(url).substring(0,8);

            final String ownerStr = String.valueOf(ownerId);
            final String owner = ownerStr.substring(Math.max(0, ownerStr.length() - 5));

            final String extension = StringUtil.extension(url);
            // Same naming scheme as remote images: owner 98765432 and a url ending in .zip give
            // "65432_", then the first eight hash characters, then ".zip".
            final String fileName = String.format(
                "%s_%s%s",
                owner,
                urlHash,
                extension.equals("") ? "" : ("." + extension));

            result = new RemoteFileAsset(key, url, md5, fileName, size);
        } catch (Exception e) {
            // A missing size or url, or a size that is not numeric, ends here and makes the result
            // null.
            Logger.logException(e);
            result = null;
        }

        return result;
    }

    private RemoteFileAsset(String key, String url, String md5, String fileName, long size) {
        super(AssetType.REMOTE_FILE, key, 0, null);

        this.size = size;
        this.url = url;
        this.md5 = md5;
        this.fileName = fileName;
    }

    @Override
    public final boolean needsDownload() {
        return true;
    }

    @Override
    public final boolean isCacheable() {
        return true;
    }
}
