/*
 * Gets a query's outcome and the Inventory it built.
 */
package mobi.quarador.music.standard.util;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
