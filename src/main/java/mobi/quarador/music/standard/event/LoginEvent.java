package mobi.quarador.music.standard.event;

/** Posted when the login state changes; success is true for a login, false for a logout. */
public class LoginEvent {
    public final boolean success;

    public LoginEvent(boolean success) {
        this.success = success;
    }
}
