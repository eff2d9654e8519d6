package com.elderix.sdk.download;

import org.json.JSONObject;

/**
 * Result of an HTTP request whose reply is JSON: the object, or the HTTP status (-1 without one).
 */
public interface JsonCallback {
    void onSuccess(JSONObject json);
    void onError(int code);
}
