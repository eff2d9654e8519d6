/*
 * Deferred request for one page of feed posts for the app, run through the lazily created post
 * client.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

final class PostsCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final int startIndex;
    private final int limit;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        int startIndex = this.startIndex;
        int limit = this.limit;
        // startIndex and limit are passed through unchanged, so paging is left to the server.
        return api.getPostApi().getPosts(SysApplication.appId, startIndex, limit);
    }

    PostsCallable(FeedApi api, int startIndex, int limit) {
        this.api = api;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
