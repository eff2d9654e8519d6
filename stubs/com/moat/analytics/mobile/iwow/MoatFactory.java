// Stand-in for the Moat SDK's MoatFactory (Moat not served): makes the stand-in trackers.
package com.moat.analytics.mobile.iwow;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, Map<String, String> adIds) {
        return new NativeDisplayTracker();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker();
    }
}
