package mobi.quarador.music.standard.mainView;

import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.mainView.comment.FeedAdapter;

/**
 * Reports a post view for one position only while the Notzz page is current; unlike the social
 * feed, there is no pause check.
 */
final class NotzzNotifyRunnable implements Runnable {
    private final NotzzFragment$1 owner;
    private final int position;

    NotzzNotifyRunnable(NotzzFragment$1 notzzFragment$1, int i) {
        this.owner = notzzFragment$1;
        this.position = i;
    }

    @Override
    public final void run() {
        NotzzFragment$1 outer = this.owner;
        int i = this.position;
        if (outer.fragment.notzzListView != null && "Notzz".equalsIgnoreCase(MainActivity.currentPageType)) {
            RecyclerView.Adapter adapter = outer.fragment.notzzListView.getAdapter();
            // Other adapter types, or a null adapter, are skipped.
            if (adapter instanceof FeedAdapter) {
                ((FeedAdapter) adapter).reportPostView(i);
            }
        }
    }
}
