/*
 * Holds named string values for macro substitution, mostly filled once in the constructor from the
 * AdStore, app and device info, and the default locale. CACHEBUSTER, NOW and TIMESTAMP are not
 * stored; getMacro computes them from the clock on every call. Stored values are never null
 * because putMacro turns null into "", and getMacro also returns "" for unknown names. All access
 * to the map is synchronized.
 */
package com.elderix.sdk.adnetwork;

import android.content.Context;

import com.elderix.sdk.SdkSettings;
import com.elderix.sdk.dimen.AdStore;
import com.elderix.sdk.net.AppInfo;
import com.elderix.sdk.net.Clock;
import com.elderix.sdk.net.DeviceInfo;
import com.elderix.sdk.net.Logger;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

public final class MacroMap
{
  // Macros whose value is computed from the clock on every lookup
  private static final Set<String> timeMacroNames = new HashSet<String>(Arrays.asList("CACHEBUSTER", "NOW", "TIMESTAMP"));
  /**
   * Taken from the AdStore and used only for the time macros.
   */
  private Clock       clock;
  private Map<String, String> values;

  public MacroMap( AdStore dim )
  {
    this.clock  = dim.clock;
    this.values = new HashMap<String, String>();
    Context ctx = dim.context;
    // Any of these sources may return null; putMacro stores "" in that case.
    putMacro("CRYSTAL_ID",      AppInfo.getCrystalId(ctx));
    putMacro("DEVICE_ID",       dim.deviceId);
    putMacro("SDK_VERSION",     String.valueOf(SdkSettings.sdkVersion));
    putMacro("TEST_MODE",       dim.isTestMode() ? "Y" : "N");
    putMacro("APP_VERSION",     AppInfo.getAppVersion(ctx));
    putMacro("OS_TYPE",         "0");
    putMacro("OS_VERSION",      AppInfo.getOsVersion());
    putMacro("DEVICE_MODEL",    AppInfo.getDeviceModel().trim().toLowerCase());
    putMacro("MANUFACTURER",    AppInfo.getManufacturer().trim().toLowerCase());
    try
    {
      // The encoded forms are the trimmed, lowercased values URL-encoded, so "pixel 7" becomes
      // "pixel+7". If encoding throws, only the _ENC macro is missing and getMacro returns "" for
      // it.
      putMacro("DEVICE_MODEL_ENC",    URLEncoder.encode(AppInfo.getDeviceModel().trim().toLowerCase(),   "UTF-8"));
    }
    catch ( Exception err )
    {
      Logger.logException(err);
    }
    try
    {
      putMacro("MANUFACTURER_ENC",    URLEncoder.encode(AppInfo.getManufacturer().trim().toLowerCase(),   "UTF-8"));
    }
    catch ( Exception err )
    {
      Logger.logException(err);
    }
    putMacro("SCREEN_WIDTH",    String.valueOf(DeviceInfo.getScreenWidth()));
    putMacro("SCREEN_HEIGHT",   String.valueOf(DeviceInfo.getScreenHeight()));
    putMacro("IDFA",            dim.getIdfa());
    putMacro("IDFA_MD5",        dim.getIdfaMd5());
    putMacro("IDFA_SHA1",       dim.getIdfaSha1());
    putMacro("ANDROID_ID",      dim.getAndroidId());
    putMacro("ANDROID_ID_MD5",  dim.getAndroidIdMd5());
    // DNT and DNT_ON always hold the same "1" or "0".
    String dnt  = dim.isDoNotTrack() ? "1" : "0";
    putMacro("DNT",             dnt);
    putMacro("DNT_ON",          dnt);
    // The dnt variable is reused for the device type: 2 for a tablet, 1 otherwise.
    dnt         = (DeviceInfo.isTablet() ? 2 : 1) + "";
    putMacro("DEVICE_TYPE",     dnt);
    putMacro("MOBILE_CODE",     AppInfo.getMobileCode(ctx));
    putMacro("LANGUAGE2",       Locale.getDefault().getLanguage().trim().toLowerCase());
    try
    {
      // getISO3Language throws MissingResourceException when the locale has no three-letter code;
      // the macro is then set to "".
      putMacro("LANGUAGE3",     Locale.getDefault().getISO3Language().trim().toLowerCase());
    }
    catch ( MissingResourceException err )
    {
      putMacro("LANGUAGE3", "");
    }
    putMacro("COUNTRY2",        Locale.getDefault().getCountry().trim().toLowerCase());
    try
    {
      putMacro("COUNTRY3",      Locale.getDefault().getISO3Country().trim().toLowerCase());
    }
    catch ( MissingResourceException err )
    {
      putMacro("COUNTRY3", "");
    }
    putMacro("CONNECTION_TYPE", "0");
    // These macros are added only when the AdStore has the values, so hasMacro reports false for
    // them otherwise.
    if ( null != dim.getGeoGroupId() )
    {
      putMacro("GEO_GROUP_ID",  dim.getGeoGroupId());
      putMacro("GEO_ID",        String.valueOf(dim.getGeoId()));
    }
    if ( null != dim.getIp() )
    {
      putMacro("IP",    dim.getIp());
    }
    if ( null != dim.getIpv6() )
    {
      putMacro("IPV6",  dim.getIpv6());
    }
    putMacro("SUPPORT_NATIVE_VAST",     "Y");
    putMacro("UNIT_SUPPORT_LEVEL",      "1");
    putMacro("SUPPORT_SPLASH_VAST",     "Y");
    putMacro("SUPPORT_DECISION_TIME",   "Y");
    putMacro("VIDEO_COMPATIBILITY",     DeviceInfo.getVideoCompatibility());
    putMacro("UG",                      dim.userGroup);
    putMacro("VPAID_SCRIPT_VERSION",    AppInfo.getVpaidScriptVersion());
  }

  public final void setUserAgent( String value )
  {
    try
    {
      // UA is stored before encoding, so if encoding throws, UA is already set but UA_ENC is not.
      putMacro("UA", value);
      putMacro("UA_ENC", URLEncoder.encode(value, "utf-8"));
    }
    catch ( Exception err )
    {
      Logger.logException(err);
    }
  }

  public final synchronized boolean hasMacro( String name )
  {
    // Reports true for the time macros even though they are never in the map.
    return timeMacroNames.contains(name)
      || this.values.containsKey(name);
  }

  public final synchronized String getMacro( String name )
  {
    String value = "";
    if ( timeMacroNames.contains(name) )
    {
      // CACHEBUSTER and NOW both give clock.now() as a decimal string.
      if ( name.equals("CACHEBUSTER") )
      {
        value = String.valueOf(this.clock.now());
      }
      else if ( name.equals("NOW") )
      {
        value = String.valueOf(this.clock.now());
      }
      else if ( name.equals("TIMESTAMP") )
      {
        // A new formatter is built on each call. The output uses the default time zone, with
        // milliseconds and a numeric offset such as +0100.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        value = sdf.format(new Date(this.clock.now()));
      }
    }
    else if ( this.values.containsKey(name) )
    {
      value = this.values.get(name);
    }
    return value;
  }

  public final synchronized void putMacro( String name, String value )
  {
    // Null is stored as "", so a name that is present never maps to null.
    this.values.put(name, null == value ? "" : value);
  }

  public final synchronized void removeMacro( String name )
  {
    // Time macros cannot be removed; hasMacro and getMacro still serve them.
    this.values.remove(name);
  }
}
