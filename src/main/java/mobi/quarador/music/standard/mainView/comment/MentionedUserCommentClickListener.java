/*
 * Handles a tap that opens the comment screen for a given feed comment, first adding an analytics
 * property and logging a mention-in-comment event. The constructor fixes the comment, whether to
 * skip the mention, and the mentioned user's id and name. The tap then passes either no extras or
 * those two values.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class MentionedUserCommentClickListener implements View.OnClickListener {
    private final CommentAdapter mAdapter;
    private final FeedComment mComment;
    private final boolean mSkipMention;
    private final long mMentionUserId;
    private final String mMentionName;

    MentionedUserCommentClickListener(CommentAdapter adapter, FeedComment comment, boolean skipMention,
            long mentionUserId, String mentionName) {
        mAdapter = adapter;
        mComment = comment;
        mSkipMention = skipMention;
        mMentionUserId = mentionUserId;
        mMentionName = mentionName;
    }

    @Override
    public void onClick(View v) {
        AmplitudeTracker.addProperty("Mentioned_In_Feed_Page_Comment", "Auto_Mentioned");
        AmplitudeTracker.logMentionInComment();

        // A true skipMention sends null instead of a bundle; otherwise mentionUserId and
        // mentionName are put under those exact keys, so any reader must use the same strings.
        ActivityLauncher.openComment(mAdapter.activity, mComment, mSkipMention ? null :
                new ExtraBundle().put("mentionUserId", mMentionUserId)
                        .put("mentionName", mMentionName));
    }
}
