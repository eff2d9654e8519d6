/*
 * Runnable that shows an upload failed alert. The alert holds the upload_failed text plus an
 * optional detail, and its single OK button carries the no-op listener.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;

import quarador.android.a601nikitamirzani.R;

final class UploadFailedRunnable implements Runnable {
    private final NotzzUploadActivity activity;
    private final String message;

    UploadFailedRunnable(NotzzUploadActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        String detail = this.message;
        String string = notzzUploadActivity.getString(R.string.upload_failed);
        AlertDialog.Builder builder = new AlertDialog.Builder(notzzUploadActivity);
        builder.setTitle(notzzUploadActivity.getResources().getText(R.string.upload_failed_title));
        // A null detail adds nothing; otherwise a space joins the two, so the detail "timeout" is
        // appended as " timeout".
        builder.setMessage(string + (detail == null ? "" : " " + detail));
        builder.setNeutralButton(notzzUploadActivity.getString(R.string.ok), EmptyDialogListener.instance);
        // The alert is skipped for a finishing activity, whose window may no longer accept a
        // dialog.
        if (!notzzUploadActivity.isFinishing()) {
            builder.create().show();
        }
    }
}
