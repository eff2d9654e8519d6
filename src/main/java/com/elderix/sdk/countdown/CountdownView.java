/*
 * Draws a circular countdown on its own layer: a grey disc, a light wedge sweeping clockwise from
 * the top as time is used, a dark inner disc, and the remaining whole seconds. All timing happens
 * in onDraw. While running is true, it recomputes remainingMillis from startTime and lastRemaining
 * and calls invalidate(), so each frame schedules the next. At zero it fires onFinish once, then
 * slides the number out to the left while a cross slides in from the right over 500 ms.
 */
package com.elderix.sdk.countdown;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public final class CountdownView extends View {
    /**
     * Inner radius as a share of the outer one; for size 100 the radii are 50 and 40, which leaves
     * a 10-pixel ring.
     */
    private static final float BORDER_RATIO = 0.8f;
    /**
     * Opacity change over the 500 ms dimming and brightening windows; the NORMAL_* values are the
     * dimmed levels held in between.
     */
    private static final float ALPHA_DELTA = 127.0f;
    private static final float TEXT_ALPHA_DELTA = 25.0f;
    private static final int NORMAL_ALPHA = 127;
    private static final int NORMAL_TEXT_ALPHA = 25;

    public int alpha;
    private int currentOffset;
    private int displaySeconds;
    private int maxOffset;
    private int maxOffsetB;
    /**
     * Opacity of borderPaint's dark inner disc, not of the text.
     */
    private int textAlpha;
    private float arcRadius;
    private int diameter;
    private int halfWidth;
    private int halfHeight;
    public int size;
    private float crossX1;
    private float crossY1;
    private float crossX2;
    private float crossY2;
    private float crossX3;
    private float crossY3;
    private float crossX4;
    private float crossY4;
    private float centerX;
    private float centerY;
    private float outerRadius;
    private float innerRadius;
    public float sweepAngle;
    private float fraction;
    public long finishTime;
    public long totalDuration;
    public long startTime;
    public long remainingMillis;
    private long elapsedSinceFinish;
    /**
     * Remaining time at the moment startTime was taken. Running frames subtract the elapsed time
     * from it, and a frame drawn while stopped saves the current remaining time back here.
     */
    public long lastRemaining;
    private long currentTime;
    public long elapsed;
    private long remainingSeconds;
    /**
     * Time used out of totalDuration. It is only updated while running, and it drives the dimming
     * windows.
     */
    private long adjustedRemaining;
    private Path path;
    public boolean running;
    /**
     * Set at zero, or by pausing with at most a second left; clicks reach the listener only then.
     */
    public boolean finished;
    public boolean finishing;
    private boolean pulseEnabled;
    public boolean finishCallbackSent;
    private Rect textBounds;
    private Paint textPaint;
    private Paint borderPaint;
    private Paint arcPaint;
    private Paint backgroundPaint;
    private Paint crossPaint;
    private Paint clipPaint;
    public CountdownListener listener;
    private RectF outerBounds;
    private RectF innerBounds;

    public CountdownView(Context context, int size, long duration) {
        super(context);
        boolean z = true;
        this.sweepAngle = 0.0f;
        this.fraction = 0.0f;
        this.finishTime = 0L;
        this.totalDuration = 6000L;
        this.startTime = 0L;
        // Integer.MIN_VALUE acts as a marker: onDraw draws nothing until remainingMillis holds
        // another value.
        this.remainingMillis = -2147483648L;
        this.elapsedSinceFinish = 0L;
        this.lastRemaining = 0L;
        this.currentTime = 0L;
        this.elapsed = 0L;
        this.remainingSeconds = 0L;
        this.adjustedRemaining = 0L;
        this.maxOffset = 0;
        this.maxOffsetB = 0;
        this.displaySeconds = 0;
        this.currentOffset = 0;
        this.alpha = 0;
        this.textAlpha = 0;
        this.path = null;
        this.running = false;
        this.finished = false;
        this.finishing = false;
        this.pulseEnabled = false;
        this.finishCallbackSent = false;
        this.textBounds = new Rect();
        this.textPaint = null;
        this.borderPaint = null;
        this.arcPaint = null;
        this.backgroundPaint = null;
        this.crossPaint = null;
        this.clipPaint = null;
        this.listener = null;
        setBackgroundColor(0);
        setDuration(duration);
        this.outerBounds = new RectF();
        this.innerBounds = new RectF();
        this.textPaint = new Paint(1);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.FILL);
        this.borderPaint.setTextAlign(Paint.Align.LEFT);
        this.arcPaint = new Paint(1);
        this.arcPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint = new Paint(1);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.crossPaint = new Paint(1);
        this.crossPaint.setStyle(Paint.Style.FILL);
        this.clipPaint = new Paint(1);
        this.clipPaint.setColor(-16777216);
        this.clipPaint.setStyle(Paint.Style.FILL);
        this.path = new Path();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (CountdownView.this.finished && CountdownView.this.listener != null) {
                    CountdownView.this.listener.onClick();
                }
            }
        });
        this.pulseEnabled = this.totalDuration - 5000 > 500 ? z : false;
        setSize(size);
    }

    /**
     * Derives all geometry from one side length for a square view. Size 100 gives centre (50, 50),
     * radii 50 and 40, cross arms reaching 20.45 from the centre, and text size 50. The
     * constructor calls it before any drawing.
     */
    public void setSize(int size) {
        this.size = size;
        this.diameter = this.size;
        this.halfWidth = this.size / 2;
        this.halfHeight = this.diameter / 2;
        this.centerX = this.halfWidth;
        this.centerY = this.halfHeight;
        this.outerRadius = this.halfWidth;
        // Truncated to a whole pixel, so size 101 gives an outer radius of 50 and an inner radius
        // of 40.
        this.innerRadius = (int) (this.outerRadius * BORDER_RATIO);
        this.arcRadius = this.halfWidth;
        this.outerBounds = new RectF(this.centerX - this.outerRadius, this.centerY - this.outerRadius, this.centerX + this.outerRadius, this.centerY + this.outerRadius);
        this.innerBounds = new RectF(this.centerX - this.innerRadius, this.centerY - this.innerRadius, this.centerX + this.innerRadius, this.centerY + this.innerRadius);
        // The slide distance equals the full width, so content shifted by it lies outside the
        // circle and is erased.
        this.maxOffset = this.size;
        this.maxOffsetB = this.size;
        float f = this.halfWidth * 0.4090909f;
        this.crossX1 = this.centerX - f;
        this.crossY1 = this.centerY - f;
        this.crossX2 = this.centerX + f;
        this.crossY2 = this.centerY + f;
        this.crossX3 = this.centerX + f;
        this.crossY3 = this.centerY - f;
        this.crossX4 = this.centerX - f;
        this.crossY4 = f + this.centerY;
        this.textPaint.setStrokeWidth(this.size * 0.06f);
        this.textPaint.setTextSize(this.size * 0.5f);
        this.crossPaint.setStrokeWidth(this.size * 0.08f);
    }

    /**
     * Dimming is enabled only for durations above 5500 ms: 6000 enables it, 5500 does not.
     * Remaining time is not touched.
     */
    public void setDuration(long duration) {
        boolean z = true;
        this.totalDuration = duration;
        if (this.totalDuration - 5000 > 500) {
            this.pulseEnabled = z;
        } else {
            z = false;
            this.pulseEnabled = z;
        }
    }

    /**
     * Acts only while running. The next draw sees running false and saves remainingMillis into
     * lastRemaining for resuming.
     */
    public void pause() {
        if (this.running) {
            this.running = false;
            this.finishing = false;
            this.finishTime = 0L;
            // With a second or less left, the countdown ends at once. The redraw takes onDraw's
            // finished branch, which fires onFinish and shows the cross without sliding.
            if (this.remainingMillis <= 1000) {
                this.remainingMillis = 0L;
                this.finished = true;
                this.pulseEnabled = false;
                invalidate();
            }
        }
    }

    private void drawCross(Canvas canvas, int offsetX) {
        canvas.drawLine(offsetX + this.crossX1, this.crossY1, offsetX + this.crossX2, this.crossY2, this.crossPaint);
        canvas.drawLine(offsetX + this.crossX3, this.crossY3, offsetX + this.crossX4, this.crossY4, this.crossPaint);
    }

    // Clears everything outside the circle around (cx, cy), one half at a time.
    private static void drawRingSegment(Canvas canvas, Paint paint, Path path, float cx, float cy, float radiusY,
            float radiusX, float width, float height) {
        path.reset();
        path.moveTo(cx, 0.0f);
        path.lineTo(cx, cy - radiusY);
        // Sweeping +180 degrees from the top traces the right half circle. The second pass sweeps
        // -180 degrees for the left half, and each closed shape covers the view's strip outside
        // that half.
        path.addArc(new RectF(cx - radiusX, cy - radiusY, cx + radiusX, cy + radiusY), -90.0f, 180.0f);
        path.lineTo(cx, height);
        path.lineTo(width, height);
        path.lineTo(width, 0.0f);
        path.lineTo(cx, 0.0f);
        path.close();
        // CLEAR erases the layer's pixels instead of painting, so the sliding cross and text are
        // cut to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, paint);
        path.reset();
        path.moveTo(cx, 0.0f);
        path.lineTo(cx, cy - radiusY);
        path.addArc(new RectF(cx - radiusX, cy - radiusY, cx + radiusX, cy + radiusY), -90.0f, -180.0f);
        path.lineTo(cx, height);
        path.lineTo(0.0f, height);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(cx, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        paint.setXfermode(null);
    }

    /**
     * Centres the measured text box on (x, y), then moves it left by offsetX. For a box 20 wide
     * with left 2, x 50 and offset 0, drawing starts at 38.
     */
    private static void drawCenteredText(Canvas canvas, Rect bounds, Paint paint, String text, int x, int y, int offsetX) {
        canvas.getClipBounds(bounds);
        paint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, x - bounds.width() / 2.0f - bounds.left - offsetX, y + bounds.height() / 2.0f - bounds.bottom, paint);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.remainingMillis != -2147483648L) {
            // A separate layer makes the CLEAR draws below erase only this view's own pixels;
            // restore() on each exit composites it back.
            canvas.saveLayer(0.0f, 0.0f, this.size, this.diameter, null, 31);
            this.currentTime = System.currentTimeMillis();
            // Remaining time comes from the wall clock rather than from counting frames, so
            // dropped frames do not slow it: lastRemaining 6000 and 1500 ms elapsed give 4500.
            if (this.running) {
                this.elapsed = this.currentTime - this.startTime;
                this.remainingMillis = this.lastRemaining - this.elapsed;
                this.adjustedRemaining = this.totalDuration - this.remainingMillis;
            }
            // Dims the view after 5 seconds and brightens it again once the countdown is over
            if (this.remainingMillis > 0) {
                // During the countdown, dimming applies only from 5000 ms used. Between 5000 and
                // 5500 ms the opacity fades linearly: 5250 ms gives fraction 0.5, alpha 255 - 63 =
                // 192 and textAlpha 51 - 12 = 39. After that it holds at 127 and 25.
                if (this.adjustedRemaining >= 5000 && this.pulseEnabled) {
                    if (this.adjustedRemaining <= 5500 && this.adjustedRemaining > 5000) {
                        this.fraction = (this.adjustedRemaining - 5000) / 500.0f;
                        this.alpha = 255 - ((int) (ALPHA_DELTA * this.fraction));
                        this.textAlpha = 51 - ((int) (TEXT_ALPHA_DELTA * this.fraction));
                    } else {
                        this.alpha = NORMAL_ALPHA;
                        this.textAlpha = NORMAL_TEXT_ALPHA;
                    }
                } else {
                    this.alpha = 255;
                    this.textAlpha = 51;
                }
            } else if (this.pulseEnabled && this.adjustedRemaining < this.totalDuration + 500) {
                this.fraction = (this.adjustedRemaining - this.totalDuration) / 500.0f;
                this.alpha = ((int) (ALPHA_DELTA * this.fraction)) + NORMAL_ALPHA;
                this.textAlpha = ((int) (TEXT_ALPHA_DELTA * this.fraction)) + NORMAL_TEXT_ALPHA;
            } else {
                this.alpha = 255;
                this.textAlpha = 51;
            }
            this.textPaint.setARGB(this.alpha, 249, 249, 249);
            this.arcPaint.setARGB(this.alpha, 249, 249, 249);
            this.crossPaint.setARGB(this.alpha, 249, 249, 249);
            this.backgroundPaint.setARGB(this.alpha, 187, 187, 187);
            this.borderPaint.setARGB(this.textAlpha, 0, 0, 0);
            // The share of time used, expressed in degrees: 1500 ms left of 6000 gives 270.
            // Negative remaining time past the end would push it over 360, hence the cap.
            this.sweepAngle = (1.0f - ((float) this.remainingMillis / this.totalDuration)) * 360.0f;
            if (this.sweepAngle > 360.0f) {
                this.sweepAngle = 360.0f;
            }
            // Order matters here. The full grey disc is drawn first, then the light wedge over it.
            // The inner disc is then erased and refilled with translucent black, so the wedge
            // shows only in the outer ring.
            canvas.drawArc(this.outerBounds, -90.0f, 360.0f, true, this.backgroundPaint);
            canvas.drawArc(this.outerBounds, -90.0f, this.sweepAngle, true, this.arcPaint);
            this.arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawArc(this.innerBounds, -90.0f, 360.0f, true, this.arcPaint);
            this.arcPaint.setXfermode(null);
            canvas.drawArc(this.innerBounds, -90.0f, 360.0f, true, this.borderPaint);
            if (this.remainingMillis > 0) {
                // Rounds up to whole seconds, so 1 shows until the end: 1500 ms shows 2, 2000 ms
                // shows 2, and 1 ms shows 1.
                this.remainingSeconds = this.remainingMillis / 1000;
                if (this.remainingMillis % 1000 != 0) {
                    this.remainingSeconds++;
                }
                this.displaySeconds = (int) this.remainingSeconds;
                if (this.displaySeconds <= 0) {
                    this.displaySeconds = 1;
                }
                drawCenteredText(canvas, this.textBounds, this.textPaint, "" + this.displaySeconds, this.halfWidth, this.halfHeight, 0);
                if (this.running) {
                    invalidate();
                } else {
                    this.lastRemaining = this.remainingMillis;
                }
            } else {
                // Sent on the first frame at or below zero that sees a listener;
                // finishCallbackSent keeps it to that one call.
                if (!this.finishCallbackSent && this.listener != null) {
                    this.listener.onFinish();
                    this.finishCallbackSent = true;
                }
                // Finished with no slide running, for example after pause ended the countdown
                // early: the cross is drawn in place.
                if (this.finished && !this.finishing) {
                    drawCross(canvas, 0);
                    drawRingSegment(canvas, this.clipPaint, this.path, this.centerX, this.centerY, this.arcRadius, this.arcRadius, this.size, this.diameter);
                    canvas.restore();
                    return;
                }
                this.finished = true;
                // First zero frame: the slide starts now, with the cross at maxOffset, wholly off
                // to the right and erased. Only the ring shows on this frame, and no number is
                // drawn.
                if (!this.finishing) {
                    this.finishing = true;
                    this.finishTime = System.currentTimeMillis();
                    drawCross(canvas, this.maxOffset);
                    drawRingSegment(canvas, this.clipPaint, this.path, this.centerX, this.centerY, this.arcRadius, this.arcRadius, this.size, this.diameter);
                    if (this.running) {
                        invalidate();
                    }
                    canvas.restore();
                    return;
                }
                // Slides the cross in while the last number slides out
                this.elapsedSinceFinish = this.currentTime - this.finishTime;
                // Progress of the 500 ms slide. After 250 ms the fraction is 0.5, so with size 100
                // the cross sits 50 pixels right of centre and the number 50 pixels left of it.
                this.fraction = this.elapsedSinceFinish / 500.0f;
                // After 500 ms the cross rests in the centre and no more frames are requested,
                // which ends the animation.
                if (this.fraction >= 1.0f) {
                    drawCross(canvas, 0);
                    drawRingSegment(canvas, this.clipPaint, this.path, this.centerX, this.centerY, this.arcRadius, this.arcRadius, this.size, this.diameter);
                    canvas.restore();
                    return;
                }
                this.currentOffset = (int) (this.maxOffset * (1.0f - this.fraction));
                drawCross(canvas, this.currentOffset);
                this.currentOffset = (int) (this.maxOffsetB * this.fraction);
                drawCenteredText(canvas, this.textBounds, this.textPaint, "" + this.displaySeconds, this.halfWidth, this.halfHeight, this.currentOffset);
                drawRingSegment(canvas, this.clipPaint, this.path, this.centerX, this.centerY, this.arcRadius, this.arcRadius, this.size, this.diameter);
                if (this.running) {
                    invalidate();
                }
            }
            canvas.restore();
        }
    }
}
