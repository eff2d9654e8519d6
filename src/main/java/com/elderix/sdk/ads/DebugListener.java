/*
 * Registers for every AdEventType and, for each event, sends a trace line naming the event to the
 * controller's logger whenever both are set.
 */
package com.elderix.sdk.ads;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

/**
 * Once ad preview is on, traces every event of the bus to the debug server.
 */
final class DebugListener implements EventListener {
    private final AdSdk sdk;

    DebugListener(AdSdk sdk, byte unused) {
        this.sdk = sdk;
    }

    @Override
    public List<AdEventType> getEventTypes() {
        return Arrays.asList(AdEventType.values());
    }

    @Override
    public void handleEvent(Bundle event) {
        EventDispatcher dispatcher = this.sdk.controller;
        // Both are read on each event, so tracing starts once they exist.
        if (dispatcher != null && dispatcher.logger != null) {
            int type = event.getInt("type", -1);
            // A type outside the enum prints as the raw number, or -1 when the Bundle has none.
            dispatcher.logger.sendTrace("event " + (type >= 0 && type < AdEventType.values().length ? AdEventType.values()[type] : type));
        }
    }
}
