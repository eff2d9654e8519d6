/*
 * Shared, stateless dialog button handler that dismisses the dialog on any button click and
 * touches no activity state.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new DismissDialogListener();

    private DismissDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
