package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import org.json.JSONObject;

public final class ImageAsset extends Asset {

    public int width = 0;
    public int height = 0;
    public long size = 0;
    public String url = null;
    private String hash = null;
    public String md5 = null;
    public String fileName = null;

    private ImageAsset(
            String key,
            long updatedTime,
            String name,
            String url,
            String hash,
            String md5,
            long size,
            int width,
            int height,
            String fileName) {

        super(AssetType.IMAGE, key, updatedTime, name);

        this.url = url;
        this.hash = hash;
        this.width = width;
        this.height = height;
        this.size = size;
        this.fileName = fileName;
        this.md5 = md5;
    }

    public static ImageAsset fromJson(final int ownerId, final String key, final JSONObject json) {
        ImageAsset result = null;

        try {
            // updated_time is in seconds, so 1700 becomes 1700000; the product is computed as a
            // long.
            final long updatedTime = 1000 * json.getLong("updated_time");
            final long size = json.getLong("size");
            final int width = json.getInt("width");
            final int height = json.getInt("height");
            final String md5 = json.optString("md5", null);
            final String url = json.getString("url");
            final boolean isLocalFile = url.startsWith("file://");
            final String name = json.optString("name", null);
            // For a local file the whole url stands in as the hash.
            final String urlHash = isLocalFile ? url :
                StringUtil.hash(url).substring(0,8);

            final String ownerStr = String.valueOf(ownerId);
            // Keeps at most the last five characters: 1234567 gives "34567", while 42 stays "42".
            final String owner = ownerStr.substring(Math.max(0, ownerStr.length() - 5));

            final String extension = StringUtil.extension(url);
            final String fileName = isLocalFile ? url.substring(url.lastIndexOf("/") + 1) :
                String.format(
                        "%s_%s%s",
                        owner,
                        urlHash,
                        extension.equals("") ? "" : ("." + extension));
            result = new ImageAsset(
                    key,
                    updatedTime,
                    name,
                    url,
                    urlHash,
                    md5,
                    size,
                    width,
                    height,
                    fileName);
        } catch (final Exception e) {
            Logger.logException(e);
            result = null;
        }

        return result;
    }

    @Override
    public final boolean needsDownload() {
        return url != null && !url.startsWith("file://");
    }

    @Override
    public final boolean isCacheable() {
        return true;
    }

}
