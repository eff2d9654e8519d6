package mobi.quarador.music.standard.event;

/** An event for the home feed (scroll, video playback, ads loaded). */
public class EventMessage {
    public final EventType type;

    public EventMessage(EventType type) {
        this.type = type;
    }
}
