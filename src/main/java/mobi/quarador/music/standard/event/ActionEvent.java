package mobi.quarador.music.standard.event;

/** Asks the activity tab to refresh, scroll to top or mark an item read. */
public class ActionEvent {
    public final EventType type;

    public ActionEvent(EventType type) {
        this.type = type;
    }
}
