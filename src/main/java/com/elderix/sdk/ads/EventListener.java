package com.elderix.sdk.ads;

import android.os.Bundle;

import java.util.List;

/**
 * A part of the SDK on the message bus (AdManager2): it names the event types it takes and gets
 * each such event as a Bundle whose "type" is the AdEventType ordinal.
 */
public interface EventListener {
    List<AdEventType> getEventTypes();

    void handleEvent(Bundle event);
}
