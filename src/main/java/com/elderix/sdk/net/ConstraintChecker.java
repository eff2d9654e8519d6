package com.elderix.sdk.net;

import android.content.Context;

import com.elderix.sdk.PrefetchConfig;
import com.elderix.sdk.event.NetworkUtils;
import com.elderix.sdk.model.asset.AssetType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * When prefetch may download: files of every type on Wi-Fi, only the small ones (no video or
 * remote files) on a mobile network, nothing offline; in the background only on Wi-Fi and not while
 * the battery is low and not charging.
 */
public final class ConstraintChecker {
    /** Below this battery level (percent) prefetch waits for the charger. */
    static final int MIN_BATTERY = 20;

    public ConstraintChecker() {
    }

    /** The asset types prefetch may download on the network type. */
    public static List<AssetType> getAllowedTypes(PrefetchConfig config, int networkType) {
        if (config == null || !NetworkUtils.isUsable(networkType)) {
            return new ArrayList<>();
        }
        if (networkType == NetworkUtils.WIFI) {
            return new ArrayList<>(Arrays.asList(AssetType.IMAGE, AssetType.VIDEO, AssetType.REMOTE_FILE, AssetType.TEXT_FILE, AssetType.TEXT));
        }
        return new ArrayList<>(Arrays.asList(AssetType.IMAGE, AssetType.TEXT_FILE, AssetType.TEXT));
    }

    /**
     * Whether prefetch must hold off: disabled, offline, or in the background (state 2, no session)
     * off Wi-Fi or on a low battery not charging.
     */
    public static boolean isRestricted(int state, int networkType, Context context, PrefetchConfig config) {
        if (config == null || !config.enabled || !NetworkUtils.isUsable(networkType)) {
            return true;
        }
        if (state == 1) {
            return false;
        }
        BatteryStatus bs = DeviceUtils.batteryStatus(context);
        return networkType != NetworkUtils.WIFI
            || bs != null && bs.level >= 0 && bs.level < MIN_BATTERY && bs.status != BatteryStatus.Status.CHARGING;
    }

    /** Whether a prefetch may run now, in the session state on the network type. */
    public static boolean check(int state, int networkType, Context context, PrefetchConfig config) {
        return !isRestricted(state, networkType, context, config);
    }
}
