package mobi.quarador.music.standard.event;

/** Result of a streaming-service sign-in. */
public enum AuthResult {
    AUTH_OK, AUTH_NG
}
