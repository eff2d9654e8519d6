/*
 * Confirm handler for swapping the current attachment for a downloaded emoji file. It clears the
 * old media, using clearVideo for video and clearMedia for anything else, then stores the file
 * name as pendingLink and previews the file as EMOJIS.
 */
package mobi.quarador.music.standard;

import android.content.DialogInterface;

import java.io.File;

import mobi.quarador.music.callback.MediaType;

final class EmojiSelectDialogListener implements DialogInterface.OnClickListener {
    private final NotzzUploadActivity activity;
    private final File file;

    EmojiSelectDialogListener(NotzzUploadActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotzzUploadActivity notzzUploadActivity = this.activity;
        File file = this.file;
        if (notzzUploadActivity.mediaType == MediaType.VIDEO) {
            notzzUploadActivity.clearVideo();
        } else {
            notzzUploadActivity.clearMedia();
        }
        notzzUploadActivity.pendingLink = file.getName();
        notzzUploadActivity.showPreview(file.getPath(), MediaType.EMOJIS);
    }
}
