/*
 * Demo-stage implementation of ServerConfig: fixed endpoint strings, config URLs that can embed
 * SysApplication.appVersion, and a region resolved from RegionSettings on each call. It reports
 * stage name "dev", the same as DevServer, while keeping its own config env "demoenv" and code
 * "M".
 */
package mobi.quarador.music.standard.environment;

import android.text.TextUtils;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class DemoServer
  implements ServerConfig
{
  @Override
  public final String getWebUrl()
  {
    return "https://demo.backend.example";
  }

  @Override
  public final String getAppConfigUrl(boolean versioned)
  {
    // Versioned paths put the app version under /demo/; a null appVersion would appear as the text
    // "null" because of string concatenation.
    if (versioned) {
      return "https://conf.backend.example/demo/" + SysApplication.appVersion + "/app_config.json";
    }
    return "https://config.backend.example/demoenv/general_conf.json";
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
      return "https://conf.backend.example/demo/" + SysApplication.appVersion + "/ad_config.json";
    }
    return "https://config.backend.example/adconf/demoenv/general.json";
  }

  @Override
  public final String getStageName()
  {
    return "dev";
  }

  @Override
  public final String getConfigEnv()
  {
    return "demoenv";
  }

  @Override
  public final String getEnvCode()
  {
    return "M";
  }

  @Override
  public final String getIdentityPoolId()
  {
    return "us-east-1:DEMO_IDENTITY_POOL_ID";
  }

  @Override
  public final String getSecondaryPoolId()
  {
    return "us-east-1:STAGE_SECONDARY_IDENTITY_POOL_ID";
  }

  @Override
  public final Regions getRegion()
  {
    // Default US_WEST_2, replaced by the auto region when one is set, then overridden by a pinned
    // region unless the setting is "AUTO"; a bad or null name throws from valueOf and the catch
    // returns the value reached so far.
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
    return "https://regioncheck.backend.example";
  }

  @Override
  public final String toString()
  {
    return "ServerDemo";
  }
}
