/*
 * Runnable that scrolls the Notzz list to its target position, which is always 0, clamped to the
 * adapter's item range.
 */
package mobi.quarador.music.standard.mainView;

final class NotzzScrollRunnable implements Runnable {
    private final NotzzFragment fragment;
    private final int position = 0;

    @Override
    public final void run() {
        NotzzFragment notzzFragment = this.fragment;
        int i = this.position;
        // Does nothing when either the adapter or the list view is null.
        if (!(notzzFragment.adapter == null || notzzFragment.notzzListView == null)) {
            int itemCount = notzzFragment.adapter.getItemCount() - 1;
            // An out-of-range target becomes the last index; with an empty adapter that index is
            // -1, and -1 is passed on.
            if (i < 0 || i > itemCount) {
                i = itemCount;
            }
            notzzFragment.notzzListView.scrollToPosition(i);
        }
    }

    NotzzScrollRunnable(NotzzFragment notzzFragment) {
        this.fragment = notzzFragment;
    }
}
