/*
 * Funnels every event method, whichever alias name is used, into track, which turns the optional
 * parameters into a JSONObject and logs the event through the Amplitude singleton. The two static
 * instances are distinct objects but both send through the same Amplitude.getInstance(), so they
 * behave alike.
 */
package com.talmetec.tracking;

import android.util.Log;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the app's analytics events (name plus optional parameters) to Amplitude. One hub stands
 * behind SysApplication's analytics/tracker/eventTracker fields.
 */
public final class AnalyticsHub {
    private static final String TAG = "AnalyticsHub";
    private static final AnalyticsHub PRIMARY = new AnalyticsHub();
    private static final AnalyticsHub SECONDARY = new AnalyticsHub();

    public static AnalyticsHub primaryTracker() {
        return PRIMARY;
    }

    public static AnalyticsHub secondaryTracker() {
        return SECONDARY;
    }

    public void track(String event) {
        track(event, null);
    }

    public void track(String event, Map<String, ?> params) {
        // A null map sends the event with no properties; each map entry becomes one JSON property.
        JSONObject props = params == null ? null : new JSONObject(params);
        // A RuntimeException while sending is logged with the event name and dropped rather than
        // passed to the caller.
        try {
            Amplitude.getInstance().logEvent(event, props);
        } catch (RuntimeException e) {
            Log.w(TAG, "event not sent: " + event, e);
        }
    }

    public void logEvent(String event) {
        track(event, null);
    }

    public void logEvent(String event, Map<String, ?> params) {
        track(event, params);
    }

    public void trackEvent(String event, Map<String, ?> params) {
        track(event, params);
    }

    public void logEventWithParams(String event, Map<String, ?> params) {
        track(event, params);
    }

    public void logEventParams(String event, Map<String, ?> params) {
        track(event, params);
    }

    public void logShareEvent(String event, Map<String, ?> params) {
        track(event, params);
    }

    /** Sends the user properties now instead of with the next event. */
    public void syncUserProperties() {
        Amplitude.getInstance().uploadEvents();
    }

    /**
     * This method and sync only trigger the same upload as syncUserProperties.
     */
    public void refreshUserProperties() {
        syncUserProperties();
    }

    public void sync() {
        syncUserProperties();
    }
}
