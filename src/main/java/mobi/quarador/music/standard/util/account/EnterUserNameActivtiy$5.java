package mobi.quarador.music.standard.util.account;

import android.view.View;

/**
 * A tap on the avatar, or the second-stage Continue (after the name is saved), picks a picture to
 * crop (storage permission first).
 */
final class EnterUserNameActivtiy$5 implements View.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$5(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(View v) {
        activity.checkWriteExternalStorage();
    }
}
