/*
 * Skip-back button handler for the play panel: it may log the tap, resets the shared panel page,
 * then starts MusicService with the previous-track action.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class PreviousClickListener implements View.OnClickListener {
    private final PlayPanelLayout panel;

    @Override
    public final void onClick(View view) {
        // Tracked only when the panel is already on its main page; a tap from another page is not
        // counted.
        if (PlayPanelLayout.currentPage == PlayPanelPage.MainPage) {
            AmplitudeTracker.track("Previous");
        }
        // The page is reset before the service starts, so the next tap on this button is tracked.
        PlayPanelLayout.currentPage = PlayPanelPage.MainPage;
        Intent intent = new Intent(this.panel.getContext(), MusicService.class);
        intent.setAction(BroadcastActions.actionChangePrevious);
        this.panel.getContext().startService(intent);
    }

    public PreviousClickListener(PlayPanelLayout playPanelLayout) {
        this.panel = playPanelLayout;
    }
}
