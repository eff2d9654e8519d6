package mobi.quarador.music.aggregate.model;

/**
 * One song of the playlist drawer. Songs of one package in a row form a group, titled by the
 * album name of the group's last song; "Type_" album names show as My Music.
 */
public class PlaylistGroupItem {
    public String songId;
    public String name;
    public String title;
    public String albumName;
    public String packageName;
    /** "2" bundled song, "3" needs login, "local" the device's own music. */
    public String type;
    public String filePath;
    public String lyricPath;
    public String coverUrl;
    public String thumbnailUrl;
    /** Chosen to be played (the drawer's radio circle). */
    public boolean selected;
    /** The song the player is on. */
    public boolean playing;
}
