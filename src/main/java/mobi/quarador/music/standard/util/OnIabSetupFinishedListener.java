/*
 * Gets the billing setup's outcome as an IabResult.
 */
package mobi.quarador.music.standard.util;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
