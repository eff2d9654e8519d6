/*
 * Posts the text typed on the comment screen as a comment on its post, after trimming it,
 * squeezing runs of blank lines and passing the cool-down check. On every non-empty tap, a tap
 * event is tracked, the input is cleared and Fan2FanManager is reset, whether or not the cool-down
 * allowed the send. The Amplitude properties are logged only when the comment actually goes out.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.callback.CommentSource;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

final class CommentSendClickListener implements View.OnClickListener {

    private final CommentActivity activity;

    @Override
    public void onClick(View view) {
        CommentActivity activity = this.activity;

        String comment = activity.editText.getText().toString().trim();
        // Whitespace-only input trims to empty, so the tap does nothing at all: no keyboard hide,
        // no tracking, no clearing.
        if (!TextUtils.isEmpty(comment)) {
            activity.hideKeyboard();

            // collapse runs of blank lines
            while (comment.contains("\n\n\n")) {
                // Repeats until no triple remains, because one pass can leave a new triple: five
                // newlines become four, then three, then two.
                comment = comment.replace("\n\n\n", "\n\n");
            }

            // Coolingdown lockdown
            final boolean isGoodRequest = CommentCoolDown.getInstance().isCommentAllowed(comment, activity, activity.editText, activity.articonButton, activity.sendButton);
            // Built before the send check and used only as postComment's last argument.
            final String starSign = Fan2FanManager.getInstance().buildMessage(comment).toString();

            if (isGoodRequest) {
                activity.postComment(activity.post.getPostId().longValue(), comment, CommentSource.Message, starSign);

                // ---------------- Amplitude - comment ----------------
                AmplitudeTracker.addProperty("Post_Id", String.valueOf(activity.post.getPostId()));
                AmplitudeTracker.addProperty("User_Id", String.valueOf(SysApplication.userId));
                AmplitudeTracker.addProperty("Account_Type", SysApplication.getInstance().isArtistAccount() ? "Artist" : "User");
                AmplitudeTracker.logEvent();
            }

            // Tracked even when the cool-down refused the request; the stars are read here, before
            // clear() below resets them.
            SysApplication.getInstance().eventTracker.track("CommentInputSendTap", new EventParams().withPostId(activity.post.getPostId().longValue()).withCommentId(SysApplication.getInstance().getCurrentCommentId()).withStars(Fan2FanManager.getInstance().getStars()));

            activity.editText.setText("");
            Fan2FanManager.getInstance().clear();
        }
    }

    CommentSendClickListener(CommentActivity activity) {
        this.activity = activity;
    }
}
