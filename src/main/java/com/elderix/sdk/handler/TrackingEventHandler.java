package com.elderix.sdk.handler;

import android.os.Message;

import com.elderix.sdk.ads.EventDispatcher;
import com.elderix.sdk.ads.MessageHandler;

/**
 * EVENT_TRACKING: sends the third-party tracking pixels waiting in the tracking queue.
 */
public final class TrackingEventHandler implements MessageHandler {
    private final EventDispatcher manager;

    public TrackingEventHandler(EventDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.manager.registerTriggers();
    }
}
