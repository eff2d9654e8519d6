/*
 * Dialog button handler that closes LoginProgressActivity.
 */
package mobi.quarador.music.api;

import android.content.DialogInterface;

/**
 * Gives up the migration and closes the screen.
 */
final class CancelMigrationListener implements DialogInterface.OnClickListener {
    final LoginProgressActivity activity;

    CancelMigrationListener(LoginProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which index is ignored, so every button given this listener closes the activity.
        activity.finish();
    }
}
