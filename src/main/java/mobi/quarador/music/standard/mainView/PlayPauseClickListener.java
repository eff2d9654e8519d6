/*
 * Play/pause button handler for the play panel: it may log the tap with the state being left, then
 * always starts MusicService with the play-toggle action.
 */
package mobi.quarador.music.standard.mainView;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayPauseClickListener implements View.OnClickListener {
    private final PlayPanelLayout panel;

    @Override
    public final void onClick(View view) {
        // Analytics are sent only when the shared static handled flag is false and the panel is on
        // its main page.
        if (!PlayPanelLayout.handled && PlayPanelLayout.currentPage == PlayPanelPage.MainPage) {
            try {
                // isPlaying is read before the service toggles playback, so a tap while playing is
                // logged as "pause" and a tap while stopped as "play".
                if (SysApplication.getInstance().isPlaying) {
                    AmplitudeTracker.track("Pause");
                    com.amplitude.api.Amplitude.getInstance().logEvent("PlayerControlPlaybackTap", new JSONObject().put("onstate", "pause"));
                } else {
                    AmplitudeTracker.track("Play");
                    com.amplitude.api.Amplitude.getInstance().logEvent("PlayerControlPlaybackTap", new JSONObject().put("onstate", "play"));
                }
            } catch (JSONException e) {
                // A JSON error only skips the Amplitude event; the service is still started below.
                new StringBuilder("PlayerControlPlaybackTap JSONException:").append(e);
            }
        }
        // handled is cleared on every click, so setting it suppresses tracking for at most one
        // tap.
        PlayPanelLayout.handled = false;
        Intent intent = new Intent(this.panel.getContext(), MusicService.class);
        intent.setAction(BroadcastActions.actionChangePlay);
        this.panel.getContext().startService(intent);
    }

    public PlayPauseClickListener(PlayPanelLayout playPanelLayout) {
        this.panel = playPanelLayout;
    }
}
