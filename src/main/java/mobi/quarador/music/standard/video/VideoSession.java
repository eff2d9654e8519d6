package mobi.quarador.music.standard.video;

/**
 * One app session of video playback (MainActivity starts a new one): when it began and how many
 * videos were started in it.
 */
public final class VideoSession {
    public final long startTime = System.currentTimeMillis();
    public int playCount;
}
