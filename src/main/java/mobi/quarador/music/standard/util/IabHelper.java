/*
 * Wraps the Play in-app billing v3 service behind a small state machine. startSetup binds the
 * service and records whether subscriptions work. Every later operation first passes checkSetup
 * and then flagStartAsync, which allows only one asynchronous operation at a time. A purchase
 * begins in launchPurchaseFlow, which opens the store screen, and ends when the activity hands its
 * result to handleActivityResult; inventory queries and consumption run on worker threads. Setup,
 * inventory and consume results are posted to the main thread, and worker threads skip their
 * callback once dispose has run.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.BillingServiceConnector;
import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's helper for Play in-app billing (API v3): setup, inventory query, purchase flow and
 * consumption. Every purchase the service reports must carry a signature that verifies with the
 * app's public key; others are refused.
 */
public class IabHelper {
    /**
     * Codes 0 and up come from the billing service, while the negative IABHELPER codes mark
     * failures this helper detects itself, so a result code shows which side failed.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_UNKNOWN_ERROR = -1008;
    static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /**
     * These item-type strings are passed to the service calls and stored with each PurchaseOrder.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    /** Thrown when an operation starts while another asynchronous one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String signatureBase64;
    /**
     * Results are posted through this main-looper handler so listeners can touch views even when
     * the work ran on a worker thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private boolean debugLog;
    private boolean setupDone;
    private boolean subscriptionsSupported;
    private boolean disposed;
    /**
     * Holds the name of the running asynchronous operation, or null when none runs. Only the
     * synchronized flag methods change it.
     */
    private String asyncOperation;
    /**
     * requestCode, purchasingItemType and purchaseListener carry state from launchPurchaseFlow to
     * handleActivityResult.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept so the helper does not hold on to the calling activity.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) Log.d("IabHelper", msg);
    }

    /** Connects to the billing service and checks it supports in-app items (and subscriptions). */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A second call after a successful setup throws. After a failed setup, setupDone stays
        // false, so setup can be tried again.
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        IabResult result;
        service = BillingServiceConnector.bind(context);
        // A null service is reported as BILLING_UNAVAILABLE.
        if (service == null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        } else {
            String packageName = context.getPackageName();
            int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Error checking for billing v3 support.");
            } else {
                // Subscription support is an extra check whose failure does not fail setup. It
                // only sets the flag that launchPurchaseFlow and queryInventoryAsync read.
                subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                setupDone = true;
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
            }
        }
        logDebug(result.toString());
        final IabResult setupResult = result;
        if (listener != null) {
            // Setup runs on the calling thread, but the result is posted, so when startSetup is
            // called on the main thread the listener runs after it returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(setupResult);
                }
            });
        }
    }

    /**
     * After dispose, checkSetup throws for every new operation. A pending purchase result is
     * refused because the listener is gone.
     */
    public void dispose() {
        setupDone = false;
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    private void checkSetup(String operation) {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot perform " + operation);
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform " + operation);
    }

    /**
     * The flag methods are synchronized because worker threads clear the flag while the main
     * thread may be starting the next operation. Every path that sets the flag must reach
     * flagEndAsync, or later operations fail with IabAsyncInProgressException.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    // ---- purchase flow ----

    public void launchPurchaseFlow(Activity act, String sku, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Defaults to an in-app item and request code 10001, which the activity must pass back to
        // handleActivityResult unchanged.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, 10001, listener, extraData);
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetup("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Each early return clears the async flag before calling the listener, so the listener may
        // start another operation at once.
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
        int response = getResponseCode(buyIntentBundle);
        // The buy intent is read only on an OK response.
        PendingIntent pendingIntent = response == BILLING_RESPONSE_RESULT_OK ? (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT") : null;
        if (pendingIntent == null) {
            flagEndAsync();
            // An OK response that carried no buy intent is reported as BAD_RESPONSE, so the caller
            // never sees success with nothing to show.
            if (response == BILLING_RESPONSE_RESULT_OK) response = IABHELPER_BAD_RESPONSE;
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        // These are stored before launching because the result arrives later through
        // handleActivityResult, and the async flag stays set until then.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        this.purchasingItemType = itemType;
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            flagEndAsync();
            purchaseListener = null;
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** Takes the purchase screen's result; false when the request code is not the purchase's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from another screen, or one arriving after the purchase was handled or the
        // helper disposed, returns false so the activity can process it itself.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the flag released before any callback, so a repeated
        // delivery is refused and the callback can start a new operation.
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing code in the extras counts as OK.
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            PurchaseOrder purchase;
            try {
                purchase = new PurchaseOrder(purchasingItemType, purchaseData, dataSignature);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            // Verification runs after parsing so the failure can name the product. The unverified
            // purchase is still passed along, and only the result code tells it apart from
            // success.
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.productId), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    // ---- inventory ----

    public void queryInventoryAsync(final List<String> itemSkus, final List<String> subsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetup("queryInventory");
        flagStartAsync("refresh inventory");
        // The service calls block, so the query runs on a new thread. The steps run in order,
        // in-app purchases, in-app details, then the same two for subscriptions when supported,
        // and each runs only if the one before succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(ITEM_TYPE_INAPP, inventory, itemSkus);
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (response == BILLING_RESPONSE_RESULT_OK) response = querySkuDetails(ITEM_TYPE_SUBS, inventory, subsSkus);
                }
                // On failure the listener still gets the inventory, holding whatever the earlier
                // steps added.
                if (response != BILLING_RESPONSE_RESULT_OK) result = new IabResult(response, "Error refreshing inventory (querying owned items).");
                // The flag is released on the worker thread before posting, so the callback can
                // start the next operation.
                flagEndAsync();
                final IabResult finalResult = result;
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    /** Owned purchases; only those whose signature verifies enter the inventory. */
    int queryPurchases(Inventory inventory, String itemType) {
        String continueToken = null;
        do {
            // Owned items arrive in pages: a null token asks for the first page, and each page's
            // continuation token asks for the next until none comes back.
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null) return IABHELPER_BAD_RESPONSE;
            // Data and signatures are paired by index; if the lists differ in length, the extra
            // entries of the longer list are ignored.
            for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
                // An item that fails verification is logged and left out without failing the
                // query, while data that cannot be parsed fails the whole query.
                if (!verifyPurchase(signatureBase64, dataList.get(i), signatureList.get(i))) {
                    logDebug("Purchase signature verification FAILED.");
                    continue;
                }
                try {
                    PurchaseOrder purchase = new PurchaseOrder(itemType, dataList.get(i), signatureList.get(i));
                    // Purchases are keyed by product id, so a later purchase of the same product
                    // replaces an earlier one.
                    inventory.purchaseMap.put(purchase.productId, purchase);
                } catch (Exception e) {
                    return IABHELPER_BAD_RESPONSE;
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(String itemType, Inventory inventory, List<String> skus) {
        ArrayList<String> skuList = new ArrayList<>();
        if (skus != null) skuList.addAll(skus);
        // With no skus to ask about, there is no service call and the result is OK.
        if (skuList.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        int response = getResponseCode(details);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> responseList = details.getStringArrayList("DETAILS_LIST");
        if (responseList == null) return IABHELPER_BAD_RESPONSE;
        for (String json : responseList) {
            try {
                SkuDetails d = new SkuDetails(json);
                // Details are keyed by sku. One unparseable entry fails the query, leaving the
                // entries parsed before it in the inventory.
                inventory.skuMap.put(d.sku, d);
            } catch (Exception e) {
                return IABHELPER_BAD_RESPONSE;
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    // ---- consumption ----

    public void consumeAsync(final PurchaseOrder purchase, final PurchaseConsumeListener listener) throws IabAsyncInProgressException {
        checkSetup("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                // Only in-app items with a purchase token are consumed; subscriptions and
                // tokenless purchases fail without calling the service.
                if (!ITEM_TYPE_INAPP.equals(purchase.itemType)) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.itemType + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.purchaseToken)) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "PurchaseInfo is missing token for sku: " + purchase.productId);
                } else {
                    // A null service, as after dispose, reports REMOTE_EXCEPTION instead of
                    // throwing on the worker thread.
                    int response = service == null ? IABHELPER_REMOTE_EXCEPTION
                            : service.consumePurchase(3, context.getPackageName(), purchase.purchaseToken);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.productId : "Error consuming sku " + purchase.productId);
                }
                flagEndAsync();
                final IabResult finalResult = result;
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    });
                }
            }
        }).start();
    }

    static int getResponseCode(Bundle b) {
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get("RESPONSE_CODE");
        // A bundle without RESPONSE_CODE counts as OK, which is how the billing service reports
        // success. A null bundle, or a value of any other type, counts as BAD_RESPONSE.
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        // A Long code is accepted too and narrowed to int.
        if (o instanceof Long) return (int) (long) (Long) o;
        return IABHELPER_BAD_RESPONSE;
    }

    /**
     * True only when the signature is the SHA1withRSA signature of the data under the app's
     * public key. An empty key or signature verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key must be the base64 of an X.509 public-key encoding. A malformed key, bad
            // base64 or a missing algorithm throws, and the catch below turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes turns the JSON into the signed bytes using the platform default charset.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
