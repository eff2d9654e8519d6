/*
 * Forwards a dialog cancel to onCancel. The callback must be a CancelCallback, which DialogUtil
 * checks before creating this listener; otherwise the cast fails.
 */
package mobi.quarador.music.standard.util;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    private final ConfirmCallback callback;

    CancelListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((CancelCallback) this.callback).onCancel();
    }
}
