package mobi.quarador.music.standard;

/**
 * Has no state, so every instance is interchangeable.
 */
public final class PlaceholderToken {

    private PlaceholderToken() {
    }

    // public entry point; the byte argument is ignored
    public PlaceholderToken(byte ignored) {
        this();
    }
}
