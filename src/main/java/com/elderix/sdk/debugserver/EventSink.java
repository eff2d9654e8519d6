package com.elderix.sdk.debugserver;

import org.json.JSONObject;

/**
 * Gets a copy of each event the SDK stores, for the ad-preview debug connection.
 */
public interface EventSink {
    void sendEvent(JSONObject event);
}
