package mobi.quarador.music.standard.util.spotify;

import android.app.Dialog;

import mobi.quarador.music.standard.auth.LoginManager;
import mobi.quarador.music.standard.auth.LoginMode;

/**
 * The EventBus event that asks the user to sign in to Spotify (MainActivity.driveSpotifyReminder
 * shows it as a dialog). The answer stays behind when it closes: the sign-in mode in
 * auth.LoginManager, or dropRequested for "no premium account". Closing it with the web sign-in
 * mode opens the Spotify login.
 */
public final class SpotifyLoginPrompt {
    public static Dialog dialog;
    public static boolean dropRequested;

    /** Where the prompt was asked for (tracked as SPOTIFY_SOURCE). */
    public final String source;

    public SpotifyLoginPrompt(String source) {
        this.source = source;
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void dismissPrompt() {
        dismissDialog();
        if (LoginManager.getInstance().getLoginMode() == LoginMode.MODE_FROM_WEB) {
            LoginManager.getInstance().setLoginMode(null);
            mobi.quarador.music.standard.streaming.LoginManager.getInstance().openLogin();
        }
    }
}
