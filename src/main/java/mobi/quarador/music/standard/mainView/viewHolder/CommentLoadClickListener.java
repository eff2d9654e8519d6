/*
 * Click handler that fetches the replies to one comment and inserts them into the comment adapter.
 * onClick first hides the holder's moderation options. Then, if the comment has positive post and
 * comment ids, it asks the fan API through MembershipApi for the replies, using a Retrofit
 * callback. On success with code 1 the replies go to FanFeedCommentAdapter.addReplies under their
 * parent comment. On failure the holder's loadReplyFailed is told whether the error was a network
 * one.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import io.swagger.client.fanfeed.model.FanFeedComment;

import mobi.quarador.music.api.CommentListQueryResult;
import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.mainView.comment.FanFeedCommentAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentLoadClickListener implements View.OnClickListener {
    private final FanFeedCommentHolder holder;
    private final FanFeedCommentAdapter adapter;
    private final FanFeedComment comment;

    CommentLoadClickListener(FanFeedCommentHolder FanFeedCommentHolder, FanFeedCommentAdapter fanFeedCommentAdapter, FanFeedComment fanFeedComment) {
        this.holder = FanFeedCommentHolder;
        this.adapter = fanFeedCommentAdapter;
        this.comment = fanFeedComment;
    }

    @Override
    public final void onClick(View view) {
        final FanFeedCommentHolder FanFeedCommentHolder = this.holder;
        final FanFeedCommentAdapter fanFeedCommentAdapter = this.adapter;
        final FanFeedComment fanFeedComment = this.comment;

        // This runs before the null check, so even a click with no comment closes the moderation
        // options.
        FanFeedCommentHolder.hideModerationOptions();
        if (fanFeedComment != null) {
            long postId = fanFeedComment.getPostId();
            long commentId = fanFeedComment.getCommentId();

            // Ids of zero or below skip the request, so the click then only hides the options.
            if (postId > 0 && commentId > 0) {
                // Loads the replies of this comment into the adapter
                Callback<CommentListQueryResult> callback = new Callback<CommentListQueryResult>() {
                    @Override
                    public final void success(CommentListQueryResult commentListQueryResult, Response response) {
                        // Any other code is dropped: no replies are added and loadReplyFailed is
                        // not called.
                        if (commentListQueryResult.code == 1) {
                            fanFeedCommentAdapter.addReplies(fanFeedComment, ((CommentListQueryResult.Data) commentListQueryResult.data).comments);
                        }
                    }

                    @Override
                    public final void failure(RetrofitError retrofitError) {
                        // The third argument tells the cases apart: 0 for a network-kind error,
                        // and null for every other kind, such as HTTP or conversion errors.
                        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK) {
                            FanFeedCommentHolder.loadReplyFailed(fanFeedCommentAdapter, fanFeedComment, 0);
                        } else {
                            FanFeedCommentHolder.loadReplyFailed(fanFeedCommentAdapter, fanFeedComment, null);
                        }
                    }
                };

                MembershipApi instance = MembershipApi.getInstance();
                instance.getFanApi().loadCommentReplies(postId, commentId, callback);
            }
        }
    }
}
