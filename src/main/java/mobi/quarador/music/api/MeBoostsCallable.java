/*
 * Deferred request for the current user's boosts on a list of post ids, run through the boost
 * client.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;

import java.util.List;

final class MeBoostsCallable implements ThrowingSupplier {

    private final FeedApi api;
    private final List postIds;

    @Override
    public final Object call() throws ApiException {
        FeedApi api = this.api;
        List postIds = this.postIds;
        return api.getBoostApi().getMeBoosts(postIds);
    }

    MeBoostsCallable(FeedApi api, List postIds) {
        this.api = api;
        this.postIds = postIds;
    }
}
