package mobi.quarador.music.standard.util.account;

import android.view.View;

/**
 * Second-stage Continue (after the name is saved): picks an avatar picture to crop.
 */
final class EnterUserNameActivtiy$6 implements View.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$6(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(View v) {
        activity.checkWriteExternalStorage();
    }
}
