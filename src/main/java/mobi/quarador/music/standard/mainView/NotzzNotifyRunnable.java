/*
 * Task that reports a view of the post at one position to the Notzz feed's FeedAdapter.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;

final class NotzzNotifyRunnable implements Runnable {
    private final NotzzFragment owner;
    private final int position;

    NotzzNotifyRunnable(NotzzFragment notzzFragment, int i) {
        this.owner = notzzFragment;
        this.position = i;
    }

    @Override
    public final void run() {
        NotzzFragment outer = this.owner;
        int i = this.position;
        // Nothing is reported when the list view is null, when the main page type is not "Notzz"
        // (case ignored) at the moment this runs, or when the adapter is not a FeedAdapter. A view
        // therefore counts only while the Notzz page is showing.
        if (outer.notzzListView != null && "Notzz".equalsIgnoreCase(MainActivity.currentPageType)) {
            RecyclerView.Adapter adapter = outer.notzzListView.getAdapter();
            if (adapter instanceof FeedAdapter) {
                ((FeedAdapter) adapter).reportPostView(i);
            }
        }
    }
}
