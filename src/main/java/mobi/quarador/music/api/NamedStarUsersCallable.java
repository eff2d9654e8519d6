/*
 * Deferred star-user lookup for one post, filtered by a display name and paged by start index and
 * limit. It runs through FeedApi's shared boost client on an IO thread.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import mobi.quarador.music.standard.application.SysApplication;

final class NamedStarUsersCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final long postId;
    private final String displayName;
    private final int startIndex;
    private final int limit;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        long postId = this.postId;
        String displayName = this.displayName;
        int startIndex = this.startIndex;
        int limit = this.limit;
        // Uses the same endpoint as StarUsersCallable. The only difference is that the display
        // name is passed here, where that class passes null.
        return api.getBoostApi().getStarUsersByPostId(SysApplication.appId, postId, displayName, startIndex, limit);
    }

    NamedStarUsersCallable(FeedApi api, long postId, String displayName, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.displayName = displayName;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
