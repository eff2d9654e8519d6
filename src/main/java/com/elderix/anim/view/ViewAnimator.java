/*
 * Wraps the ViewPropertyAnimator of one view so that each setter forwards its value and returns
 * this, which lets calls chain. setListener adapts the platform's animator callbacks to this
 * library's AnimatorListener, and start() hands the queued property changes to the platform
 * animator.
 */
package com.elderix.anim.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;

/**
 * Chained property animation of one view: ViewAnimator.animate(view).setDuration(ms).alpha(1f)...
 * It starts on the next frame, or at once with start().
 */
public final class ViewAnimator {

    /**
     * Taken once from the view in the constructor; every builder call on this instance goes to
     * this same object.
     */
    private final ViewPropertyAnimator animator;

    private ViewAnimator(View view) {
        this.animator = view.animate();
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    /**
     * Like the other property setters, the value is the absolute end value of the property (alpha
     * 1f ends fully opaque), not an amount added to the current value.
     */
    public ViewAnimator alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewAnimator translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewAnimator translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewAnimator rotation(float value) {
        animator.rotation(value);
        return this;
    }

    public ViewAnimator scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewAnimator scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    /**
     * A null listener removes the earlier one.
     */
    public ViewAnimator setListener(final AnimatorListener listener) {
        if (listener == null) {
            animator.setListener(null);
            return this;
        }
        // Each callback wraps the platform Animator in a new Animator2, so the start and end
        // callbacks of one run get different Animator2 objects. Compare their animator fields
        // instead of the wrappers when matching them.
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(new Animator2(animation));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(new Animator2(animation));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onAnimationCancel(new Animator2(animation));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onAnimationRepeat(new Animator2(animation));
            }
        });
        return this;
    }

    public void start() {
        animator.start();
    }
}
