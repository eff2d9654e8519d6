package mobi.quarador.music.standard.util.account;

/**
 * On the UI thread, before an avatar upload: shows the upload progress dialog.
 */
final class EnterUserNameActivtiy$11 implements Runnable {
    final EnterUserNameActivtiy activity;

    EnterUserNameActivtiy$11(EnterUserNameActivtiy activtiy) {
        activity = activtiy;
    }

    @Override
    public final void run() {
        activity.progressDialog = activity.createUploadProgressDialog();
        if (!activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }
}
