/*
 * Handles the right button of a two-button dialog. It dismisses the dialog first and then calls
 * onRightClick. A null callback only closes the dialog, and dismissing does not count as a cancel.
 */
package mobi.quarador.music.standard.util;

import android.app.AlertDialog;
import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final TwoButtonCallback callback;

    RightButtonClickListener(AlertDialog dialog, TwoButtonCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        final AlertDialog d = this.dialog;
        final TwoButtonCallback c = this.callback;
        d.dismiss();

        if (c != null) {
            c.onRightClick();
        }
    }
}
