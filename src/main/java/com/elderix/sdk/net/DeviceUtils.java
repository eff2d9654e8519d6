/*
 * Reads the battery state and the last known location on demand. Each method catches any
 * exception, logs it and returns null instead of throwing. Battery values come from the sticky
 * ACTION_BATTERY_CHANGED broadcast, and location comes from the newest fix across the enabled
 * providers.
 */
package com.elderix.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

/**
 * Battery and location of the device, as far as the app may read them.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** Null when the battery state cannot be read. */
    public static BatteryStatus batteryStatus(Context context) {
        try {
            // Registering a null receiver for this sticky broadcast registers nothing. It only
            // returns the last battery intent, or null when none has been sent.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return null;
            }
            BatteryStatus bs = new BatteryStatus();
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Converts to a percent with integer division: level 45 on scale 50 gives 45*100/50 =
            // 90, and 1 on 3 gives 33. A missing level or a non-positive scale gives -1.
            bs.level = (level >= 0 && scale > 0) ? level * 100 / scale : -1;
            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
                case BatteryManager.BATTERY_STATUS_CHARGING: bs.status = BatteryStatus.Status.CHARGING; break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                // Plugged in but not taking charge is counted as discharging.
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING: bs.status = BatteryStatus.Status.DISCHARGING; break;
                case BatteryManager.BATTERY_STATUS_FULL: bs.status = BatteryStatus.Status.FULL; break;
                default: bs.status = BatteryStatus.Status.UNKNOWN; break;
            }
            return bs;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** {latitude, longitude} of the last known location, or null without permission or fix. */
    public static double[] lastLocation(Context context) {
        try {
            if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the fix with the latest time wins, so a
            // network fix from a minute ago beats a GPS fix from an hour ago.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new double[]{best.getLatitude(), best.getLongitude()};
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
