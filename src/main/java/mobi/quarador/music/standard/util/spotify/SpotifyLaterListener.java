/*
 * Handles the later choice on the Spotify prompt: logs a "later" SPOTIFY_OPTION event, flushes it
 * right away, and closes the prompt without changing any login state.
 */
package mobi.quarador.music.standard.util.spotify;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class SpotifyLaterListener implements View.OnClickListener {
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onClick(final View v) {
    AmplitudeTracker.logEvent("SPOTIFY_OPTION", "later");
    AmplitudeTracker.flush();
    SpotifyLoginPrompt.dismissPrompt();
  }
}
