/*
 * Posts a downloaded articon as a reply to the current comment after hiding the keyboard, if the
 * comment cooldown allows it.
 */
package mobi.quarador.music.standard;

import java.io.File;

import mobi.quarador.music.standard.download.FileDownloadCallback;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sticker download listener.
 */
final class FanFeedReplyStickerListener implements FileDownloadCallback {
    private final FanFeedReplyActivity activity;

    FanFeedReplyStickerListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onArticonDownloaded(File file) {
        activity.hideKeyboard();
        String articonName = file.getName();
        // The file name is both the text the cooldown checks and the articon value that is sent.
        if (CommentCoolDown.getInstance().isCommentAllowed(articonName, activity, activity.editText, activity.articonButton, activity.sendButton)) {
            try {
                JSONObject params = new JSONObject();
                params.put("articon", articonName);
                // Uses type 4 and message "[]" instead of the type 0 text path, with the name in
                // params; a JSONException while building params means nothing is posted.
                activity.postReply(activity.comment.getPostId(), activity.comment.getCommentId(),
                        "[]", 4, params, articonName);
            } catch (JSONException exception) {
                new StringBuilder("Sent Sticker JSONException: ").append(exception);
            }
        }
    }
}
