/*
 * Reopens the migration screen from its own intent, so the relaunched screen gets the same extras.
 */
package mobi.quarador.music.api;

import android.content.DialogInterface;

/**
 * Starts the migration screen again with the same input.
 */
final class RetryMigrationListener implements DialogInterface.OnClickListener {
    final LoginProgressActivity activity;

    RetryMigrationListener(LoginProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, and finishing afterwards leaves only the new instance of
        // the screen.
        activity.startActivity(activity.getIntent());
        activity.finish();
    }
}
