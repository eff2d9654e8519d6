/*
 * Handles the sign-in choice on the Spotify prompt: logs a SPOTIFY_OPTION event with the value
 * "singin", switches LoginManager to MODE_FROM_WEB, flushes the tracker, then closes the prompt.
 */
package mobi.quarador.music.standard.util.spotify;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import mobi.quarador.music.standard.auth.LoginManager;
import mobi.quarador.music.standard.auth.LoginMode;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

public final class SpotifySignInListener implements View.OnClickListener {
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onClick(final View v) {
    AmplitudeTracker.logEvent("SPOTIFY_OPTION", "singin");
    LoginManager.getInstance().setLoginMode(LoginMode.MODE_FROM_WEB);
    AmplitudeTracker.flush();
    SpotifyLoginPrompt.dismissPrompt();
  }
}
