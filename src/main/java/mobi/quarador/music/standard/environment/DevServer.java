/*
 * Development-stage ServerConfig returning fixed endpoints and config locations, with a region
 * resolved from RegionSettings on each call. Its API host matches DemoServer's and its config env
 * is "testenv", so its config files come from that folder.
 */
package mobi.quarador.music.standard.environment;

import android.text.TextUtils;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class DevServer
  implements ServerConfig
{
  @Override
  public final String getWebUrl()
  {
    return "https://p.backend.example";
  }

  @Override
  public final String getAppConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/dev/" + SysApplication.appVersion + "/app_config.json";
    }
    return "https://config.backend.example/devenv/general_conf.json";
  }

  @Override
  public final String getApiUrl()
  {
    return "https://api-d.backend.example";
  }

  @Override
  public final String getAdConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/dev/" + SysApplication.appVersion + "/ad_config.json";
    }
    return "https://config.backend.example/adconf/devenv/general.json";
  }

  @Override
  public final String getStageName()
  {
    return "dev";
  }

  @Override
  public final String getConfigEnv()
  {
    return "testenv";
  }

  @Override
  public final String getEnvCode()
  {
    return "D";
  }

  @Override
  public final String getIdentityPoolId()
  {
    return "us-east-1:DEV_IDENTITY_POOL_ID";
  }

  @Override
  public final String getSecondaryPoolId()
  {
    return "us-east-1:DEV_SECONDARY_IDENTITY_POOL_ID";
  }

  @Override
  public final Regions getRegion()
  {
    // The fallback here is AP_NORTHEAST_1; e.g. with no auto region and setting "AUTO" the method
    // returns AP_NORTHEAST_1, while setting "EU_WEST_1" returns EU_WEST_1 whatever the auto
    // region.
    Regions regions = Regions.AP_NORTHEAST_1;
    try
    {
      String str = RegionSettings.getAutoRegion();
      if (!TextUtils.isEmpty(str)) {
        regions = Regions.valueOf(str);
      }
      str = RegionSettings.getCurrentRegion();
      // A null current region (loadRegion not yet run) is not equal to "AUTO", so valueOf(null)
      // throws and the catch falls back.
      if (!"AUTO".equals(str)) {
        return Regions.valueOf(str);
      }
    }
    catch (Exception e) {}
    return regions;
  }

  @Override
  public final String getRegionCheckUrl()
  {
    return "https://regioncheck-dev.backend.example";
  }

  @Override
  public final String toString()
  {
    return "ServerDev";
  }
}
