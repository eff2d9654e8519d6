/*
 * Deferred action that answers a mention in a post's comments. When execute runs, it marks the
 * item read if its user id is positive. It then opens the feed reply screen for the post and
 * comment, with extras that name the mentioned user, tag the activity source and ask for the
 * keyboard to pop up.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class MentionAction implements AppCallback {
    private final ActionHolder holder;
    private final long userId;
    private final long postId;
    private final long commentId;
    private final long mentionUserId;
    private final String mentionName;

    MentionAction(ActionHolder actionHolder, long userId, long postId, long commentId, long mentionUserId, String mentionName) {
        this.holder = actionHolder;
        this.userId = userId;
        this.postId = postId;
        this.commentId = commentId;
        this.mentionUserId = mentionUserId;
        this.mentionName = mentionName;
    }

    @Override
    public final void execute() {
        ActionHolder actionHolder = this.holder;
        long userId = this.userId;
        long postId = this.postId;
        long commentId = this.commentId;
        long mentionUserId = this.mentionUserId;
        String mentionName = this.mentionName;
        // A zero or negative id skips the read call, but the reply screen still opens.
        if (userId > 0) {
            EscapexApi.setActionRead(userId);
        }
        // The extras keys source, mentionUserId, mentionName and isPopupKeyboard must match the
        // keys the reply screen reads.
        ActivityLauncher.openFeedReply(actionHolder.context, postId, commentId, new ExtraBundle().put("source", com.talmetec.Source.activity).put("mentionUserId", Long.valueOf(mentionUserId)).put("mentionName", mentionName).put("isPopupKeyboard", Boolean.valueOf(true)));
    }
}
