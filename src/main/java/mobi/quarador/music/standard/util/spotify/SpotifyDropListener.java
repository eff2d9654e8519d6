/*
 * Handles the drop choice on the Spotify prompt: logs a "drop" SPOTIFY_OPTION event, then sets
 * SpotifyLoginPrompt.dropRequested before flushing the tracker and closing the prompt.
 */
package mobi.quarador.music.standard.util.spotify;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class SpotifyDropListener implements View.OnClickListener {
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onClick(final View v) {
    AmplitudeTracker.logEvent("SPOTIFY_OPTION", "drop");
    SpotifyLoginPrompt.dropRequested = true;
    AmplitudeTracker.flush();
    SpotifyLoginPrompt.dismissPrompt();
  }
}
