package mobi.quarador.music.standard.util.account;

import android.content.DialogInterface;

final class EnterUserNameActivtiy$10 implements DialogInterface.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$10(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the busy flag and stops the running task. Does nothing if no task was ever
        // created.
        if (activity.uploadTask != null) {
            activity.isUploading = false;
            activity.uploadTask.cancel(true);
        }
    }
}
