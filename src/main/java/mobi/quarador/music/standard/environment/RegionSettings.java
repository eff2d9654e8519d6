/*
 * Holds the region choice in two static strings: currentRegion, the pinned region name or "AUTO"
 * loaded from AppSettings, and autoRegion, set from outside through setAutoRegion. The
 * ServerConfig getRegion methods read both, so loadRegion must run first, which
 * EnvironmentManager.initEnvironment does. switchRegion only persists a new name and exits,
 * leaving the change to the next load.
 */
package mobi.quarador.music.standard.environment;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppSettings;

public final class RegionSettings {
    /**
     * Index 0 is the "AUTO" sentinel; the rest are Regions enum constant names that valueOf in the
     * servers can parse.
     */
    public static final String[] REGION_NAMES = {"AUTO", "US_WEST_2", "AP_NORTHEAST_1", "US_EAST_1", "AP_SOUTHEAST_1", "EU_WEST_1", "AP_SOUTH_1"};
    private static String autoRegion;
    private static String currentRegion;

    public static String getCurrentRegion() {
        new StringBuilder("getCurrentRegionEnv - currentRegionEnv: ").append(currentRegion);
        return currentRegion;
    }

    public static String getDisplayRegion() {
        SysApplication.getInstance();
        String str;
        if (SysApplication.hasResolvedRegion()) {
            // Once a region is resolved, the active server's region name is shown upper-cased;
            // before that the stored choice is shown, with the auto value appended, e.g. "AUTO
            // (US_WEST_2)".
            str = EnvironmentManager.getRegion().getName().toUpperCase();
        } else {
            str = currentRegion;
            if ("AUTO".equals(str)) {
                str = str + " (" + autoRegion + ")";
            }
        }
        return str;
    }

    public static int getRegionIndex() {
        String str = getCurrentRegion();
        int i = 0;
        // Linear search; a stored name not in the list, or null, falls through to 0, that is
        // "AUTO".
        while (i < REGION_NAMES.length) {
            if (REGION_NAMES[i].equals(str)) {
                return i;
            }
            i++;
        }
        return 0;
    }

    public static void switchRegion(int index) {
        AppSettings.putString("RegionEnv", REGION_NAMES[index]);
        System.exit(0);
    }

    public static void loadRegion() {
        currentRegion = AppSettings.getString("RegionEnv");
        if (TextUtils.isEmpty(currentRegion)) {
            currentRegion = "AUTO";
        }
    }

    public static void clearRegion() {
        AppSettings.remove("RegionEnv");
    }

    public static String getAutoRegion() {
        new StringBuilder("getAutoRegionEnv - autoRegionEnv: ").append(autoRegion);
        return autoRegion;
    }

    public static void setAutoRegion(String region) {
        autoRegion = region;
    }

    public static void saveRegionCheck(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_region_check", value).apply();
    }
}
