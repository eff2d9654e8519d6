package mobi.quarador.music.standard.event;

/** Asks the star boards to reload. */
public class RefreshEvent2 {
    public final EventType type;

    public RefreshEvent2(EventType type) {
        this.type = type;
    }
}
