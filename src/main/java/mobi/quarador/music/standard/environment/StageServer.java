/*
 * Staging ServerConfig with fixed stage endpoints, stageenv config locations and code "S"; the
 * region is resolved from RegionSettings on every call, so a changed auto region shows up without
 * rebuilding the server. EnvironmentManager creates it only in debug builds whose DebugEnv setting
 * is "Staging".
 */
package mobi.quarador.music.standard.environment;

import android.text.TextUtils;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class StageServer
  implements ServerConfig
{
  @Override
  public final String getWebUrl()
  {
    return "https://f.backend.example";
  }

  @Override
  public final String getAppConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/stage/" + SysApplication.appVersion + "/app_config.json";
    }
    return "https://config.backend.example/stageenv/general_conf.json";
  }

  @Override
  public final String getApiUrl()
  {
    return "https://api-s.backend.example";
  }

  @Override
  public final String getAdConfigUrl(boolean versioned)
  {
    if (versioned) {
      return "https://conf.backend.example/stage/" + SysApplication.appVersion + "/ad_config.json";
    }
    return "https://config.backend.example/adconf/stageenv/general.json";
  }

  @Override
  public final String getStageName()
  {
    return "stage";
  }

  @Override
  public final String getConfigEnv()
  {
    return "stageenv";
  }

  @Override
  public final String getEnvCode()
  {
    return "S";
  }

  @Override
  public final String getIdentityPoolId()
  {
    return "us-east-1:STAGE_IDENTITY_POOL_ID";
  }

  @Override
  public final String getSecondaryPoolId()
  {
    // Same secondary pool id string as DemoServer.
    return "us-east-1:STAGE_SECONDARY_IDENTITY_POOL_ID";
  }

  @Override
  public final Regions getRegion()
  {
    // Priority: a pinned setting other than "AUTO", then the auto region, then US_WEST_2; e.g.
    // auto "US_EAST_1" with setting "AUTO" returns US_EAST_1. A valueOf failure on the auto name
    // jumps to the catch before the pinned setting is read, returning the value reached so far.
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
    catch (Exception e) {}
    return regions;
  }

  @Override
  public final String getRegionCheckUrl()
  {
    return "https://regioncheck-stg.backend.example";
  }

  @Override
  public final String toString()
  {
    return "ServerStage";
  }
}
