/*
 * Deferred request for one page of star-user comments on a post, run through the comment client,
 * used by the single-request path getStarUserComments.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

final class StarUserCommentsCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int limit;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        long postId = this.postId;
        int startIndex = this.startIndex;
        int limit = this.limit;
        // The same endpoint as StarUserCommentsEmitter, but the response is returned as it is,
        // without timing.
        return api.getCommentApi().getStarUserComments(SysApplication.appId, postId, startIndex, limit);
    }

    StarUserCommentsCallable(FeedApi api, long postId, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
