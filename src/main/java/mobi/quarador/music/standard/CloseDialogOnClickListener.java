/*
 * One shared, stateless dialog button handler; any click on a button using it simply dismisses
 * that dialog and does nothing else.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

final class CloseDialogOnClickListener implements DialogInterface.OnClickListener {
    static final DialogInterface.OnClickListener instance = new CloseDialogOnClickListener();

    private CloseDialogOnClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
