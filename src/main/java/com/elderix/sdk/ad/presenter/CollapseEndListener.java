/*
 * When the collapse animation ends, hides the animator's expanded view if there is one and clears
 * fullscreen. Start, cancel and repeat do nothing.
 */
package com.elderix.sdk.ad.presenter;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import android.view.View;

/**
 * The collapse has ended: the expanded view is hidden and the inline view shows again.
 */
final class CollapseEndListener implements AnimatorListener {
    final NativeVideoView view;

    CollapseEndListener(NativeVideoView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator2 animator) {
    }

    @Override
    public final void onAnimationEnd(Animator2 animator) {
        NativeVideoView v = this.view;
        // Both the animator and its expanded view may be null, so each is checked first.
        if (v.animator != null && v.animator.expandedView != null) {
            v.animator.expandedView.setVisibility(View.GONE);
        }
        // Cleared even when no expanded view existed, so fullscreen is false after every collapse
        // that runs to its end.
        v.fullscreen = false;
    }

    @Override
    public final void onAnimationCancel(Animator2 animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator2 animator) {
    }
}
