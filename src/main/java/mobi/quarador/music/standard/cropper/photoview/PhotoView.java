/*
 * Shows an image through a MATRIX scale type, with scale tracking the current zoom factor. Every
 * gesture changes the matrix through zoomTo or a translation and then ends in applyMatrix.
 * applyMatrix pans the image back so it covers the crop window from cropRect, then notifies the
 * listener. getCroppedImage maps that window back through the inverse matrix into bitmap pixels.
 */
package mobi.quarador.music.standard.cropper.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for cropping: pinch to zoom between the minimum and maximum scale, drag to pan,
 * double tap to step through the scales. The image always keeps covering the crop window that
 * the ImageBoundsProvider gives (the whole view without one); the ImageBoundsListener is told
 * where the image is shown after each change.
 */
public class PhotoView extends ImageView {
    private float minScale = 1f;
    private float mediumScale = 2f;
    private float maxScale = 3f;
    private float scale = 1f;
    private final Matrix matrix = new Matrix();
    private ImageBoundsListener boundsListener;
    private ImageBoundsProvider boundsProvider;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so it multiplies
                // the current scale instead of replacing it.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to make the image follow the finger.
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With the default scales 1, 2 and 3, taps step 1 to 2 to 3 and back to 1; from
                // 2.5, a tap goes to 3.
                float next = scale < mediumScale ? mediumScale : scale < maxScale ? maxScale : minScale;
                zoomTo(next, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setImageBoundsListener(ImageBoundsListener listener) {
        boundsListener = listener;
    }

    /**
     * This overload takes the provider of the crop window the image must cover, not a listener.
     */
    public void setImageBoundsListener(ImageBoundsProvider provider) {
        boundsProvider = provider;
    }

    public void setMinimumScale(float scale) {
        minScale = scale;
    }

    public void setMediumScale(float scale) {
        mediumScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    /** The scale at which the drawable just covers the crop window. */
    public float computeMinimumScale(BitmapDrawable drawable) {
        RectF crop = cropRect();
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0 || crop.isEmpty())
            return 1f;
        // The larger ratio makes both sides cover the window. For a 480x480 window and a 1200x800
        // image, max(0.4, 0.6) = 0.6 gives 720x480.
        return Math.max(crop.width() / w, crop.height() / h);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            // Starts at minScale and centres the image on the crop window. The scale field must
            // match the matrix, because zoomTo computes its factor relative to it.
            scale = minScale;
            matrix.reset();
            matrix.postScale(scale, scale);
            RectF crop = cropRect();
            matrix.postTranslate(crop.centerX() - drawable.getIntrinsicWidth() * scale / 2,
                    crop.centerY() - drawable.getIntrinsicHeight() * scale / 2);
            applyMatrix();
        }
    }

    public void setScale(float newScale) {
        zoomTo(newScale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Where the image is shown, in view coordinates (null without an image). */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null)
            return null;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** The part of the image under the crop window, at the image's own resolution. */
    public Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable))
            return null;
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        // The inverse turns view coordinates into drawable pixels. intersect clips the result to
        // the bitmap, and there is no crop when the two do not overlap.
        matrix.invert(inverse);
        RectF area = cropRect();
        inverse.mapRect(area);
        Rect r = new Rect();
        area.round(r);
        if (!r.intersect(0, 0, source.getWidth(), source.getHeight()))
            return null;
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        if (getDrawable() == null)
            return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // The scale is clamped first, and the matrix is then scaled by the ratio around the focus
        // point. For example, at scale 2 a request for 4 becomes 3, a factor of 1.5.
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        float factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private RectF cropRect() {
        // A missing or empty window from the provider falls back to the whole view.
        Rect bounds = boundsProvider != null ? boundsProvider.getImageBounds() : null;
        if (bounds == null || bounds.isEmpty())
            return new RectF(0, 0, getWidth(), getHeight());
        return new RectF(bounds);
    }

    /** Pans back so the image covers the crop window, then shows and reports it. */
    private void applyMatrix() {
        RectF shown = getDisplayRect();
        RectF crop = cropRect();
        if (shown != null && !crop.isEmpty()) {
            float dx = 0, dy = 0;
            // Each axis is corrected on one side only. If the image is narrower than the window,
            // the left or top gap is closed first.
            if (shown.left > crop.left) dx = crop.left - shown.left;
            else if (shown.right < crop.right) dx = crop.right - shown.right;
            if (shown.top > crop.top) dy = crop.top - shown.top;
            else if (shown.bottom < crop.bottom) dy = crop.bottom - shown.bottom;
            matrix.postTranslate(dx, dy);
        }
        // The gap is measured before the translation, so the listener is given a freshly computed
        // rect after it.
        setImageMatrix(matrix);
        if (boundsListener != null && shown != null)
            boundsListener.onImageBoundsChanged(getDisplayRect());
    }
}
