package mobi.quarador.music.standard.cropper.cropoverlay.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.quarador.music.standard.cropper.photoview.PhotoView;

/**
 * Where the photo lies inside a rendering of its PhotoView.
 */
public final class CropBoundsHelper {
    private CropBoundsHelper() {
    }

    /** The part of the bitmap (a rendering of the view) that the image covers. */
    public static Rect getBitmapRect(Bitmap bitmap, PhotoView photoView) {
        RectF shown = photoView.getDisplayRect();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (shown != null && !rect.intersect(Math.round(shown.left), Math.round(shown.top), Math.round(shown.right), Math.round(shown.bottom)))
            rect.setEmpty();
        return rect;
    }
}
