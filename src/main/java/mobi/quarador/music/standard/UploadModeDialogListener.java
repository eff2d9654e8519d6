/*
 * Confirm handler that only removes the current attachment, sending video to clearVideo and every
 * other media type to clearMedia, and opens no picker afterwards.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

import mobi.quarador.music.callback.MediaType;

final class UploadModeDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
            notzzUploadActivity.clearVideo();
        } else {
            notzzUploadActivity.clearMedia();
        }
    }

    UploadModeDialogListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
