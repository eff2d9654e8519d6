package mobi.quarador.music.standard;

/**
 * Has no state, so every instance is interchangeable.
 */
public final class MarkerToken {

    private MarkerToken() {
    }

    // public entry point; the byte argument is ignored
    public MarkerToken(byte ignored) {
        this();
    }
}
