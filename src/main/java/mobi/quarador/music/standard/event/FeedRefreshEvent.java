package mobi.quarador.music.standard.event;

/** Asks the main screen to show the tab at the given position. */
public class FeedRefreshEvent {
    public final int position;

    public FeedRefreshEvent(int position) {
        this.position = position;
    }
}
