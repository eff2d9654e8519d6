/*
 * Sends the typed comment. It trims the text, collapses runs of blank lines, checks the comment
 * cooldown, builds the message JSON through Fan2FanManager and posts it. Afterwards it logs an
 * analytics event and clears both the input and the Fan2FanManager state.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

/**
 * Send click listener for fan feed comments.
 */
final class FanFeedCommentSendClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentSendClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FanFeedCommentActivity a = activity;
        String content = a.editText.getText().toString().trim();
        // Whitespace-only input returns early, so the keyboard stays up and nothing is logged or
        // cleared.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        a.hideKeyboard();
        // Repeats until no three newlines remain, so any run ends as two; for example five
        // newlines become four, then three, then two.
        while (content.contains("\n\n\n")) {
            content = content.replace("\n\n\n", "\n\n");
        }

        long postId = a.feed.postId;
        boolean allowSend = CommentCoolDown.getInstance().isCommentAllowed(
                content, a, a.editText, a.articonButton, a.sendButton);
        // The message JSON is built even when the cooldown refuses, because the star count logged
        // below comes from the same Fan2FanManager state.
        String fanMsgJson = Fan2FanManager.getInstance().buildMessage(content).toString();
        if (allowSend) {
            a.postComment(postId, fanMsgJson, 0, null, content);
        }

        // The event is logged and the field cleared even when the cooldown blocked the post.
        SysApplication.getInstance().tracker.logEvent(
                "FanCommentInputSendTap",
                new EventParams()
                        .withPostId(postId)
                        .withCommentId(SysApplication.currentUserId)
                        .withStars(Fan2FanManager.getInstance().getStars()));

        a.editText.setText("");
        Fan2FanManager.getInstance().clear();
    }
}
