/*
 * Handles the left button of a two-button dialog. It dismisses the dialog first and then calls
 * onLeftClick. A null callback only closes the dialog, and dismissing does not count as a cancel.
 */
package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final TwoButtonCallback callback;

    LeftButtonClickListener(AlertDialog dialog, TwoButtonCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog d = this.dialog;
        final TwoButtonCallback c = this.callback;
        d.dismiss();

        if (c != null) {
            c.onLeftClick();
        }
    }
}
