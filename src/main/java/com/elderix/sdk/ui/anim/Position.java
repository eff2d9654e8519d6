package com.elderix.sdk.ui.anim;

/**
 * A point on screen, in pixels.
 */
public final class Position {

    public int x;

    public int y;
}
