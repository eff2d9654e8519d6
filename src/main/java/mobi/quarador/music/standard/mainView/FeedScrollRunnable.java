/*
 * Runnable that scrolls the fragment's feed RecyclerView to its target position, clamped to the
 * adapter's item range.
 */
package mobi.quarador.music.standard.mainView;

final class FeedScrollRunnable implements Runnable {
    private final FanFeedListFragment fragment;
    private final int position = 0;

    @Override
    public final void run() {
        FanFeedListFragment fanFeedListFragment = this.fragment;
        int i = this.position;
        // The position is fixed at 0, so with items present this scrolls to the top. An
        // out-of-range target falls back to the last index, and an empty adapter leaves -1 as the
        // target.
        int itemCount = fanFeedListFragment.adapter.getItemCount() - 1;
        if (i >= 0 && i <= itemCount) {
            itemCount = i;
        }
        fanFeedListFragment.recyclerView.scrollToPosition(itemCount);
    }

    FeedScrollRunnable(FanFeedListFragment fanFeedListFragment) {
        this.fragment = fanFeedListFragment;
    }
}
