/*
 * Carries a pending super star option display across an asynchronous fetch of a post's super
 * stars, then hands the result to the adapter's applySuperStarBoost with the views, requesting
 * user and row position captured at construction. Success and failure both end with the loading
 * indicator hidden; on failure the boost user is null.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.util.LongSparseArray;
import android.view.View;

import java.util.List;

import mobi.quarador.music.callback.listener.LongSparseCallback;
import mobi.quarador.music.standard.domain.SuperStarBean;

final class BoostUserLoadCallback implements LongSparseCallback {
    final CommentReplyAdapter adapter;
    final SuperStarBean user;

    final long postId;
    final int position;
    final View optionLayout;
    final View commentLayout;

    BoostUserLoadCallback(CommentReplyAdapter adapter, long postId, View optionLayout, View commentLayout,
                                 SuperStarBean user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.postId = postId;

        this.position = position;
        this.optionLayout = optionLayout;
        this.commentLayout = commentLayout;
    }

    @Override
    public final void onLoaded(LongSparseArray<List<SuperStarBean>> map) {
        SuperStarBean boostUser = null;
        // Only the first super star listed for this post becomes the boost user; a missing key or
        // an empty list leaves it null.
        List<SuperStarBean> superStars = map.get(postId);
        if (superStars != null && superStars.size() > 0) {
            boostUser = superStars.get(0);
        }
        adapter.applySuperStarBoost(optionLayout, commentLayout, user, boostUser, position);
        adapter.activity.showLoading(false);
    }

    @Override
    public final void onFailed() {
        SuperStarBean boostUser = null;
        adapter.applySuperStarBoost(optionLayout, commentLayout, user, boostUser, position);
        adapter.activity.showLoading(false);
    }
}
