package com.elderix.sdk;

import org.json.JSONObject;

/**
 * Background prefetch settings of the serving config.
 */
public final class PrefetchConfig {
    public boolean enabled = false;
    /** Alarm period of background fetches, ms. */
    public long interval = 3600000L;
    /** How far ahead predictive prefetch looks, ms. */
    public long predictPeriod = 86400000L;
    public boolean disablePredictivePrefetch = false;
    /** How long a placement waits for a decision before serving what it has, ms. */
    public long decisionTimeout = 3000L;

    static PrefetchConfig fromJson(JSONObject json) {
        PrefetchConfig pc = new PrefetchConfig();
        if (json != null) {
            pc.enabled = json.optBoolean("enabled", false);
            pc.interval = json.optLong("interval", pc.interval);
            pc.predictPeriod = json.optLong("predict_period", pc.predictPeriod);
            pc.disablePredictivePrefetch = json.optBoolean("disable_predictive_prefetch", false);
            pc.decisionTimeout = json.optLong("decision_timeout", pc.decisionTimeout);
        }
        return pc;
    }
}
