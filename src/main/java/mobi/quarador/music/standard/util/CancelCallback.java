/*
 * Confirm callback that is also told when the dialog is cancelled.
 */
package mobi.quarador.music.standard.util;

public interface CancelCallback extends ConfirmCallback {
    void onCancel();
}
