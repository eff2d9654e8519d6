// Stand-in for the UXCam session-recording SDK (not served): no recording service here, so starting records nothing.
package com.uxcam;

public final class UXCam {
    private static String appKey;

    private UXCam() {
    }

    public static void startWithKey(String key) {
        appKey = key;
    }
}
