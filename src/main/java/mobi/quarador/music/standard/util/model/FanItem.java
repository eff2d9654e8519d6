package mobi.quarador.music.standard.util.model;

/** One row of the fan board: the fan's rank, name and icon URL. */
public class FanItem {
    public int rank;
    public String name;
    public String icon;
}
