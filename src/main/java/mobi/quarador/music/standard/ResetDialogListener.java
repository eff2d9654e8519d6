/*
 * Shared, stateless dialog button handler that only dismisses; EmojiSelectedListener uses it for
 * the cancel choice, so the attached media stays as it is.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new ResetDialogListener();

    private ResetDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
