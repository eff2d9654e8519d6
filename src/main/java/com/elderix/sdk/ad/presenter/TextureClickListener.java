package com.elderix.sdk.ad.presenter;

import android.view.View;

/**
 * A tap on the TextureView (or the SurfaceView): the view's click.
 */
final class TextureClickListener implements View.OnClickListener {
    final NativeVideoView view;

    TextureClickListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.onViewClicked(v);
    }
}
