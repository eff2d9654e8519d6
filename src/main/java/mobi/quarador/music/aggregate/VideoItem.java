package mobi.quarador.music.aggregate;

/** One exclusive video of the hub's video list (keyId is the YouTube id). */
public class VideoItem {
    public String keyId;
    public String title;
    public String content;
    public String type;
}
