/*
 * Cancel button handler for the upload progress dialog. It shows a cancelling message and cancels
 * uploadTask if one exists and is not already cancelled. It then clears uploading, so the submit
 * listener accepts a new tap, and dismisses the dialog.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class UploadCancelDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;

    UploadCancelDialogListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.progressDialog.setMessage("Cancel...");
        if (this.activity.uploadTask != null && !this.activity.uploadTask.isCancelled()) {
            this.activity.uploadTask.cancel(true);
        }
        this.activity.uploading = false;
        dialog.dismiss();
    }
}
