/*
 * Turns one ad-source configuration JSON object into an AdSourceConfig. Provider entries are
 * parsed by ProviderConfig.parse and indexed by provider id. Unit entries are parsed by
 * UnitConfig.parse and grouped into lists per provider id. An entry whose own parse returns null
 * is dropped without failing the whole config. A missing or mistyped top-level key (providers,
 * units, inventories, app) makes parse log the exception and the input JSON, then return null.
 */
package com.elderix.sdk.config;

import android.util.SparseArray;

import com.elderix.sdk.net.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdSourceConfig {

    public SparseArray<ProviderConfig> providers;
    public SparseArray<List<UnitConfig>> units;
    public JSONArray inventories;
    public JSONObject app;
    public long updatedTime;

    public static AdSourceConfig parse(JSONObject json) {
        AdSourceConfig cfg = null;
        try {
            cfg = new AdSourceConfig();

            JSONArray proArray = json.getJSONArray("providers");
            JSONArray unitArray = json.getJSONArray("units");
            cfg.inventories = json.getJSONArray("inventories");
            cfg.app = json.getJSONObject("app");

            cfg.providers = new SparseArray<>();
            for(int i = 0; i < proArray.length(); i++) {
                ProviderConfig provider = ProviderConfig.parse(proArray.getJSONObject(i));
                if(provider != null) {
                    // A later provider with the same id replaces the earlier one in the
                    // SparseArray.
                    cfg.providers.put(provider.providerId, provider);
                }
            }

            cfg.units = new SparseArray<>();
            for(int i = 0; i < unitArray.length(); i++) {
                UnitConfig unit = UnitConfig.parse(unitArray.getJSONObject(i));
                if(unit == null) {
                    continue;
                }

                // The list for a provider is created on its first unit, so units with provider ids
                // 3, 3, 5 yield two lists, of sizes 2 and 1.
                if(cfg.units.get(unit.providerId) == null) {
                    cfg.units.put(unit.providerId, new ArrayList<UnitConfig>());
                }

                cfg.units.get(unit.providerId).add(unit);
            }

            // Optional key: when updated_time is absent the value is 0 instead of a failed parse.
            cfg.updatedTime = json.optLong("updated_time", 0);
        }
        catch (Exception ex) {
            Logger.logException(ex);
            // Logging the input is wrapped separately so a failure while printing it cannot escape
            // parse.
            try {
                if (json != null) {
                    Logger.debug(json.toString());
                }
                else {
                    Logger.debug("AdSourceCfg is null !");
                }
            }
            catch (Exception ex1) {
                Logger.logException(ex1);
            }
            cfg = null;
        }
        return cfg;
    }
}
