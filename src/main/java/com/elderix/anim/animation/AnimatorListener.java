package com.elderix.anim.animation;

/**
 * Told when a ViewAnimator animation starts, ends, is cancelled or repeats.
 */
public interface AnimatorListener {

    void onAnimationStart(Animator2 animator);

    void onAnimationEnd(Animator2 animator);

    void onAnimationCancel(Animator2 animator);

    void onAnimationRepeat(Animator2 animator);
}
