/*
 * Checks permissions against the calling context. The cache directory is read lazily from AdUrls
 * on the first hasPermission call, so getCacheDir returns null until that has run. setPaths keeps
 * its own copy of the given list.
 */
package com.elderix.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elderix.sdk.contract.ConfigProvider;

import java.util.ArrayList;

/**
 * The default ConfigProvider: permissions from the package manager, the SDK's folder as cache.
 */
public final class DefaultConfigProvider implements ConfigProvider {
    private String cacheDir = null;
    private final ArrayList<String> paths = new ArrayList<>();

    public DefaultConfigProvider() {
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        if (this.cacheDir == null) {
            this.cacheDir = AdUrls.getInstance(context).cacheDir;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String getCacheDir() {
        return this.cacheDir;
    }

    @Override
    public void setPaths(ArrayList<String> paths) {
        // Clearing first makes each call replace the stored paths rather than extend them, and a
        // null list leaves them empty.
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
    }
}
