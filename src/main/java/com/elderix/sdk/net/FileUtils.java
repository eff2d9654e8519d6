package com.elderix.sdk.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.ImageAsset;
import com.elderix.sdk.model.asset.RemoteFileAsset;
import com.elderix.sdk.model.asset.TextFileAsset;
import com.elderix.sdk.model.asset.VideoAsset;

import java.io.File;
import java.util.List;

/**
 * Checks on the downloaded files of ads and on the apps an ad needs.
 */
public final class FileUtils {
    /** Download state of an asset whose file is complete in the cache. */
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_NONE = 0;

    private FileUtils() {
    }

    /** Whether the file exists, by absolute path or by name under the SDK's folder. */
    public static boolean exists(Context context, String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (!f.isAbsolute()) {
            f = new File(AdUrls.getInstance(context).baseDir + path);
        }
        return f.exists();
    }

    static String fileNameOf(Asset asset) {
        if (asset instanceof ImageAsset) return ((ImageAsset) asset).fileName;
        if (asset instanceof VideoAsset) return ((VideoAsset) asset).fileName;
        if (asset instanceof RemoteFileAsset) return ((RemoteFileAsset) asset).fileName;
        if (asset instanceof TextFileAsset) return ((TextFileAsset) asset).fileName;
        return null;
    }

    /** STATE_DOWNLOADED when the asset's file is in the cache, else STATE_NONE. */
    public static int getDownloadState(Context context, Asset asset) {
        String name = fileNameOf(asset);
        if (name == null) {
            return asset != null && !asset.needsDownload() ? STATE_DOWNLOADED : STATE_NONE;
        }
        File f = new File(AdUrls.getInstance(context).baseDir + name);
        if (!f.exists()) {
            return STATE_NONE;
        }
        if (asset instanceof ImageAsset && ((ImageAsset) asset).md5 != null) {
            return FileUtil.verify(f.getAbsolutePath(), ((ImageAsset) asset).md5) ? STATE_DOWNLOADED : STATE_NONE;
        }
        return STATE_DOWNLOADED;
    }

    /** Bytes the asset takes in the cache (its declared size). */
    public static long sizeOf(Asset asset) {
        if (asset instanceof ImageAsset) return ((ImageAsset) asset).size;
        if (asset instanceof VideoAsset) return ((VideoAsset) asset).size;
        if (asset instanceof RemoteFileAsset) return ((RemoteFileAsset) asset).size;
        if (asset instanceof TextFileAsset) return Math.max(0, ((TextFileAsset) asset).size);
        return 0;
    }

    /** Whether every package the ad needs is installed; an empty list needs none. */
    public static boolean hasRequiredApps(Context context, List<String> packages) {
        if (packages == null || packages.isEmpty()) {
            return true;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    /** Whether the creative folder of the unit is in the cache. */
    public static boolean isCached(Context context, int unitId) {
        return unitId != -1 && new File(AdUrls.getInstance(context).creativeDir + unitId).exists();
    }
}
