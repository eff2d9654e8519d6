// Stand-in for the Moat SDK's ReactiveVideoTracker (Moat not served): keeps the tracked ad's state and events, reports nowhere.
package com.moat.analytics.mobile.iwow;

import android.view.View;

import java.util.Map;

public class ReactiveVideoTracker extends MoatTracker {
    int duration;
    double volume = MoatAdEvent.VOLUME_UNMUTED;

    public boolean trackVideoAd(Map<String, String> adIds, int duration, View view) {
        this.duration = duration;
        startTracking();
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        if (tracking) {
            events.add(event);
        }
    }

    public void setPlayerVolume(double volume) {
        this.volume = volume;
    }
}
