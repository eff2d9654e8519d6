// Stand-in for Google Play's in-app billing service interface (IInAppBillingService, billing API v3).
package com.android.vending.billing;

import android.os.Bundle;

/**
 * The calls IabHelper makes to the Play billing service. Each answers a response code
 * (0 ok, 1 user cancelled, 3 billing unavailable, 7 already owned, 8 not owned) itself or in
 * the "RESPONSE_CODE" entry of its bundle.
 */
public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
