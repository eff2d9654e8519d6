/*
 * Parses a JSON object of named asset definitions into a map keyed by upper-cased name, skipping
 * entries that Asset.create rejects. Every insertion, whether through put or putAsset, also
 * records the asset's type in types and, for REMOTE_FILE assets, the key in remoteKeys. Any
 * exception while iterating, such as a value that is not a JSON object, discards the whole map and
 * returns null.
 */
package com.elderix.sdk.model.asset;

import com.elderix.sdk.net.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class AssetMap extends HashMap<String,Asset> {

    /**
     * Grows on each insertion of a REMOTE_FILE asset; removals from the map do not touch it or
     * types.
     */
    public List<String> remoteKeys = new ArrayList<String>();
    public Set<AssetType> types = new HashSet<AssetType>();

    public static AssetMap parse(final int ownerId, final JSONObject assetData) {
        AssetMap map = null;

        try {
            map = new AssetMap();

            @SuppressWarnings("unchecked")
            final Iterator<String> it = assetData.keys();
            while (it.hasNext()) {
                final String key = it.next();
                final Asset asset = Asset.create(ownerId, key, assetData.getJSONObject(key));
                if (asset != null) {
                    // Locale.ROOT keeps upper-casing independent of the device locale, so "logo"
                    // is always stored as "LOGO".
                    map.putAsset(key.toUpperCase(java.util.Locale.ROOT), asset);
                }
            }
        } catch (final Exception e) {
            Logger.logException(e);
            map = null;
        }

        return map;
    }

    public final Asset putAsset(final String key, final Asset asset) {
        if (asset.type == AssetType.REMOTE_FILE) {
            this.remoteKeys.add(key);
        }

        this.types.add(asset.type);

        return super.put(key, asset);
    }

    @Override
    public final Asset put(final String joinpoint, final Asset asset) {
        return this.putAsset(joinpoint, asset);
    }

    /**
     * Looks up by key.toString(), which must match the upper-cased names stored by parse.
     */
    public final boolean hasAsset(AssetKey key) {
        return this.containsKey(key.toString());
    }

    public final Asset getAsset(AssetKey key) {
        return this.get(key.toString());
    }
}
