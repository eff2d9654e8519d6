package mobi.quarador.music.standard.event;

/** Posted by the fan-feed hub when the page it shows changes. */
public class FanFeedPageEvent {
    public boolean visible;
}
