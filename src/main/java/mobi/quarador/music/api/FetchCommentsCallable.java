/*
 * Supplier for one page of a post's comments from the feed comment API. call blocks on the request
 * and returns the decoded response, and an ApiException passes to whoever invokes call.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Fetches a page of a post's comments.
 */
final class FetchCommentsCallable implements ThrowingSupplier {
    private final FeedApi api;
    private final long postId;
    private final boolean includeStarUserComments;
    private final int startIndex;
    private final int limit;

    @Override
    public final Object call() throws ApiException {
        // This call sends SysApplication.appId, not the authorization and appKey that the FanFeed
        // calls send. The API takes the star-user flag before startIndex and limit.
        return api.getCommentApi().getComments(SysApplication.appId, postId, includeStarUserComments, startIndex, limit);
    }

    FetchCommentsCallable(FeedApi api, long postId, boolean includeStarUserComments, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.includeStarUserComments = includeStarUserComments;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
