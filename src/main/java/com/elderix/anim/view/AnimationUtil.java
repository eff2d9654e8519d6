package com.elderix.anim.view;

import android.view.View;

import com.elderix.transform.animation.ViewTransformAnimation;

/**
 * Sets view properties directly, through ViewTransformAnimation on pre-Honeycomb devices.
 */
public final class AnimationUtil {

    private AnimationUtil() {
    }

    public static void setAlpha(View view, float alpha) {
        if (ViewTransformAnimation.PRE_HONEYCOMB) {
            ViewTransformAnimation.getInstance(view).setAlpha(alpha);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * Stops the view's running animation and puts it back in place, fully opaque.
     */
    public static void reset(View view) {
        view.animate().cancel();
        view.clearAnimation();
        if (ViewTransformAnimation.PRE_HONEYCOMB) {
            ViewTransformAnimation proxy = ViewTransformAnimation.getInstance(view);
            proxy.setTranslationX(0f);
            proxy.setAlpha(1f);
        } else {
            view.setTranslationX(0f);
            view.setAlpha(1f);
        }
    }
}
