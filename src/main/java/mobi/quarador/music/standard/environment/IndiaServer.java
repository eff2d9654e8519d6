/*
 * ServerConfig for the India backend: its own web, API, stage and env code values, but the same
 * versioned and unversioned config URLs and identity pool ids as ProductionServer, so both read
 * one config tree. EnvironmentManager selects it directly for the release_india_env build name.
 */
package mobi.quarador.music.standard.environment;

import com.amazonaws.regions.Regions;

import mobi.quarador.music.standard.application.SysApplication;

public final class IndiaServer
        implements ServerConfig {
    @Override
    public final String getWebUrl() {
        return "https://india.backend.example";
    }

    @Override
    public final String getAppConfigUrl(boolean versioned) {
        // Same path as production: /prod/ plus the app version.
        if (versioned) {
            return "https://conf.backend.example/prod/" + SysApplication.appVersion + "/app_config.json";
        }
        return "https://config.backend.example/proenv/general_conf.json";
    }

    @Override
    public final String getApiUrl() {
        return "https://indiaapi.backend.example";
    }

    @Override
    public final String getAdConfigUrl(boolean versioned) {
        if (versioned) {
            return "https://conf.backend.example/prod/" + SysApplication.appVersion + "/ad_config.json";
        }
        return "https://config.backend.example/adconf/proenv/general.json";
    }

    @Override
    public final String getStageName() {
        return "india";
    }

    @Override
    public final String getConfigEnv() {
        return "proenv";
    }

    @Override
    public final String getEnvCode() {
        // Two-letter code, unlike the single letters of the other stages.
        return "IA";
    }

    @Override
    public final String getIdentityPoolId() {
        return "us-east-1:PRODUCTION_IDENTITY_POOL_ID";
    }

    @Override
    public final String getSecondaryPoolId() {
        return "us-east-1:PRODUCTION_IDENTITY_POOL_ID";
    }

    @Override
    public final Regions getRegion() {
        // The region is fixed at AP_SOUTH_1; neither the auto-detected region nor a pinned setting
        // in RegionSettings affects it, and nothing here can throw.
        Regions regions = Regions.AP_SOUTH_1;
        return regions;
    }

    @Override
    public final String getRegionCheckUrl() {
        return "https://regioncheck.backend.example";
    }

    @Override
    public final String toString() {
        return "ServerIndia";
    }
}
