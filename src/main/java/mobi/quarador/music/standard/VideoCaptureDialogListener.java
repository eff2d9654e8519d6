/*
 * Confirm handler that clears the current attachment, with clearVideo for video and clearMedia
 * otherwise. It then launches the system video capture intent with request code 105, whose result
 * returns to the activity's onActivityResult.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;
import android.content.Intent;

import mobi.quarador.music.callback.MediaType;

final class VideoCaptureDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
            notzzUploadActivity.clearVideo();
        } else {
            notzzUploadActivity.clearMedia();
        }
        notzzUploadActivity.startActivityForResult(new Intent("android.media.action.VIDEO_CAPTURE"), 105);
    }

    VideoCaptureDialogListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }
}
