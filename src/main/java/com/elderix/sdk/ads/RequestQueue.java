/*
 * Holds an AdStore client, an AdManager2 owner and a map of ConfigGroup entries by string key,
 * with timeoutMs starting at 15000.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.dimen.AdStore;

import java.util.HashMap;
import java.util.Map;

public final class RequestQueue {
    AdManager2 owner;
    Map<String, ConfigGroup> entries;
    long timeoutMs;
    private AdStore client;

    public RequestQueue(AdStore client, AdManager2 owner) {
        // These null assignments are overwritten by the constructor arguments just below.
        this.client = null;
        this.owner = null;
        this.entries = null;
        this.timeoutMs = 15000L;
        this.client = client;
        this.owner = owner;
        this.entries = new HashMap();
    }
}
