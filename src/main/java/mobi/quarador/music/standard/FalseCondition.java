/*
 * Shared stateless ExoMedia error listener whose onError always returns false; the private
 * constructor leaves INSTANCE as the only object.
 */
package mobi.quarador.music.standard;

/**
 * Always answers false.
 */
final class FalseCondition implements com.devbrackets.android.exomedia.listener.OnErrorListener {

    static final com.devbrackets.android.exomedia.listener.OnErrorListener INSTANCE = new FalseCondition();

    private FalseCondition() {
    }

    @Override
    public final boolean onError() {
        return false;
    }
}
