package mobi.quarador.music.standard.util.account;

import android.view.View;

import java.io.File;

/**
 * Upload handler after a crop. It uploads the file at the path returned by the crop activity.
 */
final class EnterUserNameActivtiy$8 implements View.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$8(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(View v) {
        File file = new File(activity.imagePath);
        file.length();
        activity.upload(file);
    }
}
