/*
 * Parses one provider entry, where provider_id, url, updated_time, type, name and props are all
 * required; any missing or mistyped key makes parse log the exception and return null.
 */
package com.elderix.sdk.config;

import com.elderix.sdk.net.Logger;

import org.json.JSONObject;

public final class ProviderConfig {

    public int providerId;
    public String url;
    public String type;
    public String name;
    public long updatedTime;

    public JSONObject props;

    public static ProviderConfig parse(JSONObject json) {
        ProviderConfig cfg = null;
        try {
            cfg = new ProviderConfig();

            cfg.providerId = json.getInt("provider_id");
            cfg.url = json.getString("url");
            cfg.updatedTime = json.getLong("updated_time");
            cfg.type = json.getString("type");
            cfg.name = json.getString("name");

            cfg.props = json.getJSONObject("props");
            // provider_id and name are copied into props, so code that gets only props still sees
            // them; this writes into the JSONObject taken from the input.
            cfg.props.put("provider_id", cfg.providerId);
            cfg.props.put("name", cfg.name);
        }
        catch (Exception ex) {
            Logger.logException(ex);
            cfg = null;
        }
        return cfg;
    }

    private ProviderConfig() {

    }
}
