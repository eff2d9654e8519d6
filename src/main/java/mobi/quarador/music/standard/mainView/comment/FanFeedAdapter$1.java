/*
 * Posted with a delay after an item is removed; when run, it asks the fragment to nudge its
 * RecyclerView.
 */
package mobi.quarador.music.standard.mainView.comment;

final class FanFeedAdapter$1 implements Runnable {
    final FanFeedAdapter adapter;

    FanFeedAdapter$1(FanFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.fragment.nudgeRecyclerView();
    }
}
