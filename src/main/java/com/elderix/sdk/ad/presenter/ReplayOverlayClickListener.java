package com.elderix.sdk.ad.presenter;

import android.view.View;

/**
 * The dimmed overlay, which takes the replay tap while the small-screen mode hides the button.
 */
final class ReplayOverlayClickListener implements View.OnClickListener {
    final NativeVideoView view;

    ReplayOverlayClickListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        new ReplayClickListener(this.view).onClick(v);
    }
}
