/*
 * A single shared, stateless click handler for dialog buttons that just dismisses the dialog it is
 * attached to, for any button.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new CloseDialogListener();

    private CloseDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
