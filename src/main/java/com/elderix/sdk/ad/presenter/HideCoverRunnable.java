package com.elderix.sdk.ad.presenter;

import android.view.View;
import com.elderix.sdk.net.ViewUtils;

/**
 * Hides the covers once the video shows, unless the ad was hidden meanwhile.
 */
final class HideCoverRunnable implements Runnable {
    final NativeVideoView view;

    HideCoverRunnable(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.started) {
            ViewUtils.setVisibility(View.GONE, this.view.coverImage, this.view.coverImageAlt);
        }
    }
}
