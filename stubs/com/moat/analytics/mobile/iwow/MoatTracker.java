// Stand-in base of the Moat SDK's trackers (Moat not served): keeps whether tracking runs and the events given, reports nowhere.
package com.moat.analytics.mobile.iwow;

import java.util.ArrayList;
import java.util.List;

abstract class MoatTracker {
    boolean tracking;
    final List<Object> events = new ArrayList<>();

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }
}
