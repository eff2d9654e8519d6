/*
 * Parses one unit entry, keeping the raw input in json next to the provider id, unit id, weights
 * and props taken from it; any missing or mistyped required key makes parse log the exception and
 * return null.
 */
package com.elderix.sdk.config;

import com.elderix.sdk.net.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnitConfig {

    public int providerId;
    public int unitId;
    public JSONArray weights;

    public JSONObject props;
    public JSONObject json;

    public static UnitConfig parse(JSONObject json) {
        UnitConfig cfg = null;
        try {
            cfg = new UnitConfig();
            cfg.json = json;
            cfg.providerId = json.getInt("provider_id");
            cfg.unitId = json.getInt("unit_id");
            cfg.weights = json.getJSONArray("weights");

            cfg.props = json.getJSONObject("props");
        }
        catch (Exception ex) {
            Logger.logException(ex);
            cfg = null;
        }
        return cfg;
    }

}
