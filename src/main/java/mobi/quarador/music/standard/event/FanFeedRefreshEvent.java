package mobi.quarador.music.standard.event;

/** Asks the feeds to reload, for instance after the account changed. */
public class FanFeedRefreshEvent {
    public boolean loggedOut;
    /** The feed is still loading (screens showing the profile wait for the end). */
    public boolean loading;
}
