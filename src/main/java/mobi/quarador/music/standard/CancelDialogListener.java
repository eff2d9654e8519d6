/*
 * Shared, stateless dialog button handler whose only action is to dismiss the dialog that reported
 * the click, whichever button it was.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new CancelDialogListener();

    private CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
