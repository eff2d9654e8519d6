// Stand-in for binding to Google Play's billing service, which this machine does not have.
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

/**
 * Hands out the billing service. Play is absent, so the service it gives answers "billing
 * unavailable" to every call: nothing can be bought or owned. Only a test may install another
 * service (its own test code) through {@link #service}.
 */
public final class BillingServiceConnector {
    static final int BILLING_UNAVAILABLE = 3;

    /** The service handed out; the absent-Play service unless a test has put its own. */
    public static IInAppBillingService service = new UnavailableService();

    public static IInAppBillingService bind(Context context) {
        return service;
    }

    static final class UnavailableService implements IInAppBillingService {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return unavailable();
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return unavailable();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return unavailable();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return BILLING_UNAVAILABLE;
        }

        private static Bundle unavailable() {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
            return bundle;
        }
    }
}
