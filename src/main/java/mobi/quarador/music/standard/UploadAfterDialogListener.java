/*
 * Confirm handler that clears the current attachment, through clearVideo for video and clearMedia
 * for anything else, and then opens the video picker so a new video takes its place.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

import mobi.quarador.music.callback.MediaType;

final class UploadAfterDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
            notzzUploadActivity.clearVideo();
        } else {
            notzzUploadActivity.clearMedia();
        }
        notzzUploadActivity.openVideoPicker();
    }

    UploadAfterDialogListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
