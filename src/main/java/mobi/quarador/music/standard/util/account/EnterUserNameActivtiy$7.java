package mobi.quarador.music.standard.util.account;

import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Skip-avatar handler. It marks setup finished and sets the flag so onDestroy does not report it
 * again.
 */
final class EnterUserNameActivtiy$7 implements View.OnClickListener {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$7(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void onClick(View v) {
        SysApplication.getInstance().onAccountSetupFinished();
        activity.isUploadFinished = true;
        activity.finish();
    }
}
