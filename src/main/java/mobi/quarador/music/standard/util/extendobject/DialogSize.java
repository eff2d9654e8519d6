package mobi.quarador.music.standard.util.extendobject;

/** Width of a loading dialog as a share of the screen width. */
public enum DialogSize {
    FIFTY(0.5f), SEVENTY(0.7f), NINETY(0.9f);

    public final float widthRatio;

    DialogSize(float widthRatio) {
        this.widthRatio = widthRatio;
    }
}
