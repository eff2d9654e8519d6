/*
 * Wraps one single-comment lookup as a deferred call, so FeedApi can run it on a background thread
 * through its shared request pipeline.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

final class CommentCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final long postId;
    private final long commentId;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        long postId = this.postId;
        long commentId = this.commentId;
        // Runs a blocking request through FeedApi's lazily created comment client, scoped to the
        // app id.
        return api.getCommentApi().getComment(SysApplication.appId, postId, commentId);
    }

    CommentCallable(FeedApi api, long postId, long commentId) {
        this.api = api;
        this.postId = postId;
        this.commentId = commentId;
    }
}
