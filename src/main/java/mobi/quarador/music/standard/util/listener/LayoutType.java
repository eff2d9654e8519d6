package mobi.quarador.music.standard.util.listener;

/** The layout manager kind of a list (EndlessScrollListener). */
public enum LayoutType {
    LINEAR, GRID, STAGGERED_GRID
}
