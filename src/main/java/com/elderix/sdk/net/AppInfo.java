/*
 * Gathers facts about the host app and device and checks the manifest for the entries the SDK
 * needs. isIntegrated rebuilds requiredProperties on each call, so the map shows only the latest
 * check. The static getters read the package manager, telephony service, Build fields and the
 * SDK's DataStore, and fall back to empty strings where a value is missing or a lookup throws.
 * buildSnapshot combines those getters with state the caller passes in.
 */
package com.elderix.sdk.net;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.elderix.sdk.SdkSettings;
import com.elderix.sdk.model.StoredData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facts about the host app and the device, and the check that the app's manifest declares what
 * the SDK needs.
 */
public final class AppInfo {
    /** Manifest entries the SDK needs, each with whether it was found by the last isIntegrated. */
    public final Map<String, Boolean> requiredProperties = new LinkedHashMap<>();

    public AppInfo() {
    }

    /**
     * Whether the manifest declares the INTERNET permission and the SDK's Activities and
     * receiver. Missing ones are marked false in requiredProperties.
     */
    public final boolean isIntegrated(Context context) {
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        // Cleared first so entries of an earlier call do not linger; the linked map keeps the
        // entries in the order they were checked.
        this.requiredProperties.clear();
        // Each key is the manifest line itself, so a false value names the exact entry the host
        // app lacks.
        this.requiredProperties.put("<uses-permission android:name=\"android.permission.INTERNET\"/>",
                pm.checkPermission(android.Manifest.permission.INTERNET, pkg) == PackageManager.PERMISSION_GRANTED);
        String[] activities = {"com.intowow.sdk.InterstitialAdActivity", "com.intowow.sdk.WebViewActivity"};
        for (String name : activities) {
            boolean found;
            // getActivityInfo throws NameNotFoundException when the component is not declared;
            // that exception is the only sign of absence here.
            try {
                pm.getActivityInfo(new ComponentName(pkg, name), 0);
                found = true;
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
            this.requiredProperties.put("<activity android:name=\"" + name + "\"/>", found);
        }
        boolean receiver;
        try {
            pm.getReceiverInfo(new ComponentName(pkg, "com.intowow.sdk.ScheduleReceiver"), 0);
            receiver = true;
        } catch (PackageManager.NameNotFoundException e) {
            receiver = false;
        }
        this.requiredProperties.put("<receiver android:name=\"com.intowow.sdk.ScheduleReceiver\"/>", receiver);
        // True only when no check failed; for example, INTERNET granted and both Activities found
        // but no receiver gives false.
        return !this.requiredProperties.containsValue(Boolean.FALSE);
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The host app's version name, "" when unknown. */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 asks only for basic package info; a null versionName and a failing lookup
            // both give the empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SDK's id of the app install (the device id the SDK made). */
    public static String getCrystalId(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        // Reads the id saved under device_id; until one is saved, the default empty string comes
        // back.
        return new DataStore(context).getString("device_id", "");
    }

    public static String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service, a null operator name or any exception all give the
            // empty string.
            return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** MCC+MNC of the network operator, "" when unknown. */
    public static String getMobileCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getNetworkOperator gives the numeric operator code: the three-digit MCC followed by
            // a two- or three-digit MNC.
            return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getSdkVersion() {
        return SdkSettings.sdkVersion;
    }

    public static String coreVersion() {
        return SdkSettings.sdkVersion;
    }

    /** Version of the VPAID bridge script the SDK loads. */
    public static String getVpaidScriptVersion() {
        return "1";
    }

    /** The SDK's state for the ad-preview debug connection. */
    public static JSONObject buildSnapshot(Context context, String deviceId, String advertisingId, Object unitStats,
                                           Object campaignStates, Object freqCaps, long sessionTime, StoredData storedData,
                                           Object pendingEvents, String servingConfig, String placementConfig,
                                           String adList, Object adSource) {
        JSONObject json = new JSONObject();
        // Every put sits in one try, so a failure stops the filling of later keys, and the partly
        // filled object is still returned.
        try {
            json.put("app_id", getAppId(context));
            json.put("app_version", getAppVersion(context));
            json.put("sdk_version", getSdkVersion());
            json.put("device_id", deviceId);
            json.put("advertising_id", advertisingId);
            json.put("session_time", sessionTime);
            // put with a null value removes the key, so a missing StoredData or advertising id
            // leaves its key out rather than writing null.
            json.put("stored", storedData == null ? null : StoredData.toJson(storedData));
            // String.valueOf turns these opaque objects into their toString text and turns null
            // into the string "null", so these keys always appear.
            json.put("unit_stats", String.valueOf(unitStats));
            json.put("campaign_states", String.valueOf(campaignStates));
            json.put("freq_caps", String.valueOf(freqCaps));
            json.put("pending_events", String.valueOf(pendingEvents));
            json.put("serving_cfg", servingConfig);
            json.put("ph_cfg", placementConfig);
            json.put("ad_list", adList);
            json.put("ad_source", String.valueOf(adSource));
        } catch (Exception e) {
            Logger.logException(e);
        }
        return json;
    }
}
