package mobi.quarador.music.standard.cropper.photoview;

import android.graphics.RectF;

/**
 * Told where a PhotoView now shows its image (view coordinates), after each zoom or pan.
 */
public interface ImageBoundsListener {
    void onImageBoundsChanged(RectF newBounds);
}
