/*
 * A one-method callback; the caller invokes onConfirm to hand control back.
 */
package mobi.quarador.music.standard.util;

public interface ConfirmListener {
    void onConfirm();
}
