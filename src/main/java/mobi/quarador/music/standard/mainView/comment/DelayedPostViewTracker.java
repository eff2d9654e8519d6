/*
 * Runs after a delay to decide whether a feed post still counts as viewed. Through the fragment's
 * RecyclerView layout manager, it checks that the item at the captured position is first on
 * screen, and only then asks the adapter to record the view. Nothing is tracked if there is no
 * RecyclerView, if the layout manager is not a LinearLayoutManager, or if the fragment is paused.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.FanFeedListFragment;

final class DelayedPostViewTracker implements Runnable {
    private final FanFeedAdapter adapter;
    private final int position;

    @Override
    public final void run() {
        // isVisible stays false unless every check below passes.
        boolean isVisible = false;
        FanFeedAdapter adapter = this.adapter;
        int position = this.position;
        if (adapter.fragment.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = adapter.fragment.recyclerView.getLayoutManager();
            if (layoutManager != null && (layoutManager instanceof LinearLayoutManager)) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                // Only count the view while the item is still at the top of the list
                if (position == linearManager.findFirstCompletelyVisibleItemPosition()
                        || (position == linearManager.findFirstVisibleItemPosition() && position == linearManager.findFirstVisibleItemPosition())) {
                    isVisible = true;
                }
            }
        }
        // FanFeedListFragment.isPaused is read again at run time, since the fragment may have
        // paused during the delay.
        if (isVisible && !FanFeedListFragment.isPaused) {
            adapter.trackPostView(position);
        }
    }

    DelayedPostViewTracker(FanFeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
