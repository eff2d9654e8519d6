package com.elderix.sdk.ad.presenter;

import android.view.View;

/**
 * A tap on the SurfaceView: the view's click.
 */
final class SurfaceClickListener implements View.OnClickListener {
    final NativeVideoView view;

    SurfaceClickListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.onViewClicked(v);
    }
}
