/*
 * Runs after the list has been scrolled to a position and, when needed, nudges the list so that
 * item's boost options end level with the comment footer.
 */
package mobi.quarador.music.standard;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

/**
 * Secondary scroll adjust runnable.
 */
final class FanFeedCommentScrollAdjustRunnable implements Runnable {
    private final FanFeedCommentActivity activity;
    private final int position;

    FanFeedCommentScrollAdjustRunnable(FanFeedCommentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        FanFeedCommentActivity a = activity;
        int p = position;
        // Adjusts only when no item is completely visible; the item must still be laid out and
        // have its boost layout, or nothing happens.
        if (a.layoutManager.findLastCompletelyVisibleItemPosition() == -1) {
            View targetView = a.layoutManager.findViewByPosition(p);
            if (targetView != null && a.vCommentFooter != null) {
                View boostView = targetView.findViewById(R.id.vBoostOptionLayout);
                if (boostView != null) {
                    int[] boostXY = new int[2];
                    boostView.getLocationInWindow(boostXY);
                    int[] footerXY = new int[2];
                    a.vCommentFooter.getLocationInWindow(footerXY);
                    // Scrolls by the gap between the boost layout's bottom and the footer's top in
                    // window coordinates. For example, a bottom of 1500 and a footer top of 1400
                    // scroll down 100 px, and a negative gap scrolls up.
                    int bottomHeight = boostXY[1] + boostView.getHeight();
                    a.recyclerView.scrollBy(0, bottomHeight - footerXY[1]);
                }
            }
        }
    }
}
