package com.elderix.sdk.moat;

/**
 * Told of an ad view's impression label (onLog) and errors.
 */
public interface StringCallback {

    void onError(String error);

    void onLog(String log);
}
