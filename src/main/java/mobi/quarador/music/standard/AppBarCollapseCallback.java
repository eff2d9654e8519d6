/*
 * Runs when the app bar collapses. It drops the header's minimum height to zero, marks the
 * playlist as closed, redraws the footer, refreshes the shared feed and records the collapse in
 * analytics.
 */
package mobi.quarador.music.standard;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.standard.util.AppBarCollapseListener;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class AppBarCollapseCallback implements AppBarCollapseListener {
    private final MainActivity activity;

    AppBarCollapseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCollapsed() {
        MainActivity activity = this.activity;
        
        // A minimum height of 0 takes away any floor on how small the header view may be measured
        // while collapsed.
        activity.vHeader.setMinimumHeight(0);
        activity.playlistOpen = false;
        activity.findViewById(R.id.footer_layout).invalidate();
        FeedManager.instance.refresh();
        AmplitudeTracker.onHeaderCollapsed();
    }
}
