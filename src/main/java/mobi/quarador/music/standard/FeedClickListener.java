/*
 * Click listener that only calls showBoostPopup on the FanFeedSingleActivity it holds.
 */
package mobi.quarador.music.standard;

import android.view.View;

final class FeedClickListener implements View.OnClickListener {
    private final FanFeedSingleActivity activity;

    FeedClickListener(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showBoostPopup();
    }
}
