/*
 * Ends an expansion. When its surface is ready and the player holds this ad, the player moves to
 * the expanded surface. Then fullscreen is set and the click overlay is hidden.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;

/**
 * The expansion has ended: the video now plays full screen in the expanded view.
 */
final class ExpandEndListener implements AnimatorListener {
    final NativeVideoView view;

    ExpandEndListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator2 animator) {
    }

    @Override
    public final void onAnimationEnd(Animator2 animator) {
        NativeVideoView v = this.view;
        // pendingRotate is set only once the expanded TextureView's surface exists. If that
        // surface arrives later, ExpandedViewProvider's callback makes the switch instead.
        if (v.pendingRotate && v.storage != null && v.storage.hasAd(v.adKey)) {
            v.storage.setSurface(v.rotateSurface);
        }
        v.fullscreen = true;
        NativeVideoView.hideClickOverlay(v);
    }

    @Override
    public final void onAnimationCancel(Animator2 animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator2 animator) {
    }
}
