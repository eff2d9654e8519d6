package mobi.quarador.music.standard.util.account;

import android.content.DialogInterface;

/**
 * OK of the upload-failed alert: closes it (the avatar can be picked again).
 */
final class EnterUserNameActivtiy$3$1 implements DialogInterface.OnClickListener {
    final EnterUserNameActivtiy$3 parent;

    EnterUserNameActivtiy$3$1(EnterUserNameActivtiy$3 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
