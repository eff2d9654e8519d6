package com.elderix.sdk.view.tutorial;

import android.graphics.drawable.Drawable;

/**
 * Size, place and art of the audio-wave bars (AnimatedBarView/CarouselLayout). The layout code
 * reads the bars as items: an item is a bar, its base level the lowest bar, its cap the shadow.
 */
public interface AudioWaveStyle {

    int getWidth();

    int getHeight();

    int getMarginLeft();

    int getMarginTop();

    int getMinBarHeight();

    int getMaxBarHeight();

    int getBarWidth();

    int getShadowSize();

    int getInnerMargin();

    Drawable getShadowTop();

    Drawable getShadowBottom();

    Drawable getOnDrawable();

    Drawable getOffDrawable();

    default int getItemWidth() {
        return getBarWidth();
    }

    default int getItemHeight() {
        return getMaxBarHeight();
    }

    default int getBaseLevel() {
        return getMinBarHeight();
    }

    default int getCapHeight() {
        return getShadowSize();
    }

    default int getItemOverlap() {
        return getInnerMargin();
    }

    default int getHorizontalMargin() {
        return getMarginLeft();
    }

    default int getVerticalMargin() {
        return getMarginTop();
    }
}
