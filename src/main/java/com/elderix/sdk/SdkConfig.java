package com.elderix.sdk;

/**
 * Build-time switches of the SDK. All debug output is off in a release build.
 */
public final class SdkConfig {
    public static final String LOG_TAG = "ElderixSdk";
    public static final boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugMode = false;
    public static boolean debugLog = false;
    public static boolean debugAssets = false;
    public static boolean debugEnabled = false;
    public static boolean logEnabled = false;
    public static boolean verbose = false;
    /** Downloads run one at a time unless this is set. */
    public static boolean concurrentDownloads = false;
    /** Video plays on a SurfaceView instead of a TextureView. */
    public static boolean useSurfaceView = false;
    public static boolean replaceWithXmlAdaptor = false;

    private SdkConfig() {
    }
}
