/*
 * When the Spotify option dialog is cancelled, logs a "back" SPOTIFY_OPTION event and flushes the
 * tracker right away.
 */
package mobi.quarador.music.standard.util.spotify;

import android.content.DialogInterface;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class SpotifyCancelListener implements DialogInterface.OnCancelListener {
  @Override
  public void onCancel(final DialogInterface dialog) {
    AmplitudeTracker.logEvent("SPOTIFY_OPTION", "back");
    AmplitudeTracker.flush();
  }
}
