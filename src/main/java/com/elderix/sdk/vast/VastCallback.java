package com.elderix.sdk.vast;

import org.json.JSONObject;

/** Result of loading a VAST document: the parsed ad and the raw XML, or an error code. */
public interface VastCallback {
    void onSuccess(JSONObject vast, String rawVast);

    void onError(int code);
}
