package mobi.quarador.music.standard.util;

/** Told when the playlist drawer has closed. */
public interface AppBarCollapseListener {
    void onCollapsed();
}
