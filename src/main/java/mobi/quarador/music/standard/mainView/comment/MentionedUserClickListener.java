/*
 * Opens the comment screen for one feed comment when tapped, after recording a mention-in-comment
 * analytics event. Whether a mentioned user's id and name travel along as extras is decided by the
 * skipMention flag given at construction.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.util.ActivityLauncher;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ExtraBundle;

final class MentionedUserClickListener implements View.OnClickListener {
    private final CommentAdapter mAdapter;
    private final FeedComment mComment;
    private final boolean mSkipMention;
    private final long mMentionUserId;
    private final String mMentionName;

    MentionedUserClickListener(CommentAdapter adapter, FeedComment comment, boolean skipMention,
            long mentionUserId, String mentionName) {
        mAdapter = adapter;
        mComment = comment;
        mSkipMention = skipMention;
        mMentionUserId = mentionUserId;
        mMentionName = mentionName;
    }

    @Override
    public void onClick(View v) {
        // The property is added before logMentionInComment runs; both happen on every tap,
        // whatever skipMention is.
        AmplitudeTracker.addProperty("Mentioned_In_Feed_Page_Comment", "Auto_Mentioned");
        AmplitudeTracker.logMentionInComment();

        // With skipMention the screen gets null extras; otherwise the user id and name go under
        // the keys "mentionUserId" and "mentionName", which the receiving screen reads.
        ActivityLauncher.openComment(mAdapter.activity, mComment, mSkipMention ? null :
                new ExtraBundle().put("mentionUserId", mMentionUserId)
                        .put("mentionName", mMentionName));
    }
}
