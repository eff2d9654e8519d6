/*
 * Handles the boost button on a feed post: a first boost goes straight to the boost API, and a
 * post the user has already boosted opens the boost popup.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.standard.util.FanFeedBoostManager;

/**
 * Click listener that boosts the post or shows the boost popup.
 */
final class FanFeedCommentLoginClickListener implements View.OnClickListener {
    private final FanFeedCommentActivity activity;

    FanFeedCommentLoginClickListener(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A selfSuperstarCount of 0 is the only case that calls callBoostApi, which is passed 1
        // and a FanFeedCommentBoostListener for the result.
        boolean isUnliked = activity.feed.selfSuperstarCount == 0;
        if (isUnliked) {
            FanFeedBoostManager.getInstance().callBoostApi(
                    activity.getMyStarBean(), 1, new FanFeedCommentBoostListener(activity));
        } else {
            activity.showBoostPopup();
        }
    }
}
