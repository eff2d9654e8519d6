/*
 * Drives paging and top-of-list refresh for the ActionFragment feed as its RecyclerView scrolls.
 * When the endless-scroll base reports the bottom, onLoadMore reads the load state from the feed
 * adapter's footer item. Unless an initial load is running or a load is already under way, it then
 * either marks the footer as the end of the feed or sets it to loading and asks the fragment for
 * more data. When scrolling comes to rest with the first item visible, the fragment refreshes its
 * adapter if needed, and flings are tracked as a swipe event.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.comment.FeedAdapter2;
import mobi.quarador.music.standard.mainView.footer.FeedItem;
import mobi.quarador.music.standard.mainView.footer.LoadState;
import mobi.quarador.music.standard.util.FooterStateHelper;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.listener.EndlessScrollListener;

final class FeedScrollListener extends EndlessScrollListener {
    final ActionFragment owner;

    FeedScrollListener(ActionFragment actionfragment) {
        super();
        owner = actionfragment;
    }

    @Override
    public final void onLoadMore() {
        super.onLoadMore();
        RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
        LoadState state;
        // An empty or non-FeedAdapter2 adapter has no footer to read, so the state counts as
        // Normal and a load may start. A FeedAdapter2 that has items but no footer gives a null
        // state, which also allows a load.
        if (adapter != null && adapter instanceof FeedAdapter2 && ((FeedAdapter2)adapter).items.size() > 0)
        {
            FeedItem footer = (FeedItem)((FeedAdapter2)adapter).getFooterItem();
            state = footer == null ? null : footer.getState();
        } else
        {
            state = LoadState.Normal;
        }
        new StringBuilder("onBottom() ==> state:").append(state).append(", isNoSeeMore:").append(owner.isFinalDownload).append(", isInitRunning:").append(owner.isInitRunning);
        // Returning while isInitRunning is set or while the footer already shows Loading keeps
        // repeated bottom callbacks from starting a second request.
        if (!owner.isInitRunning && state != LoadState.Loading)
        {
            // Once the fragment flags the final download, the footer shows TheEnd and no further
            // fetch is made.
            if (owner.isFinalDownload)
            {
                FooterStateHelper.setFooterState(owner.activity, owner.recyclerView, LoadState.TheEnd);
                return;
            } else
            {
                FooterStateHelper.setFooterState(owner.activity, owner.recyclerView, LoadState.Loading);
                owner.loadNewData2();
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerview, int i) {
        super.onScrollStateChanged(recyclerview, i);
        // Scroll state 0 is RecyclerView's idle state and 2 is settling after a fling. Dragging
        // (1) does nothing here.
        switch (i) {
            case 0:
                if (owner.layoutManager != null && owner.layoutManager.findFirstVisibleItemPosition() == 0)
                {
                    owner.refreshAdapterIfNeeded();
                    return;
                }
                break;
            case 2:
                AmplitudeTracker.track("Activity_Swipe");
                break;
        }
    }
}
