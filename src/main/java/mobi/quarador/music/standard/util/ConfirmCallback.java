/*
 * Receives the single button tap of a one-button dialog.
 */
package mobi.quarador.music.standard.util;

public interface ConfirmCallback {
    void onConfirm();
}
