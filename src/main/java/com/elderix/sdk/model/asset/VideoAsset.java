package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import org.json.JSONObject;

public final class VideoAsset extends Asset {

    public int width = 0;
    public int height = 0;
    public int duration = 0;
    public long size = 0;
    public String url = null;
    private String hash = null;
    public String md5 = null;
    public String fileName = null;

    private VideoAsset(
        final String key,
        final long updatedTime,
        final String name,
        final String url,
        final String hash,
        final String md5,
        final long size,
        final int width,
        final int height,
        final int duration,
        final String fileName) {

        super(AssetType.VIDEO, key, updatedTime, name);

        this.url = url;
        this.hash = hash;
        this.md5 = md5;
        this.size = size;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.fileName = fileName;
    }

    public static VideoAsset fromJson(final int ownerId, final String key, final JSONObject json) {
        VideoAsset result = null;

        try {
            final long size = json.getLong("size");
            // Multiplying by 1000 as a long turns seconds into milliseconds, for example 1600 into
            // 1600000.
            final long updatedTime = 1000 * json.getLong("updated_time");
            final int width = json.getInt("width");
            final int height = json.getInt("height");
            final int duration = json.getInt("duration");
            final String name = json.optString("name", null);
            final String md5 = json.optString("md5", null);
            final String url = json.getString("url");
            final String urlHash = StringUtil.hash(url).substring(0,8);

            final String ownerStr = String.valueOf(ownerId);
            final String owner = ownerStr.substring(Math.max(0, ownerStr.length() - 5));

            final String extension = StringUtil.extension(url);
            // The name uses the full owner id string: owner 1234567, a hash starting "a1b2c3d4"
            // and extension mp4 give "1234567_a1b2c3d4.mp4", and with no extension no dot is
            // added.
            final String fileName = String.format(
                "%s_%s%s",
                ownerStr,
                urlHash,
                extension.equals("") ? "" : ("." + extension));
            result = new VideoAsset(
                key,
                updatedTime,
                name,
                url,
                urlHash,
                md5,
                size,
                width,
                height,
                duration,
                fileName);

        } catch (Exception e) {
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
