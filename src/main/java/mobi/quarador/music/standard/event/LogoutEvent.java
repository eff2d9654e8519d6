package mobi.quarador.music.standard.event;

/** Posted when a logout ends. */
public class LogoutEvent {
    public final boolean success;

    public LogoutEvent(boolean success) {
        this.success = success;
    }
}
