/*
 * Sends a reply to the current comment. It trims the text, collapses blank-line runs, checks the
 * cooldown, builds the message JSON through Fan2FanManager and posts it with the comment's post
 * and comment ids. It then logs an event and resets the input.
 */
package mobi.quarador.music.standard;

import android.text.TextUtils;
import android.view.View;

import com.talmetec.EventParams;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.cooldown.CommentCoolDown;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

/**
 * Send click listener for reply composer.
 */
final class FanFeedReplySendClickListener implements View.OnClickListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplySendClickListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FanFeedReplyActivity a = activity;
        String content = a.editText.getText().toString().trim();
        // Blank input returns early, leaving the keyboard and Fan2FanManager state untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        a.hideKeyboard();
        // Loops until no triple newline is left, so any longer run ends as two newlines; for
        // example four become three, then two.
        while (content.contains("\n\n\n")) {
            content = content.replace("\n\n\n", "\n\n");
        }

        // The message JSON is built even if the cooldown refuses, and the logging and clearing
        // below run in both cases.
        boolean allowSend = CommentCoolDown.getInstance().isCommentAllowed(
                content, a, a.editText, a.articonButton, a.sendButton);
        String fanMsgJson = Fan2FanManager.getInstance().buildMessage(content).toString();
        if (allowSend) {
            a.postReply(a.comment.getPostId(), a.comment.getCommentId(), fanMsgJson, 0, null, content);
        }

        SysApplication.getInstance().tracker.logEvent(
                "FanReplyInputSendTap",
                new EventParams()
                        .withPostId(a.comment.getPostId())
                        .withCommentId(a.comment.getCommentId())
                        .withStars(Fan2FanManager.getInstance().getStars()));

        a.editText.setText("");
        Fan2FanManager.getInstance().clear();
    }
}
