/*
 * Task that tracks a view of the post at one position through the social media feed's
 * FanFeedAdapter.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.comment.FanFeedAdapter;

final class SocialMediaNotifyRunnable implements Runnable {
    private final FanFeedListFragment owner;
    private final int position;

    SocialMediaNotifyRunnable(FanFeedListFragment fanFeedListFragment, int i) {
        this.owner = fanFeedListFragment;
        this.position = i;
    }

    @Override
    public final void run() {
        FanFeedListFragment outer = this.owner;
        int i = this.position;
        // Tracking needs all four conditions: the recycler view exists, the current page type
        // equals "SocialMedia" ignoring case, the fragment's static isPaused flag is false, and
        // the adapter is a FanFeedAdapter. Otherwise nothing happens.
        if (outer.recyclerView != null && "SocialMedia".equalsIgnoreCase(MainActivity.currentPageType)) {
            if (!FanFeedListFragment.isPaused) {
                RecyclerView.Adapter adapter = outer.recyclerView.getAdapter();
                if (adapter instanceof FanFeedAdapter) {
                    ((FanFeedAdapter) adapter).trackPostView(i);
                }
            }
        }
    }
}
