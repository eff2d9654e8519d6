/*
 * Draws its image through a Matrix. onSizeChanged fits and centers the image, and a
 * ScaleGestureDetector passes pinches to ZoomScaleListener, which is built with this view.
 * onTouchEvent pans by finger movement while currentScale is above minScale. The mode and size
 * fields are package-visible, within reach of classes in this package.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image that is pinched to zoom (ZoomScaleListener) and dragged while zoomed. */
public class ZoomableImageView extends ImageView {
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    Matrix matrix = new Matrix();
    float[] matrixValues = new float[9];
    int mode = NONE;
    float currentScale = 1f;
    float minScale = 1f;
    float maxScale = 4f;
    float viewWidth;
    float viewHeight;
    float contentWidth;
    float contentHeight;
    float extraSpaceX;
    float extraSpaceY;
    float maxTranslateX;
    float maxTranslateY;
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only with the MATRIX scale type.
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(this, (byte) 0));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    /** Fits the image into the view, centered, at scale 1. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        Drawable drawable = getDrawable();
        // Without a usable drawable only the view size is stored. A drawable set later is not
        // fitted until the size changes again.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // For example, a 1000x500 view with a 2000x2000 image gives fit = min(0.5, 0.25) = 0.25.
        // That makes 500x500 content with extraSpaceX 250 and extraSpaceY 0.
        float fit = Math.min(w / (float) drawable.getIntrinsicWidth(), h / (float) drawable.getIntrinsicHeight());
        contentWidth = fit * drawable.getIntrinsicWidth();
        contentHeight = fit * drawable.getIntrinsicHeight();
        extraSpaceX = (w - contentWidth) / 2f;
        extraSpaceY = (h - contentHeight) / 2f;
        matrix.setScale(fit, fit);
        matrix.postTranslate(extraSpaceX, extraSpaceY);
        // A resize resets the scale to 1, so any zoom is lost.
        currentScale = 1f;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first, even during a drag.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // At the fitted scale of 1, moves do nothing.
                if (mode == DRAG && currentScale > minScale) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    // last is updated after each move, so every translation is only the delta
                    // since the previous event.
                    last.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting one finger of a pinch ends the drag, so the remaining finger does not pan
            // until a new first-finger down.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
