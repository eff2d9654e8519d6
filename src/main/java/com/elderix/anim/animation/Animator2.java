package com.elderix.anim.animation;

import android.animation.Animator;

/**
 * The running animation handed to an AnimatorListener (wraps the platform Animator).
 */
public final class Animator2 {

    public final Animator animator;

    public Animator2(Animator animator) {
        this.animator = animator;
    }
}
