package com.elderix.sdk.net;

import android.os.Bundle;

import com.elderix.sdk.ads.AdEventType;
import com.elderix.sdk.ads.AdManager2;

/**
 * Logs an error caught inside the SDK and posts it on the SDK's message bus as SDK_ERROR.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(AdManager2 bus, Throwable t) {
        Logger.logException(t);
        if (bus == null || t == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("type", AdEventType.SDK_ERROR.ordinal());
            bundle.putString("error_reason", t.getClass().getName());
            bundle.putString("error_message", String.valueOf(t.getMessage()));
            java.util.ArrayList<String> stack = new java.util.ArrayList<>();
            for (StackTraceElement e : t.getStackTrace()) {
                stack.add(e.toString());
            }
            bundle.putStringArrayList("error_stack", stack);
            bus.sendMessage(bundle);
        } catch (Throwable ignored) {
            // reporting must never throw into the caller
        }
    }
}
