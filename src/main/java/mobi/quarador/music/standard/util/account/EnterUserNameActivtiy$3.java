package mobi.quarador.music.standard.util.account;

import android.app.AlertDialog;

import quarador.android.a601nikitamirzani.R;

/**
 * Runs on the main looper to show the upload failure alert.
 */
final class EnterUserNameActivtiy$3 implements Runnable {
    final EnterUserNameActivtiy activity;
    final String errorMessage;

    EnterUserNameActivtiy$3(EnterUserNameActivtiy activtiy, String message) {
        activity = activtiy;
        errorMessage = message;
    }

    @Override
    public final void run() {
        // The failure text alone when there is no message, otherwise the text, a space and the
        // message.
        String fullMessage = new StringBuilder().append(this.activity.getString(R.string.upload_failed))
                .append(this.errorMessage == null ? "" : " " + this.errorMessage).toString();

        AlertDialog.Builder informationDialog = new AlertDialog.Builder(this.activity);

        informationDialog.setTitle(this.activity.getResources().getText(R.string.upload_failed_title));
        informationDialog.setMessage(fullMessage);
        informationDialog.setNeutralButton(this.activity.getString(R.string.ok),
                new EnterUserNameActivtiy$3$1(this));
        // Not shown while the activity is finishing, since its window is going away.
        if (!this.activity.isFinishing()) {
            informationDialog.create().show();
        }
    }
}
