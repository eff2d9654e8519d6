/*
 * Deferred check that reports a view of the post at its position. It reports only if, when it
 * runs, that position is the first visible or first completely visible item in the fragment's list
 * and the fragment is not paused.
 */
package mobi.quarador.music.standard.mainView.comment;

import mobi.quarador.music.standard.mainView.NotzzFragment;

final class VisibleItemCheckRunnable implements Runnable {
    private final FeedAdapter adapter;
    private final int position;

    @Override
    public void run() {
        NotzzFragment fragment = adapter.fragment;
        // only report when the item is still the first visible one
        if ((position == fragment.layoutManager.findFirstCompletelyVisibleItemPosition()
                || position == fragment.layoutManager.findFirstVisibleItemPosition())
                && !NotzzFragment.isOnPause) {
            adapter.reportPostView(position);
        }
    }

    VisibleItemCheckRunnable(FeedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
