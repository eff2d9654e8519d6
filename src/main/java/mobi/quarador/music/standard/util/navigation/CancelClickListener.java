package mobi.quarador.music.standard.util.navigation;

import android.content.DialogInterface;

/** Closes the logout confirmation and leaves the screen as it is. */
final class CancelClickListener implements DialogInterface.OnClickListener {
    static final CancelClickListener INSTANCE = new CancelClickListener();

    private CancelClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
