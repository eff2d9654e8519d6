/*
 * Supplies the bugfix-stage endpoints, config locations, identity pool ids and AWS region through
 * the ServerConfig contract, so EnvironmentManager can hand it out as the active environment. Each
 * getter returns a fixed string except three: the two config URLs, which embed
 * SysApplication.appVersion when a versioned path is asked for, and getRegion, which reads
 * RegionSettings on every call.
 */
package mobi.quarador.music.standard.environment;

import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class BugfixServer
  implements ServerConfig
{
  public static final ConstructorMarker DEFAULT_INSTANCE = new ConstructorMarker((byte) 0);

  @Override
  public final String getWebUrl()
  {
    return "https://b.backend.example";
  }

  @Override
  public final String getAppConfigUrl(boolean versioned)
  {
    // With versioned true the app version becomes a path segment, e.g. appVersion "4.2" gives
    // .../bugfix/4.2/app_config.json; false gives the shared per-environment file.
    if (versioned) {
      return "https://conf.backend.example/bugfix/" + SysApplication.appVersion + "/app_config.json";
    }
    return "https://config.backend.example/bugfixenv/general_conf.json";
  }

  @Override
  public final String getApiUrl()
  {
    return "https://api-b.backend.example";
  }

  @Override
  public final String getAdConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/bugfix/" + SysApplication.appVersion + "/ad_config.json";
    }
    return "https://config.backend.example/adconf/bugfixenv/general.json";
  }

  @Override
  public final String getStageName()
  {
    return "bugfix";
  }

  @Override
  public final String getConfigEnv()
  {
    return "bugfixenv";
  }

  @Override
  public final String getEnvCode()
  {
    return "B";
  }

  @Override
  public final String getIdentityPoolId()
  {
    return "us-east-1:BUGFIX_IDENTITY_POOL_ID";
  }

  @Override
  public final String getSecondaryPoolId()
  {
    return "us-east-1:BUGFIX_SECONDARY_IDENTITY_POOL_ID";
  }

  @Override
  public final Regions getRegion()
  {
    // Starts at US_WEST_2 and is replaced by a non-empty auto-detected region name; a region
    // pinned in settings (anything but "AUTO") then wins over both. An unknown name makes valueOf
    // throw, so the catch returns whatever was set before the throw, e.g. auto "XX" leaves
    // US_WEST_2.
    Regions regions = Regions.US_WEST_2;
    try
    {
      String str = RegionSettings.getAutoRegion();
      if (!TextUtils.isEmpty(str)) {
        regions = Regions.valueOf(str);
      }
      str = RegionSettings.getCurrentRegion();
      if (!"AUTO".equals(str)) {
        return Regions.valueOf(str);
      }
    }
    catch (Exception e)
    {
      // Failures are logged under the ServerBugfix tag, and the method then falls back to the
      // region reached so far.
      Log.e("ServerBugfix", "getDDBRegion - " + e);
    }
    return regions;
  }

  @Override
  public final String getRegionCheckUrl()
  {
    return "https://regioncheck-bugfix.backend.example";
  }

  @Override
  public final String toString()
  {
    return "ServerBugfix";
  }
}
