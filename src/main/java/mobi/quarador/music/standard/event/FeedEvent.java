package mobi.quarador.music.standard.event;

/** An event for the fan-feed lists. */
public class FeedEvent {
    public final FeedEventType type;

    public FeedEvent(FeedEventType type) {
        this.type = type;
    }
}
