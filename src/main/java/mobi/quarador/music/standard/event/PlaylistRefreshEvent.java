package mobi.quarador.music.standard.event;

/** Posted when the playlist has been (re)loaded. */
public class PlaylistRefreshEvent {
}
