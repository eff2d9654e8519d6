/*
 * Maps the device's active connection to small integer codes and back to labels. getNetworkType
 * asks ConnectivityManager for the active network, reports any connected non-mobile network as
 * Wi-Fi, and splits mobile connections by their TelephonyManager subtype. getNetworkTypeName turns
 * a code into a label, and isUsable and isAvailable treat any positive code as connected.
 * isAllowedRegion is a separate range check on a region number.
 */
package com.elderix.sdk.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The SDK's network type codes: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other mobile.
 */
public final class NetworkUtils {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 3;
    public static final int MOBILE_4G = 4;
    public static final int MOBILE_OTHER = 5;
    /** Regions where the SDK serves its ads. */
    private static final int MAX_REGION = 2;

    private NetworkUtils() {
    }

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager, or no active network, returns NONE.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            // Any connected type other than TYPE_MOBILE, such as Ethernet, is reported as WIFI.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return WIFI;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return MOBILE_4G;
                // Subtypes not listed above, such as HSPAP, EVDO_B or NR, fall to MOBILE_OTHER.
                default:
                    return MOBILE_OTHER;
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when network-state access is denied, is
            // reported as no network.
            return NONE;
        }
    }

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case WIFI: return "WIFI";
            case MOBILE_2G: return "2G";
            case MOBILE_3G: return "3G";
            case MOBILE_4G: return "4G";
            case MOBILE_OTHER: return "MOBILE";
            // Any code without a case, including negative ones, is named "NONE".
            default: return "NONE";
        }
    }

    public static String getNetworkName(int type) {
        return getNetworkTypeName(type);
    }

    /** Whether the type is a connected network. */
    public static boolean isUsable(int type) {
        // Any positive value counts, including codes above MOBILE_OTHER such as 9.
        return type > NONE;
    }

    public static boolean isAvailable(int type) {
        return isUsable(type);
    }

    public static boolean isAllowedRegion(int region) {
        // Accepts only 0, 1 and 2.
        return region >= 0 && region <= MAX_REGION;
    }
}
