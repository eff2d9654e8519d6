/*
 * Receives which of a two-button dialog's buttons was tapped.
 */
package mobi.quarador.music.standard.util;

public interface TwoButtonCallback {
    void onLeftClick();

    void onRightClick();
}
