/*
 * Carries a failed call's status code, headers and body when a response was read, or only a
 * message or cause when none was.
 */
package io.swagger.client;

import java.util.List;
import java.util.Map;

/**
 * A failed call: the HTTP status code (0 when no response came), its headers and body.
 */
public class ApiException extends Exception {
    /**
     * Stays 0 for the message and throwable constructors, which tells a transport failure apart
     * from an HTTP error.
     */
    private int code = 0;
    private Map<String, List<String>> responseHeaders = null;
    private String responseBody = null;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(int code, String message, Map<String, List<String>> responseHeaders, String responseBody) {
        super(message);
        this.code = code;
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
