package mobi.quarador.music.standard;

/**
 * Shows the feed FABs again once the pager has settled on the feed page.
 */
final class ScrollToTopRunnable implements Runnable {

    private final PageChangeListener pageChangeListener;

    ScrollToTopRunnable(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Posted 300 ms after the pager goes idle on the feed page; shows the feed and live FABs
     * again.
     */
    @Override
    public final void run() {
        pageChangeListener.activity.updateFeedFab(true, true);
        pageChangeListener.activity.setLiveFabVisible(true);
    }
}
