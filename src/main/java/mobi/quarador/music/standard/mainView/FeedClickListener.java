/*
 * Click handler bound to one feed item id; every click on its view asks the FanFeedListFragment to
 * show the boost popup for that id.
 */
package mobi.quarador.music.standard.mainView;

import android.view.View;

final class FeedClickListener implements View.OnClickListener {
    private final FanFeedListFragment fragment;
    private final long itemId;

    @Override
    public final void onClick(View view) {
        this.fragment.showBoostPopup(this.itemId);
    }

    FeedClickListener(FanFeedListFragment fanFeedListFragment, long j) {
        this.fragment = fanFeedListFragment;
        this.itemId = j;
    }
}
