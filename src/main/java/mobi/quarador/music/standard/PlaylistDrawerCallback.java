/*
 * Handles the play panel's refresh action. It clears the playlist badge and the activity's action
 * dot, logs the bottom-right playlist event, then opens the playlist by clicking its handle.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.standard.mainView.PlayPanelActionListener;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class PlaylistDrawerCallback implements PlayPanelActionListener {
    private final MainActivity activity;

    PlaylistDrawerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        MainActivity activity = this.activity;
        
        PlaylistManager.getInstance().resetBadge();
        AmplitudeTracker.logEvent("Playlist_BottomRight");
        activity.setActionDot(false);
        // Simulating a click reuses the handle's own click logic instead of repeating the
        // drawer-opening steps here.
        activity.ivPlaylistHandle.performClick();
        AmplitudeTracker.onPlaylistOpened();
    }
}
