/*
 * Production ServerConfig: fixed production endpoints and proenv config locations, plus a region
 * taken from the auto-detected value. EnvironmentManager returns it for release builds and for
 * debug builds whose DebugEnv is "Production".
 */
package mobi.quarador.music.standard.environment;

import android.text.TextUtils;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class ProductionServer
  implements ServerConfig
{
  @Override
  public final String getWebUrl()
  {
    return "https://s.backend.example";
  }

  @Override
  public final String getAppConfigUrl(boolean versioned)
  {
    // The versioned URL inserts SysApplication.appVersion under /prod/, the same path IndiaServer
    // uses.
    if (versioned) {
      return "https://conf.backend.example/prod/" + SysApplication.appVersion + "/app_config.json";
    }
    return "https://config.backend.example/proenv/general_conf.json";
  }

  @Override
  public final String getApiUrl()
  {
    return "https://proapi.backend.example";
  }

  @Override
  public final String getAdConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/prod/" + SysApplication.appVersion + "/ad_config.json";
    }
    return "https://config.backend.example/adconf/proenv/general.json";
  }

  @Override
  public final String getStageName()
  {
    return "pro";
  }

  @Override
  public final String getConfigEnv()
  {
    return "proenv";
  }

  @Override
  public final String getEnvCode()
  {
    return "P";
  }

  @Override
  public final String getIdentityPoolId()
  {
    return "us-east-1:PRODUCTION_IDENTITY_POOL_ID";
  }

  @Override
  public final String getSecondaryPoolId()
  {
    return "us-east-1:PRODUCTION_IDENTITY_POOL_ID";
  }

  @Override
  public final Regions getRegion()
  {
    // Fallback US_WEST_2 unless the auto region names a valid Regions constant; e.g. auto
    // "AP_SOUTH_1" gives AP_SOUTH_1, auto "" keeps US_WEST_2, and an unknown name throws from
    // valueOf and keeps US_WEST_2.
    Regions regions = Regions.US_WEST_2;
    try
    {
      String str = RegionSettings.getAutoRegion();
      if (!TextUtils.isEmpty(str)) {
        regions = Regions.valueOf(str);
      }
      // A forced region only applies to debug builds
      if ("debug_env".equals("release_env"))
      {
        str = RegionSettings.getCurrentRegion();
        if (!"AUTO".equals(str)) {
          return Regions.valueOf(str);
        }
      }
    }
    catch (Exception e) {}
    return regions;
  }

  @Override
  public final String getRegionCheckUrl()
  {
    return "https://regioncheck.backend.example";
  }

  @Override
  public final String toString()
  {
    return "ServerProduction";
  }
}
