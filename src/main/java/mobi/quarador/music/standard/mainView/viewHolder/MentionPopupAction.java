/*
 * Deferred action for an activity item that mentions a user. It may first mark the item read, then
 * opens the comment screen by feed id with four extras: the activity source, the mentioned user's
 * id and name, and a flag asking for the keyboard to pop up. It needs only ids and a name, not a
 * loaded post object.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import com.talmetec.Source;

import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.standard.application.AppCallback;
import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class MentionPopupAction implements AppCallback {
    private final ActionHolder holder;
    private final long userId;
    private final long feedId;
    private final long mentionUserId;
    private final String mentionName;

    @Override
    public final void execute() {
        ActionHolder holder = this.holder;
        long userId = this.userId;
        long feedId = this.feedId;
        long mentionUserId = this.mentionUserId;
        String mentionName = this.mentionName;

        // The stored userId is the value passed to setActionRead. A zero or negative value skips
        // the call, but the comment screen still opens.
        if (userId > 0L) {
            EscapexApi.setActionRead(userId);
        }

        ActivityLauncher.openFeedCommentsById(holder.context, feedId, new ExtraBundle().put("source", Source.activity).put("mentionUserId", Long.valueOf(mentionUserId)).put("mentionName", mentionName).put("isPopupKeyboard", Boolean.valueOf(true)));
    }

    MentionPopupAction(ActionHolder holder, long userId, long feedId, long mentionUserId, String mentionName) {
        this.holder = holder;
        this.userId = userId;
        this.feedId = feedId;
        this.mentionUserId = mentionUserId;
        this.mentionName = mentionName;
    }
}
