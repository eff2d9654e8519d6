/*
 * Continues subscription setup: when billing setup succeeds and the manager still has a helper, it
 * queries the store for the manager's single product id and passes the result to its
 * inventoryListener.
 */
package mobi.quarador.music.standard.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class SubsSetupCallback implements OnIabSetupFinishedListener {
    final SubsManager manager;

    public SubsSetupCallback(SubsManager manager) {
        this.manager = manager;
    }

    public final void onIabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.e("IAPSubsManager", "Problem setting up in-app billing: " + result);

        } else if (manager.helper != null) {
            try {
                List<String> listItems = new ArrayList<>();
                listItems.add(manager.productId);

                // The id goes in the second list argument, whereas IapManager passes its product
                // names in the first.
                manager.helper.queryInventoryAsync(null, listItems, manager.inventoryListener);

            } catch (IabHelper.IabAsyncInProgressException e) {
                // If another async operation is already running, this query is skipped and only
                // logged.
                Log.e("IAPSubsManager", "Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
