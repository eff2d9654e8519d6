/*
 * Draws the remaining time of a video as m:ss text. The play position arrives through onTick from
 * a timer or through setLocation, which can also replace totalDuration. Each update invalidates
 * the view, and onDraw draws getText at an x chosen from the paint's alignment and a y that
 * centres the text vertically. reset sets the position back to 0, so the full duration shows
 * again.
 */
package com.elderix.sdk.interact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.card.GeoProvider;
import com.elderix.sdk.card.TimerListener;

/**
 * Text countdown of a video's remaining seconds ("0:15"), fed with the play position by the card's
 * timer (onTick) or its display-mode updates (setLocation(position, duration)).
 */
public class CountdownView extends View implements TimerListener, GeoProvider {

    /** Length of the video in ms; the text shows totalDuration minus the position. */
    public int totalDuration;

    private final DisplayMode mode;
    private final Paint paint;
    /**
     * The play position in ms; it starts at 0, so the full duration shows before the first tick.
     */
    private int position;

    public CountdownView(Context context, int totalDuration, int textSize) {
        this(context, totalDuration, textSize, DisplayMode.NORMAL);
    }

    public CountdownView(Context context, int totalDuration, int textSize, DisplayMode mode) {
        super(context);
        this.totalDuration = totalDuration;
        this.mode = mode;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.WHITE);
        this.paint.setTextSize(textSize);
        // Adds a black shadow offset one pixel left and one down.
        this.paint.setShadowLayer(1.5f, -1, 1, Color.BLACK);
        this.paint.setTextAlign(Paint.Align.LEFT);
    }

    public final void setAlign(Paint.Align align) {
        paint.setTextAlign(align);
        invalidate();
    }

    /**
     * The remaining time as m:ss, never below 0:00.
     */
    public final String getText() {
        // Rounds the remaining ms up to whole seconds: total 75000 at position 0 gives 75999 /
        // 1000 = 75, shown as "1:15"; at position 74001 it gives 1, shown as "0:01"; past the end,
        // the value is clamped to 0.
        int seconds = Math.max(0, (totalDuration - position + 999) / 1000);
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onTick(int positionMs) {
        position = positionMs;
        invalidate();
    }

    @Override
    public void reset() {
        position = 0;
        invalidate();
    }

    @Override
    public DisplayMode getMode() {
        return mode;
    }

    @Override
    public void setLocation(double positionMs, double durationMs) {
        // A duration of 0 or less keeps the current totalDuration.
        if (durationMs > 0) {
            totalDuration = (int) durationMs;
        }
        // Casting drops any fraction of a millisecond.
        onTick((int) positionMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x;
        // The x value is the text's anchor point: right alignment anchors at the right edge,
        // centre alignment at the middle, and left alignment at 0.
        if (paint.getTextAlign() == Paint.Align.RIGHT) {
            x = getWidth();
        } else if (paint.getTextAlign() == Paint.Align.CENTER) {
            x = getWidth() / 2f;
        } else {
            x = 0;
        }
        // Because ascent is negative, this places the baseline so the middle of the glyphs lines
        // up with the middle of the view.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2f;
        canvas.drawText(getText(), x, y, paint);
    }
}
