package mobi.quarador.music.standard.event;

/** The playing video's new height. */
public class VideoSizeChangeEvent {
    public final int height;

    public VideoSizeChangeEvent(int height) {
        this.height = height;
    }
}
