/*
 * Callback receiving a consumed purchase order together with its billing result.
 */
package mobi.quarador.music.standard.util;

public interface PurchaseConsumeListener {
	void onConsumeFinished(PurchaseOrder purchase, IabResult result);
}
