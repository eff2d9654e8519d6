package mobi.quarador.music.standard.event;

/** Asks the main screen to update its header, footer or playlist drawer. */
public class HeaderEvent {
    public final EventType type;
    public boolean showGif;

    public HeaderEvent(EventType type) {
        this.type = type;
    }
}
