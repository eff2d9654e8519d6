/*
 * Contract for one backend environment: endpoint URLs, config file locations, stage and env
 * labels, identity pool ids and AWS region, each returned per call.
 */
package mobi.quarador.music.standard.environment;

import com.amazonaws.regions.Regions;

public interface ServerConfig {
    String getWebUrl();

    String getAppConfigUrl(boolean versioned);

    String getApiUrl();

    String getAdConfigUrl(boolean versioned);

    String getStageName();

    String getConfigEnv();

    String getEnvCode();

    String getIdentityPoolId();

    String getSecondaryPoolId();

    Regions getRegion();

    String getRegionCheckUrl();
}
