/*
 * Confirmation callback that deletes the activity's current post. It needs a loaded post with an
 * id above zero, shows a progress dialog that cannot be dismissed, and then starts a
 * DeletePostTask with that dialog and the id as a string.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.ConfirmCallback;

/**
 * Deletes the current post once confirmed.
 */
final class DeletePostCallback implements ConfirmCallback {

    private final NotzzSinglePageActivity activity;

    DeletePostCallback(NotzzSinglePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        if (activity.feedPost == null) return;

        long postId = activity.feedPost.getPostId();
        // Ids of zero or below stop here, before any dialog is shown or task started.
        if (postId <= 0) return;

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.feed_delete_confirm));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new DeletePostTask(activity, progressDialog).execute(String.valueOf(postId));
    }
}
