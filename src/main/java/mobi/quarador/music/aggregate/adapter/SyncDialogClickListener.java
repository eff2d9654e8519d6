/*
 * A click listener that keeps the sync AlertDialog it was built with and hands that dialog to the
 * static PlaylistAdapter.onSyncNowClicked on each click.
 */
package mobi.quarador.music.aggregate.adapter;

import android.app.AlertDialog;
import android.view.View;

/** "Sync now" of the playlist sync dialog. */
final class SyncDialogClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    SyncDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PlaylistAdapter.onSyncNowClicked(dialog);
    }
}
