package mobi.quarador.music.standard.event;

/** Asks the comment list to reload. */
public class RefreshEvent {
}
