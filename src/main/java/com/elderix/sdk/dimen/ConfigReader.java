/*
 * Reads four cached configuration files through a FileCache and turns each into a model object:
 * placement config, tag settings, geographic info and serving config. Each reader loads JSON by a
 * fixed file name, parses it with that model's fromJson, and returns null when readJson gives null
 * or parsing throws, logging the exception in the second case. The serving-config reader also
 * prints the JSON indented when debug logging is on.
 */
package com.elderix.sdk.dimen;

import com.elderix.sdk.ExpiryStore;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.GeoInfo;
import com.elderix.sdk.model.TagSnapshot;
import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

public final class ConfigReader {

    /**
     * Must be set before any read, since every reader dereferences it without a null check.
     */
    FileCache storage = null;

    public ConfigReader(FileCache storage) {

        this.storage = storage;
    }

    /**
     * Returns null both when readJson gives nothing and when parsing fails, so callers cannot tell
     * the two cases apart.
     */
    public final AdList2 readPlacementConfig() {

        JSONObject json = this.storage.readJson(".ph_cfg");
        AdList2 srcCfg = null;

        if (null != json) {
            try {
                srcCfg = AdList2.fromJson(json);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return srcCfg;
    }

    public final TagSnapshot readTagSetting() {

        JSONObject json = this.storage.readJson(".tag_setting");
        TagSnapshot tagSnapshot = null;

        if (null != json) {
            try {
                tagSnapshot = TagSnapshot.fromJson(json);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return tagSnapshot;
    }

    public final GeoInfo readGeographicInfo() {

        JSONObject json = this.storage.readJson(".geographic_info");
        GeoInfo geoInfo = null;

        if (null != json) {
            try {
                geoInfo = GeoInfo.fromJson(json);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return geoInfo;
    }

    public final ExpiryStore readServingConfig() {

        JSONObject json = this.storage.readJson(".serving_cfg");
        ExpiryStore servingCfg = null;

        if (null != json) {
            try {
                if (SdkConfig.debugLog) {
                    Logger.debug("%s", "======ServingCfg======");
                    // toString(2) indents by two spaces and can throw JSONException; the catch
                    // below then logs it, parsing is skipped, and the method returns null.
                    Logger.debug("%s", json.toString(2));
                    Logger.debug("%s", "================");
                }

                servingCfg = ExpiryStore.fromJson(json);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        return servingCfg;
    }
}
