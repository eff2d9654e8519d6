package mobi.quarador.music.standard.auth;

/**
 * Spotify sign-in state of the app: the mode the user chose for signing in (SpotifySignInListener)
 * and whether the Spotify player is signed in (PlaylistAdapter greys Spotify songs until then).
 * The player itself is held by streaming.LoginManager.
 */
public final class LoginManager {
    private static LoginManager instance;

    LoginMode loginMode;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setLoginMode(LoginMode mode) {
        loginMode = mode;
    }

    public LoginMode getLoginMode() {
        return loginMode;
    }

    public boolean isLoggedIn() {
        mobi.quarador.music.standard.streaming.LoginManager player =
                mobi.quarador.music.standard.streaming.LoginManager.getInstance();
        return player != null && player.loggedIn;
    }
}
