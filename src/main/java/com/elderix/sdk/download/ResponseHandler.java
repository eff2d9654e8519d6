package com.elderix.sdk.download;

/**
 * Result of an HTTP request as text: the body, or the HTTP status (-1 without one).
 */
public interface ResponseHandler {
    void onSuccess(String body);
    void onFailure(int code);
}
