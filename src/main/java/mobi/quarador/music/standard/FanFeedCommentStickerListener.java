/*
 * When an articon file finishes downloading, hides the keyboard and posts the articon as a
 * comment, subject to the same cooldown as text comments.
 */
package mobi.quarador.music.standard;

import java.io.File;

import mobi.quarador.music.standard.download.FileDownloadCallback;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion listener for articon download.
 */
final class FanFeedCommentStickerListener implements FileDownloadCallback {
    private final FanFeedCommentActivity activity;

    FanFeedCommentStickerListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onArticonDownloaded(File file) {
        activity.hideKeyboard();
        String articonName = file.getName();
        // The file name is both the text the cooldown checks and the articon value that is sent.
        if (CommentCoolDown.getInstance().isCommentAllowed(
                articonName, activity, activity.editText, activity.articonButton, activity.sendButton)) {
            try {
                JSONObject params = new JSONObject();
                params.put("articon", articonName);
                // Posted with type 4 and message "[]" rather than the type 0 used for text, with
                // the name carried in params; if building params throws, nothing is posted.
                activity.postComment(activity.feed.postId, "[]", 4,
                        params, articonName);
            } catch (JSONException e) {
                // Ignore local payload preparation errors.
            }
        }
    }
}
