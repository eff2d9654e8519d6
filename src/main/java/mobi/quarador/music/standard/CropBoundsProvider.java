/*
 * Adapts the upload activity's crop overlay to ImageBoundsProvider, so each getImageBounds call
 * asks mCropOverlayView for its bounds at that moment.
 */
package mobi.quarador.music.standard;

import android.graphics.Rect;

import mobi.quarador.music.standard.cropper.photoview.ImageBoundsProvider;

final class CropBoundsProvider implements ImageBoundsProvider {
    private final NotzzUploadActivity activity;

    @Override
    public final Rect getImageBounds() {
        return this.activity.mCropOverlayView.getImageBounds();
    }

    CropBoundsProvider(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
