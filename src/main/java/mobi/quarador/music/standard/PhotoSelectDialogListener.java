/*
 * Confirm handler for replacing the attached media with the grid entry at the stored position. It
 * clears the old media, video through clearVideo and anything else through clearMedia, then passes
 * that same position to onPhotoSelected.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

import mobi.quarador.music.callback.MediaType;

final class PhotoSelectDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;
    private final int position;

    PhotoSelectDialogListener(NotzzUploadActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        int selected = this.position;
        if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
            notzzUploadActivity.clearVideo();
        } else {
            notzzUploadActivity.clearMedia();
        }
        notzzUploadActivity.onPhotoSelected(selected);
    }
}
