/*
 * Global-layout listener that keeps the playlist drawer's top offset equal to the header's current
 * height. It stores the last height in MainActivity.currentPage and resets the offset only when
 * that height changes.
 */
package mobi.quarador.music.standard;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MainActivity activity;

    HeaderLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        MainActivity activity = this.activity;
        int headerHeight = activity.vHeader.getHeight();
        // Layout passes fire often. With the header at 180 and currentPage already 180, nothing is
        // done; when it turns 0 on collapse, the offset and the stored value both become 0.
        if (headerHeight != activity.currentPage) {
            activity.playlistDrawer.setTopOffset(headerHeight);
            activity.currentPage = headerHeight;
        }
    }
}
