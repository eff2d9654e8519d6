package com.elderix.sdk.ads;

import android.os.Bundle;

import com.elderix.sdk.net.Logger;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's message bus. Parts register for the event types they name; an event (a Bundle whose
 * "type" holds the AdEventType ordinal) goes to every part registered for its type, in the order
 * they registered.
 */
public final class AdManager2 {
    private final Map<AdEventType, List<EventListener>> listeners = new EnumMap<>(AdEventType.class);

    public AdManager2() {
    }

    public final synchronized void register(EventListener listener) {
        List<AdEventType> types = listener.getEventTypes();
        if (types == null) {
            return;
        }
        for (AdEventType type : types) {
            List<EventListener> list = this.listeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                this.listeners.put(type, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public final void dispatch(Bundle event) {
        int ordinal = event.getInt("type", -1);
        if (ordinal < 0 || ordinal >= AdEventType.values().length) {
            Logger.warn("Unknown event type: %d", ordinal);
            return;
        }
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = this.listeners.get(AdEventType.values()[ordinal]);
            targets = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        for (EventListener target : targets) {
            try {
                target.handleEvent(event);
            } catch (Throwable t) {
                Logger.logException(t);
            }
        }
    }

    public final void sendMessage(Bundle event) {
        this.dispatch(event);
    }
}
