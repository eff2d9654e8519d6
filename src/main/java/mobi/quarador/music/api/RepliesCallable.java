/*
 * Deferred request for one page of replies to a comment. The reply client is created on demand and
 * stored in FeedApi's package-visible field, because FeedApi offers no getter for it.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;
import io.swagger.client.feed.api.FeedReplyApi;

import mobi.quarador.music.standard.application.SysApplication;

final class RepliesCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final long postId;
    private final long commentId;
    private final int startIndex;
    private final int limit;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        long postId = this.postId;
        long commentId = this.commentId;
        int startIndex = this.startIndex;
        int limit = this.limit;
        // This check-then-create runs on an IO thread. Once set, the client is reused by later
        // reply requests and shares apiClient's key and headers.
        if (api.replyApi == null) {
            api.replyApi = new FeedReplyApi(api.apiClient);
        }
        return api.replyApi.getReplies(SysApplication.appId, postId, commentId, startIndex, limit);
    }

    RepliesCallable(FeedApi api, long postId, long commentId, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.commentId = commentId;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
