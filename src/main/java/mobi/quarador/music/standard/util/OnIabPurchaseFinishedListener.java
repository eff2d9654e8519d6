/*
 * Gets a purchase flow's result and the PurchaseOrder it produced.
 */
package mobi.quarador.music.standard.util;

public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, PurchaseOrder purchase);
}
