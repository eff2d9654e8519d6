package com.talmetec.tracking;

import android.util.Log;

/**
 * The event log kept beside the analytics hub: each event name is written to the device log
 * under the "FirebaseTracker" tag.
 */
public final class FirebaseTracker {
    public static final FirebaseTracker logger = new FirebaseTracker();

    private static final String TAG = "FirebaseTracker";

    private FirebaseTracker() {
    }

    public void logEvent(String event) {
        Log.i(TAG, event);
    }
}
