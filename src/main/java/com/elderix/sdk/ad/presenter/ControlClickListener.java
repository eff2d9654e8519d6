package com.elderix.sdk.ad.presenter;

import android.view.View;

/**
 * The speaker buttons: switch the sound off when on, and on when off.
 */
final class ControlClickListener implements View.OnClickListener {
    final NativeVideoView view;

    ControlClickListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (this.view.canAutoStart()) {
            this.view.onAutoStart();
        } else {
            this.view.onVisible();
        }
    }
}
