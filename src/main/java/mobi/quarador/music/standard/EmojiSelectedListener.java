/*
 * Receives a downloaded emoji file and attaches it to the post being composed. When no media is
 * attached, it sets pendingLink to the file name and shows the preview at once. Otherwise it asks
 * first, and only the neutral yes button, through EmojiSelectDialogListener, clears the old media
 * and attaches the file.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;

import quarador.android.a601nikitamirzani.R;

import java.io.File;

import mobi.quarador.music.callback.MediaType;
import mobi.quarador.music.standard.download.FileDownloadCallback;

final class EmojiSelectedListener implements FileDownloadCallback {
    private final NotzzUploadActivity activity;

    EmojiSelectedListener(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onArticonDownloaded(File file) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        if (notzzUploadActivity.mediaType != MediaType.NONE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(notzzUploadActivity);
            builder.setMessage(String.format(notzzUploadActivity.getResources().getString(R.string.feed_photo_remove_2), new Object[]{notzzUploadActivity.getString(R.string.reselect_emoji)}));
            // The positive button carries the cancel label, so the confirm action is on the
            // neutral button; ResetDialogListener only dismisses and leaves the current media in
            // place.
            builder.setPositiveButton(notzzUploadActivity.getString(R.string.upload_dialog_button_cancel), ResetDialogListener.instance);
            builder.setNeutralButton(notzzUploadActivity.getString(R.string.upload_dialog_button_yes), new EmojiSelectDialogListener(notzzUploadActivity, file));
            builder.create().show();
        } else {
            notzzUploadActivity.pendingLink = file.getName();
            notzzUploadActivity.showPreview(file.getPath(), MediaType.EMOJIS);
        }
    }
}
