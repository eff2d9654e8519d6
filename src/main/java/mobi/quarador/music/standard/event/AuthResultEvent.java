package mobi.quarador.music.standard.event;

/** Posted when a streaming-service sign-in ends. */
public class AuthResultEvent {
    public final AuthResult result;

    public AuthResultEvent(AuthResult result) {
        this.result = result;
    }
}
