package com.intowow.sdk;

/**
 * Why an ad request failed: a code (100-111, see AdLoader.createAdError) and a message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError[" + errorCode + "] " + errorMessage;
    }
}
