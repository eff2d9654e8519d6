package com.elderix.sdk.dimen;

import android.os.Handler;

import com.elderix.sdk.ads.AdSdk;

/**
 * What config-update flows report to: the SDK (for its context) and the main-thread handler.
 */
final class FlowOwner {
    final AdSdk app;
    final Handler handler;

    FlowOwner(AdSdk app, Handler handler) {
        this.app = app;
        this.handler = handler;
    }
}
