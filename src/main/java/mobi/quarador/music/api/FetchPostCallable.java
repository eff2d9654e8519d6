/*
 * Loads one artist-feed post by id when call runs, returning the client's result and letting its
 * ApiException reach the caller.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Fetches one post of the artist feed.
 */
final class FetchPostCallable implements ThrowingSupplier {
    private final FeedApi api;
    private final long postId;

    @Override
    public final Object call() throws ApiException {
        // Keyed by SysApplication.appId rather than the fan feed's authorization and appKey.
        return api.getPostApi().getPost(SysApplication.appId, postId);
    }

    FetchPostCallable(FeedApi api, long postId) {
        this.api = api;
        this.postId = postId;
    }
}
