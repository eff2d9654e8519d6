package mobi.quarador.music.standard.video;

/**
 * An adapter that can tell which video item, if any, a list position holds.
 */
public interface VideoItemProvider {
    VideoItem getVideoItem(int position);
}
