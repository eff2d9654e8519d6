package com.elderix.sdk.net;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Where the SDK talks to and where it keeps its files. The ad server's hosts are fixed names under
 * ads.example; the files live in the app's private folder: baseDir (all the SDK's files), with
 * assetDir for ad assets, creativeDir for creatives by unit and cacheDir for downloads.
 */
public final class AdUrls {
    /** Ad lists, placement config and serving config. */
    public static final String AD_SERVER = "https://adserver.ads.example";
    /** Event upload. */
    public static final String EVENT_SERVER = "https://events.ads.example";
    /** Third-party ad scripts and the VPAID bridge. */
    public static final String SCRIPT_SERVER = "https://static.ads.example";
    /** Ad preview / debug WebSocket server. */
    public static final String DEBUG_SERVER = "wss://preview.ads.example/debug";

    /** Most bytes the SDK keeps in its cache. */
    private static final long MAX_STORAGE = 200L * 1024 * 1024;

    private static volatile AdUrls instance = null;

    public final String rootPath;
    public final String baseDir;
    public final String baseUrl;
    public final String basePath;
    public final String directory;
    public final String assetDir;
    public final String adSlot;
    public final String creativeDir;
    public final String cacheDir;
    public final String path;
    public final boolean storageAvailable;

    private AdUrls(Context context) {
        File root = new File(context.getApplicationContext().getFilesDir(), "elderix");
        this.rootPath = root.getAbsolutePath() + "/";
        this.baseDir = this.rootPath;
        this.baseUrl = this.rootPath;
        this.basePath = this.rootPath;
        this.directory = this.rootPath;
        this.path = this.rootPath;
        this.cacheDir = this.rootPath;
        this.assetDir = this.rootPath + "assets/";
        this.adSlot = this.assetDir;
        this.creativeDir = this.rootPath + "creatives/";
        boolean ok = root.isDirectory() || root.mkdirs();
        ok &= new File(this.assetDir).isDirectory() || new File(this.assetDir).mkdirs();
        ok &= new File(this.creativeDir).isDirectory() || new File(this.creativeDir).mkdirs();
        this.storageAvailable = ok;
    }

    public static AdUrls getInstance(Context context) {
        if (instance == null) {
            synchronized (AdUrls.class) {
                if (instance == null) {
                    instance = new AdUrls(context);
                }
            }
        }
        return instance;
    }

    public static AdUrls forContext(Context context) { return getInstance(context); }
    public static AdUrls from(Context context) { return getInstance(context); }
    public static AdUrls get(Context context) { return getInstance(context); }
    public static AdUrls resolve(Context context) { return getInstance(context); }
    public static AdUrls getStorage(Context context) { return getInstance(context); }
    public static AdUrls getStorageDirs(Context context) { return getInstance(context); }
    public static AdUrls cacheStat(Context context) { return getInstance(context); }

    public static boolean isStorageAvailable() {
        AdUrls urls = instance;
        return urls != null && urls.storageAvailable;
    }

    public static long getMaxStorage() {
        return MAX_STORAGE;
    }

    /** Free bytes on the volume of the path, -1 when unknown. */
    public static long freeSpace(String path) {
        try {
            File f = new File(path);
            while (f != null && !f.exists()) {
                f = f.getParentFile();
            }
            if (f == null) {
                return -1;
            }
            StatFs fs = new StatFs(f.getAbsolutePath());
            return fs.getAvailableBytes();
        } catch (Exception e) {
            return -1;
        }
    }

    public static long getAvailableSpace(String filePath) {
        return freeSpace(filePath);
    }

    /** Bytes of all files under the folder. */
    public static long getDirectorySize(String dir) {
        return sizeOf(new File(dir));
    }

    public static long getDirSize(String dir) {
        return getDirectorySize(dir);
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += sizeOf(c);
            }
        }
        return total;
    }

    public static String md5OfFile(String path) {
        return FileUtil.md5OfFile(path);
    }

    public static String md5Of(String path) {
        return FileUtil.md5OfFile(path);
    }

    /**
     * Whether ads may be fetched on the current network for the device's region: any connected
     * network, except that region 1 (metered markets) fetches on Wi-Fi only.
     */
    public static boolean checkNetworkAllowed(Context context, int region) {
        if (!NetworkChecker.isOnline(context)) {
            return false;
        }
        if (region != 1) {
            return true;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }
}
