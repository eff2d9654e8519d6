/*
 * Handles the single button of a confirm dialog. It dismisses the dialog first and then calls
 * onConfirm. A null callback only closes the dialog, and dismissing does not trigger onCancel.
 */
package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.view.View;

final class OneButtonClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final ConfirmCallback callback;

    OneButtonClickListener(AlertDialog dialog, ConfirmCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog d = this.dialog;
        final ConfirmCallback c = this.callback;
        d.dismiss();

        if (c != null) {
            c.onConfirm();
        }
    }
}
