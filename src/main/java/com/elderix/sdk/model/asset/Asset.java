/*
 * Holds the fields shared by all assets and dispatches JSON asset definitions to the subclass
 * factory that matches their "type" string. create returns null for unknown types, for subclass
 * factories that fail, and for a missing type, logging any exception it catches. The base
 * needsDownload and isCacheable both answer false, and subclasses override them.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

public abstract class Asset {

    private String key = null;
    public AssetType type = AssetType.UNKNOWN;
    private long updatedTime = 0;      // millisecond
    private String name = null;

    protected Asset(AssetType type, String key, long updatedTime, String name) {
        super();
        this.type = type;
        this.key = key;
        this.updatedTime = updatedTime;
        this.name = name;
    }

    /**
     * ownerId is passed only to the factories that build file names; TEXT assets do not receive
     * it.
     */
    public static Asset create(final int ownerId, final String key, final JSONObject json) {
        Asset result = null;

        try {
            final String typeVal = json.getString("type");
            final AssetType type = AssetType.parse(typeVal);
            switch (type) {
                case IMAGE:
                    result = ImageAsset.fromJson(ownerId, key, json);
                    break;
                case VIDEO:
                    result = VideoAsset.fromJson(ownerId, key, json);
                    break;
                case TEXT:
                    result = TextAsset.create(key, json);
                    break;
                case REMOTE_FILE:
                    result = RemoteFileAsset.fromJson(ownerId, key, json);
                    break;
                case TEXT_FILE:
                    result = TextFileAsset.fromJson(ownerId, key, json);
                    break;
                // UNKNOWN, which AssetType.parse returns for a name it cannot map, lands here and
                // yields null.
                default:
                    break;
            }
        } catch(Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    public boolean needsDownload() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }
}
