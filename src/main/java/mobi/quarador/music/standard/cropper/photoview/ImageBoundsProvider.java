package mobi.quarador.music.standard.cropper.photoview;

import android.graphics.Rect;

/**
 * Gives a PhotoView the crop window (view coordinates) that its image must keep covering.
 */
public interface ImageBoundsProvider {
    Rect getImageBounds();
}
