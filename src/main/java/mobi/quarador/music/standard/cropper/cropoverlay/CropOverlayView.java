/*
 * Keeps a square crop window at 80% of the shorter side of the view, or of the part of the view
 * the image bounds overlap, centred in that area. The window lives in the shared static CropEdge
 * coordinates, which other code reads through getImageBounds. Edges are recomputed on each size
 * change and each setViewBounds call, and onDraw paints from them.
 */
package mobi.quarador.music.standard.cropper.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mobi.quarador.music.standard.cropper.cropoverlay.edge.CropEdge;

/**
 * Dims everything outside a square crop window centred in the view (or in the image bounds set
 * with setViewBounds), and keeps CropEdge at that window.
 */
public class CropOverlayView extends View {
    private static final float WINDOW_RATIO = 0.8f;
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private RectF viewBounds;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    /** Limits the window to the image shown below (view coordinates). */
    public void setViewBounds(RectF bounds) {
        viewBounds = bounds;
        updateEdges();
        invalidate();
    }

    /** The crop window. */
    public Rect getImageBounds() {
        // The casts truncate the float edges toward zero, so the returned Rect can be up to a
        // pixel smaller than the drawn window.
        return new Rect((int) CropEdge.LEFT.coordinate, (int) CropEdge.TOP.coordinate,
                (int) CropEdge.RIGHT.coordinate, (int) CropEdge.BOTTOM.coordinate);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateEdges();
    }

    private void updateEdges() {
        RectF area = new RectF(0, 0, getWidth(), getHeight());
        // intersect replaces area with the overlap of view and image bounds; when they do not
        // overlap, the edges keep their previous values.
        if (viewBounds != null && !area.intersect(viewBounds))
            return;
        // For a 1000x600 view with no bounds, side = 600 * 0.8 = 480, giving left 260, right 740,
        // top 60 and bottom 540.
        float side = Math.min(area.width(), area.height()) * WINDOW_RATIO;
        CropEdge.LEFT.coordinate = area.centerX() - side / 2;
        CropEdge.RIGHT.coordinate = area.centerX() + side / 2;
        CropEdge.TOP.coordinate = area.centerY() - side / 2;
        CropEdge.BOTTOM.coordinate = area.centerY() + side / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = CropEdge.LEFT.coordinate, t = CropEdge.TOP.coordinate;
        float r = CropEdge.RIGHT.coordinate, b = CropEdge.BOTTOM.coordinate;
        // The four dim bands do not overlap: top and bottom span the full width, while the side
        // bands cover only the rows between t and b.
        canvas.drawRect(0, 0, getWidth(), t, dimPaint);
        canvas.drawRect(0, b, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, t, l, b, dimPaint);
        canvas.drawRect(r, t, getWidth(), b, dimPaint);
        canvas.drawRect(l, t, r, b, borderPaint);
    }
}
