package mobi.quarador.music.standard.event;

/** Asks the feeds to reload, for instance after the account changed. */
public class FanFeedRefreshEvent {
    public boolean loggedOut;
}
