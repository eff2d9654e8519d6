/*
 * Shared, stateless dialog button handler that does nothing, for buttons that need a listener but
 * no action of their own.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new EmptyDialogListener();

    private EmptyDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
