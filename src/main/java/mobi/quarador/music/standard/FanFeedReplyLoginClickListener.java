/*
 * Boost button handler for the reply screen's post: an unboosted post gets one boost through the
 * boost API, and a boosted post opens the boost popup.
 */
package mobi.quarador.music.standard;

import android.view.View;

import mobi.quarador.music.standard.util.FanFeedBoostManager;

/**
 * Click listener that boosts the post or shows the boost popup.
 */
final class FanFeedReplyLoginClickListener implements View.OnClickListener {
    private final FanFeedReplyActivity activity;

    FanFeedReplyLoginClickListener(FanFeedReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // A selfSuperstarCount of 0 is the only case that calls the API, passing 1 and a listener
        // bound to this activity for the result.
        boolean isUnliked = activity.post.selfSuperstarCount == 0;
        if (isUnliked) {
            FanFeedBoostManager.getInstance().callBoostApi(
                    activity.getBoostRecord(), 1, new FanFeedReplyActivity$3(activity));
        } else {
            activity.showBoostPopup();
        }
    }
}
