/*
 * Skip-forward button handler for the play panel: it may log the tap, resets the shared panel
 * page, then starts MusicService with the next-track action.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class ForwardClickListener implements View.OnClickListener {
    private final PlayPanelLayout panel;

    @Override
    public final void onClick(View view) {
        // The tap is tracked only when the panel is already on its main page; a tap from any other
        // page is not counted.
        if (PlayPanelLayout.currentPage == PlayPanelPage.MainPage) {
            AmplitudeTracker.track("Forward");
        }
        // The shared static page is reset to the main page before the service starts, so the next
        // tap on this button is tracked.
        PlayPanelLayout.currentPage = PlayPanelPage.MainPage;
        Intent intent = new Intent(this.panel.getContext(), MusicService.class);
        intent.setAction(BroadcastActions.actionChangeNext);
        this.panel.getContext().startService(intent);
    }

    public ForwardClickListener(PlayPanelLayout playPanelLayout) {
        this.panel = playPanelLayout;
    }
}
