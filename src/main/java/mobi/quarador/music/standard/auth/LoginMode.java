package mobi.quarador.music.standard.auth;

/** How the next Spotify sign-in runs: MODE_FROM_WEB = through the browser login page. */
public enum LoginMode {
    MODE_FROM_WEB
}
