/*
 * Deferred request for one page of star users on a post, without any name filter, run through the
 * shared boost client.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

final class StarUsersCallable implements ThrowingSupplier {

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
        // The null display name is the only difference from NamedStarUsersCallable.
        return api.getBoostApi().getStarUsersByPostId(SysApplication.appId, postId, null, startIndex, limit);
    }

    StarUsersCallable(FeedApi api, long postId, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
