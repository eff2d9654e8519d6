/*
 * Handles pinch gestures for a ZoomableImageView by writing straight into that view's fields. Each
 * step multiplies currentScale, clamps it between minScale and maxScale, and recomputes the
 * translation limits. It then post-scales the view's matrix, pivoting on the fingers when the
 * scaled content exceeds the view on both axes and on the view centre otherwise. While zooming
 * out, it shifts the matrix back so the translation stays between zero and minus the limit.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.view.ScaleGestureDetector;

final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ZoomableImageView view;

    private ZoomScaleListener(ZoomableImageView zoomView) {
        this.view = zoomView;
    }

    /**
     * The byte argument is never read; this constructor only delegates to the private one.
     */
    ZoomScaleListener(ZoomableImageView zoomView, byte ignored) {
        this(zoomView);
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float previousScale = this.view.currentScale;
        this.view.currentScale *= scaleFactor;
        // keep the accumulated scale between the minimum and maximum
        if (this.view.currentScale > this.view.maxScale) {
            this.view.currentScale = this.view.maxScale;
            // The factor is reduced so the matrix lands exactly on the limit. Example: a previous
            // scale of 2.8, a factor of 1.2 and a max of 3.0 give 3.36, which is clamped to 3.0,
            // with a factor of 3.0/2.8 ≈ 1.071.
            scaleFactor = this.view.maxScale / previousScale;
        } else if (this.view.currentScale < this.view.minScale) {
            this.view.currentScale = this.view.minScale;
            scaleFactor = this.view.minScale / previousScale;
        }
        // Example: viewWidth 1000, scale 2 and extraSpaceX 50 give 2000 - 1000 - 200 = 800, so x
        // translation may range from -800 to 0.
        this.view.maxTranslateX = (this.view.viewWidth * this.view.currentScale - this.view.viewWidth
                - 2.0F * this.view.extraSpaceX * this.view.currentScale);
        this.view.maxTranslateY = (this.view.viewHeight * this.view.currentScale - this.view.viewHeight
                - 2.0F * this.view.extraSpaceY * this.view.currentScale);
        if (!(this.view.contentWidth * this.view.currentScale <= this.view.viewWidth)
                && !(this.view.contentHeight * this.view.currentScale <= this.view.viewHeight)) {
            // content is larger than the view: scale around the gesture focus
            this.view.matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            this.view.matrix.getValues(this.view.matrixValues);
            // Indexes 2 and 5 of Matrix.getValues are MTRANS_X and MTRANS_Y.
            float transX = this.view.matrixValues[2];
            float transY = this.view.matrixValues[5];
            if (scaleFactor < 1.0F) {
                // A translation below -maxTranslateX is pushed right onto -maxTranslateX; a
                // positive one is pushed back to 0. The y axis follows the same rule.
                if (transX < -this.view.maxTranslateX) {
                    this.view.matrix.postTranslate(-(transX + this.view.maxTranslateX), 0.0F);
                } else if (transX > 0.0F) {
                    this.view.matrix.postTranslate(-transX, 0.0F);
                }
                if (transY < -this.view.maxTranslateY) {
                    this.view.matrix.postTranslate(0.0F, -(this.view.maxTranslateY + transY));
                } else if (transY > 0.0F) {
                    this.view.matrix.postTranslate(0.0F, -transY);
                }
            }
        } else {
            // content fits in the view: scale around the view center
            this.view.matrix.postScale(scaleFactor, scaleFactor, this.view.viewWidth / 2.0F, this.view.viewHeight / 2.0F);
            if (scaleFactor < 1.0F) {
                this.view.matrix.getValues(this.view.matrixValues);
                float transX = this.view.matrixValues[2];
                float transY = this.view.matrixValues[5];
                if (scaleFactor < 1.0F) {
                    // When the rounded scaled width is narrower than the view, only the y
                    // translation is corrected; otherwise only the x translation is.
                    if (Math.round(this.view.contentWidth * this.view.currentScale) < this.view.viewWidth) {
                        if (transY < -this.view.maxTranslateY) {
                            this.view.matrix.postTranslate(0.0F, -(this.view.maxTranslateY + transY));
                        } else if (transY > 0.0F) {
                            this.view.matrix.postTranslate(0.0F, -transY);
                        }
                    } else if (transX < -this.view.maxTranslateX) {
                        this.view.matrix.postTranslate(-(transX + this.view.maxTranslateX), 0.0F);
                    } else if (transX > 0.0F) {
                        this.view.matrix.postTranslate(-transX, 0.0F);
                    }
                }
            }
        }
        // Returning true tells ScaleGestureDetector the step was consumed, so the next
        // getScaleFactor is relative to this step, not to the gesture start.
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // switch the view into zoom mode
        this.view.mode = 2;
        return true;
    }
}
