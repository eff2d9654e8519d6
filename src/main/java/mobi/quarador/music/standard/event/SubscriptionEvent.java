package mobi.quarador.music.standard.event;

/** Posted when the subscription state changes. */
public class SubscriptionEvent {
    public boolean showGif;
}
