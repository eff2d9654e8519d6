/*
 * Sends the reply typed under a comment to the comment's author on the activity's post. The text
 * is trimmed, runs of blank lines are squeezed and the cool-down check runs first. On every
 * non-empty tap, the input is tracked and cleared and Fan2FanManager is reset, even when the
 * cool-down refused; the Amplitude event is logged only for a reply that was sent.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;

import com.talmetec.EventParams;

import io.swagger.client.feed.model.FeedStarUser;

import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

final class ReplySendClickListener implements View.OnClickListener {

    private final CommentReplyActivity activity;

    @Override
    public void onClick(View view) {
        CommentReplyActivity activity = this.activity;

        String reply = activity.editText.getText().toString().trim();
        if (!TextUtils.isEmpty(reply)) {
            activity.hideKeyboard();

            // collapse runs of blank lines
            while (reply.contains("\n\n\n")) {
                // Repeated because one pass can leave a new triple: four newlines become three,
                // then two.
                reply = reply.replace("\n\n\n", "\n\n");
            }

            // Coolingdown lockdown
            final boolean isGoodRequest = CommentCoolDown.getInstance().isCommentAllowed(reply, activity, activity.editText, activity.articonButton, activity.sendButton);
            final String starString = Fan2FanManager.getInstance().buildMessage(reply).toString();

            if (isGoodRequest) {
                FeedStarUser author = activity.comment.getAuthor();
                // A comment without an author gets id 0; an author must carry a user id, since it
                // is unboxed here.
                final long authorId = author != null ? author.getUserId() : 0;
                activity.sendReply(activity.postId, activity.commentId, authorId, reply, CommentSource.Message, starString);

                // ---------------- Amplitude - reply ----------------
                AmplitudeTracker.addProperty("Post_Id", String.valueOf(activity.postId));
                // User_Id and Account_Type describe the comment's author from above; a missing
                // author gives 0 and User.
                AmplitudeTracker.addProperty("User_Id", String.valueOf(authorId));
                AmplitudeTracker.addProperty("Account_Type", author != null && author.getArtist().booleanValue() ? "Artist" : "User");
                AmplitudeTracker.logEvent();
            }

            // Stars are read here, before clear() below resets them.
            SysApplication.getInstance().eventTracker.track("ReplyInputSendTap", new EventParams().withPostId(activity.postId).withCommentId(activity.commentId).withStars(Fan2FanManager.getInstance().getStars()));
            activity.editText.setText("");
            Fan2FanManager.getInstance().clear();
        }
    }

    ReplySendClickListener(CommentReplyActivity activity) {
        this.activity = activity;
    }
}
