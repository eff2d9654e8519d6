package mobi.quarador.music.standard.util;

/** Told when the playlist drawer has opened. */
public interface AppBarExpandListener {
    void onExpanded();
}
