/*
 * Retry action that reissues the boost lookup with the same list and listener after a successful
 * token refresh.
 */
package mobi.quarador.music.api;

import java.util.List;

final class MeBoostsRetryAction implements ResultCallback {

    private final FeedApi api;
    private final List postIds;
    private final ApiResultListener callback;

    /**
     * The login result is ignored and getMeBoosts builds a new pipeline.
     */
    @Override
    public final void onResult(Object result) {
        api.getMeBoosts(postIds, callback);
    }

    MeBoostsRetryAction(FeedApi api, List postIds, ApiResultListener callback) {
        this.api = api;
        this.postIds = postIds;
        this.callback = callback;
    }
}
