/*
 * Holds, per string key, a map from EventType to a long value, linked to its parent RequestQueue.
 */
package com.elderix.sdk.ads;

import com.elderix.sdk.event.EventType;

import java.util.HashMap;
import java.util.Map;

final class ConfigGroup {
    Map<String, Map<EventType, Long>> timestamps;
    final RequestQueue parent;

    public ConfigGroup(RequestQueue parent) {
        this.parent = parent;
        this.timestamps = new HashMap();
    }
}
