package com.elderix.sdk.net;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen and OS facts of the device, read once by init.
 */
public final class DeviceInfo {
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static int dpi = 0;
    private static float density = 1f;
    private static boolean tablet = false;
    private static boolean initialized = false;

    private DeviceInfo() {
    }

    public static synchronized void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sizes are kept for portrait: width is the shorter side.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        dpi = dm.densityDpi;
        density = dm.density;
        int layout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        tablet = layout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        initialized = true;
    }

    public static boolean isTablet() {
        return tablet;
    }

    /** 2 for a tablet, 1 for a phone. */
    public static int getDeviceType() {
        return tablet ? 2 : 1;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getDpi() {
        return dpi;
    }

    public static double getBaseScale() {
        return density;
    }

    /** The OS API level, or -1 before init. */
    public static int getOsVersion() {
        return initialized ? Build.VERSION.SDK_INT : -1;
    }

    /**
     * Device class by screen: 3 for xxhdpi and up, 2 for xhdpi, 1 for hdpi, 0 below; -1 before init.
     */
    public static int getLevel() {
        if (!initialized) {
            return -1;
        }
        if (dpi >= DisplayMetrics.DENSITY_XXHIGH) {
            return 3;
        }
        if (dpi >= DisplayMetrics.DENSITY_XHIGH) {
            return 2;
        }
        return dpi >= DisplayMetrics.DENSITY_HIGH ? 1 : 0;
    }

    public static int deviceLevel() {
        return getLevel();
    }

    /** "Y" when the device plays the ads' H.264 video (API 16 and up). */
    public static String getVideoCompatibility() {
        return Build.VERSION.SDK_INT >= 16 ? "Y" : "N";
    }
}
