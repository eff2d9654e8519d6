/*
 * Runs when the app bar expands. It forces the AppBarLayout fully open, sets playlistOpen to true
 * and refreshes the feed, the counterpart of the collapse callback that sets playlistOpen to
 * false.
 */
package mobi.quarador.music.standard;

import android.support.design.widget.AppBarLayout;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.standard.util.AppBarExpandListener;

final class AppBarExpandCallback implements AppBarExpandListener {
    private final MainActivity activity;

    AppBarExpandCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onExpanded() {
        MainActivity activity = this.activity;
        
        ((AppBarLayout) activity.findViewById(R.id.appBarLayout)).setExpanded(true);
        activity.playlistOpen = true;
        FeedManager.instance.refresh();
    }
}
