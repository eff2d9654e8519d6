/*
 * Builds, once per process, a table of pixel sizes for ad card parts. Each design size in DESIGN,
 * given for a 720 px wide portrait screen, is multiplied by the device's shorter side over 720 and
 * floored. The shorter and longer sides themselves are stored unscaled as SCREEN_W and SCREEN_H.
 * getInstance builds the table from the first context it receives and returns that same object
 * afterwards, and getSize reads from it.
 */
package com.elderix.sdk.dimen;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.EnumMap;
import java.util.Map;

/**
 * Pixel sizes of the cards' parts, designed for a 720 pixel wide portrait screen and scaled to the
 * device's shorter side. Specs without a design size read 0.
 */
public final class ResourceSizer {
    /**
     * Set by the first getInstance call only, so contexts passed to later calls are ignored and
     * the sizes are never recomputed.
     */
    private static ResourceSizer instance = null;

    /** Design sizes at 720 px width. */
    private static final Object[][] DESIGN = {
            {DimenSpec.CARD_BD_W, 680}, {DimenSpec.CARD_BORDER_SZ, 2}, {DimenSpec.CARD_T_BTM_PD, 10},
            {DimenSpec.CARD_L_R_PD, 10}, {DimenSpec.MO_BD_SIDE_MG, 20}, {DimenSpec.SO_BD_W, 680},
            {DimenSpec.SO_BD_H, 383}, {DimenSpec.AD_ICON_SIZE, 36}, {DimenSpec.AD_SPONSOR_ICON_W, 80},
            {DimenSpec.AD_SPONSOR_ICON_H, 30}, {DimenSpec.AD_SPONSOR_ICON_MG, 10}, {DimenSpec.WATCH_AGAIN_WIDTH, 180},
            {DimenSpec.WATCH_AGAIN_HEIGHT, 60}, {DimenSpec.VIEW_MORE_W, 180}, {DimenSpec.VIEW_MORE_H, 60},
            {DimenSpec.VIEW_MORE_TEXT_SIZE, 26}, {DimenSpec.CLICK_RANGE, 20}, {DimenSpec.CARD_V_COUNTDOWN_T_MG, 10},
            {DimenSpec.CARD_VIDEO_HORN_SIZE, 48}, {DimenSpec.M_TAG_W, 90}, {DimenSpec.MQ_TAG_H, 30},
            {DimenSpec.NATIVE_VIDEO_COUNTDOWN_MARGIN, 12}, {DimenSpec.NATIVE_VIDEO_SPEAKER_SIZE, 48},
            {DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_HEIGHT, 48}, {DimenSpec.NATIVE_VIDEO_SPEAKER_COUNDOWN_LEFT_MARGIN, 12},
            {DimenSpec.NATIVE_VIDEO_PREFETCH_HINT_TOP_MARGIN, 12}, {DimenSpec.NATIVE_VIDEO_PREFETCH_HINT_RIGHT_MARGIN, 12},
            {DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_SIZE, 24}, {DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_TEXT_WIDTH, 60},
            {DimenSpec.EXPANDABLE_VIDEO_COUNTDOWN_RIGHT_MARGIN, 12}, {DimenSpec.SKIPPABLE_SIZE, 60},
            {DimenSpec.SKIPPABLE_MASK_SIZE, 80}, {DimenSpec.SKIPPABLE_MARGIN, 20}, {DimenSpec.SP_V_COUNTDOWN_TX_SZ, 26},
            {DimenSpec.SP_V_COUNTDOWN_TX_W, 60}, {DimenSpec.SP_V_COUNTDOWN_T_MG, 20}, {DimenSpec.SP_V_COUNTDOWN_R_MG, 20},
            {DimenSpec.STREAM_AUDIO_LONG_BAR_WIDTH, 6}, {DimenSpec.STREAM_AUDIO_LONG_BAR_MAX_HEIGHT, 30},
            {DimenSpec.STREAM_AUDIO_LONG_BAR_MIN_HEIGHT, 6}, {DimenSpec.STREAM_AUDIO_LONG_BAR_SHADOW_SIZE, 2},
            {DimenSpec.STREAM_AUDIO_LONG_BAR_INNER_MARGIN, 4}, {DimenSpec.STREAM_AUDIO_WAVE_HEIGHT, 40},
            {DimenSpec.STREAM_AUDIO_WAVE_MARGIN_LEFT, 12}, {DimenSpec.STREAM_AUDIO_WAVE_MARGIN_TOP, 12},
            {DimenSpec.SPLASH_AUDIO_LONG_BAR_WIDTH, 8}, {DimenSpec.SPLASH_AUDIO_LONG_BAR_MAX_HEIGHT, 40},
            {DimenSpec.SPLASH_AUDIO_LONG_BAR_MIN_HEIGHT, 8}, {DimenSpec.SPLASH_AUDIO_LONG_BAR_SHADOW_SIZE, 2},
            {DimenSpec.SPLASH_AUDIO_WAVE_HEIGHT, 50}, {DimenSpec.SPLASH_AUDIO_WAVE_MARGIN_LEFT, 20},
            {DimenSpec.SPLASH_AUDIO_WAVE_MARGIN_TOP, 20},
    };

    /**
     * Filled only by the constructor and read only by getSize.
     */
    private final Map<DimenSpec, Integer> sizes = new EnumMap<>(DimenSpec.class);

    private ResourceSizer(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking min and max makes the result independent of orientation: a 1080x1920 screen held
        // in landscape (1920x1080) still gives width 1080 and height 1920.
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        int height = Math.max(dm.widthPixels, dm.heightPixels);
        // Example: width 1080 gives scale 1.5, so CARD_BD_W 680 becomes 1020, and SO_BD_H 383
        // becomes 574.5, floored to 574.
        double scale = width / 720.0;
        for (Object[] row : DESIGN) {
            // Flooring rounds down, so small sizes can reach 0 on narrow screens: a 2 px border on
            // a 240 px wide screen is 2 × 0.333 = 0.67, which becomes 0.
            this.sizes.put((DimenSpec) row[0], (int) Math.floor((Integer) row[1] * scale));
        }
        this.sizes.put(DimenSpec.SCREEN_W, width);
        this.sizes.put(DimenSpec.SCREEN_H, height);
    }

    /**
     * Synchronized so two threads calling at once cannot each build their own table.
     */
    public static synchronized ResourceSizer getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceSizer(context);
        }
        return instance;
    }

    public final int getSize(DimenSpec spec) {
        Integer size = this.sizes.get(spec);
        // A spec with no entry, meaning neither in DESIGN nor SCREEN_W or SCREEN_H, answers 0
        // rather than throwing.
        return size == null ? 0 : size;
    }
}
