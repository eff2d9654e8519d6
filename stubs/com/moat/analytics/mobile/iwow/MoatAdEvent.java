// Stand-in for the Moat SDK's MoatAdEvent (Moat not served): one video event at a playback position.
package com.moat.analytics.mobile.iwow;

public class MoatAdEvent {
    public static final double VOLUME_UNMUTED = 1.0;
    public static final double VOLUME_MUTED = 0.0;

    public final MoatAdEventType eventType;
    public final int adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, int adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
