/*
 * Buys and consumes heart packs through the in-app billing helper, then credits them with the
 * backend. Construction loads the product list, either from the application cache or through a
 * GetAppProductTask. startSetup then builds the static helper, SetupListener asks the store about
 * those product names, and inventoryListener prices the list, consumes leftover purchases and
 * calls purchaseHearts. purchaseHearts picks a pack and purchaseAction2 launches the purchase. A
 * successful purchase is consumed through consumeListener, which credits it and re-reads the
 * account before reporting onSuccess. Failures are routed through reportError, which dismisses the
 * shared progressDialog and sends onFail to the current listener.
 */
package mobi.quarador.music.standard.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.talmetec.EventParams;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.callback.listener.PurchaseCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.PurchaseBean;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.DataLoadListener;
import mobi.quarador.music.standard.util.listener.IapListener;
import mobi.quarador.music.standard.util.listener.IapStatus;
import mobi.quarador.music.standard.util.task.GetAppProductTask;

public final class IapManager {
    /**
     * Static, so every IapManager instance shares one billing helper; startSetup replaces it, and
     * checkHelper reports EX-1005 whenever a callback finds it null.
     */
    public static IabHelper helper;
    Context context;
    public ProgressDialog progressDialog;
    PurchaseBean selectedProduct;
    /**
     * False from startSetup until the inventory query finishes, or until setup finds no product
     * names to query; while it is false, purchaseAction2 only toasts the connecting message and
     * initInstance2 builds a new instance.
     */
    boolean setupDone;

    IapListener listener;
    /**
     * Target heart count given at construction; the inventory callback hands it to purchaseHearts
     * once setup completes.
     */
    int hearts;

    /**
     * Working copy of the product list; the inventory callback removes entries the store has no
     * details for, so purchaseHearts indices refer to this pruned list.
     */
    List<PurchaseBean> products = new ArrayList<>();

    public static IapManager instance;

    /**
     * Private; callers go through initInstance2. Setup starts here, either at once with the cached
     * application list or after GetAppProductTask delivers one, so construction leads to a
     * purchase attempt once billing setup and the inventory query succeed.
     */
    private IapManager(int hearts, IapListener listener) {
        this.context = SysApplication.getInstance();

        this.hearts = hearts;
        this.listener = listener;

        // A null or empty cached list triggers a fetch; the fetched list is also stored back on
        // the application, so later instances skip the task.
        List<PurchaseBean> products = SysApplication.getInstance().appProducts;
        if (products == null || products.size() <= 0) {

            GetAppProductTask task = new GetAppProductTask(new DataLoadListener() {
                public final void onDataLoaded(List<PurchaseBean> x) {
                    SysApplication.getInstance().appProducts = x;

                    IapManager.this.products.clear();
                    IapManager.this.products.addAll(x);

                    IapManager.this.startSetup();
                }

                // onRefresh is the task's failure path here: it reports EX-1006 with a dialog, and
                // setup never starts.
                public final void onRefresh() {
                    IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_get_app_product_fail), "EX-1006", "GetAppProductTask - onFailed");
                }
            });

            task.execute(new String[0]);
        } else {
            this.products.clear();
            this.products.addAll(products);

            startSetup();
        }
    }

    /**
     * Returns the shared instance. A new one is built, restarting setup and its automatic
     * purchase, unless the existing one has finished setup. A ready instance only gets its
     * listener replaced, the hearts argument is ignored, and no purchase starts from this call.
     */
    public static IapManager initInstance2(int hearts, IapListener listener) {
        StringBuilder sb = new StringBuilder("initInstance(");
        sb.append(hearts).append(")");

        if (instance == null || !instance.setupDone) {
            instance = new IapManager(hearts, listener);
        } else {
            instance.listener = listener;
        }

        return instance;
    }

    /**
     * Runs when helper setup finishes. On failure it reports EX-1001 with the response code
     * appended. On success it asks the store for details of every product name, and the flow
     * continues in inventoryListener.
     */
    final class SetupListener implements OnIabSetupFinishedListener {
        SetupListener() {
        }

        public final void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                final int code = result.response;
                IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_setup_fail), "EX-1001-" + code, "startSetup: " + code);
            } else if (!IapManager.this.checkHelper()) {
                try {
                    final List<String> items = new ArrayList<>();
                    for (PurchaseBean bean : IapManager.this.products) {
                        items.add(bean.productName);
                    }

                    // With no product names there is nothing to query, so setup is marked done
                    // directly and no purchase is started.
                    if (items.size() > 0) {
                        IapManager.helper.queryInventoryAsync(items, null, IapManager.this.inventoryListener);
                    } else {
                        IapManager.this.setupDone = true;
                    }
                } catch (Exception exception) {
                    Log.e("IAPManager", "initIab(): Exception: " + exception);
                    IapManager.this.reportError(false, IapManager.this.context.getString(R.string.err_iap_exception), "EX-1002", "initIAP - exception: " + exception);
                }
            }
        }
    }

    /**
     * Creates a fresh helper from the public key string resource, with debug logging on, and
     * starts its setup; any earlier helper reference is overwritten.
     */
    final void startSetup() {
        // Cleared first so that purchase requests made during the new setup get the connecting
        // toast instead of using a stale product list.
        this.setupDone = false;

        helper = new IabHelper(this.context, this.context.getString(R.string.base64EncodedPublicKey));
        helper.enableDebugLogging(true);

        helper.startSetup(new SetupListener());
    }

    static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true when the helper is missing, which tells the caller to stop. The error is
     * reported with an empty message, so only the analytics event and onFail happen, with no
     * dialog or toast.
     */
    final boolean checkHelper() {
        boolean isNoHelper = helper == null;
        if (isNoHelper) {
            reportError(false, "", "EX-1005", "isNoHelper");
        }

        return isNoHelper;
    }

    /**
     * Used both when the user cancels and when no more hearts are needed; it hides the progress
     * dialog and reports onCancel.
     */
    final void notifyCancelled() {
        dismissDialog(this.progressDialog);
        if (this.listener != null) {
            this.listener.onStatus(IapStatus.onCancel);
        }
    }

    /**
     * z picks how the message is shown: true gives an alert on the active activity, false gives a
     * toast. The steps run in a fixed order: dismiss the dialog, log IAPFailure when msg is
     * non-empty, notify onFail, then show the message only when message is non-empty. Example:
     * message "Setup failed" with code "EX-1001-3" displays "Setup failed (EX-1001-3)".
     */
    final void reportError(boolean z, String message, String code, String msg) {
        String toLog = message + " (" + code + ")";

        dismissDialog(this.progressDialog);

        if (!TextUtils.isEmpty(msg)) {
            SysApplication.getInstance().analytics.logEvent("IAPFailure", new EventParams().withParam("msg", msg).withParam("product_id",
                    this.selectedProduct != null ? this.selectedProduct.productName : ""));
        }

        if (this.listener != null) {
            this.listener.onStatus(IapStatus.onFail);
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (z) {
            // The alert is skipped when there is no active activity or it is finishing, since a
            // dialog needs a live window; exceptions from showing it are only logged.
            Activity activity = SysApplication.getInstance().activeActivity;
            if (activity != null) {
                try {
                    if (!activity.isFinishing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(toLog);
                        builder.setNeutralButton("OK", null);
                        builder.create().show();
                    }

                } catch (Exception ex) {
                    Log.e("IAPManager", "onError - Exception", ex);
                }
            }

        } else {
            ToastUtils.makeText(this.context, toLog, 1).show();
        }
    }

    /**
     * Called after a purchase is consumed, whether it came from a new purchase or was found
     * already owned during the inventory query. A successful consume is credited on the server
     * with purchaseCredit, then the account is queried, and the listener gets onSuccess only after
     * both succeed. Each failure has its own code: EX-1009, EX-1011 or EX-1010.
     */
    PurchaseConsumeListener consumeListener = new PurchaseConsumeListener(){
        public final void onConsumeFinished(PurchaseOrder purchase, IabResult result) {
            StringBuilder sb = new StringBuilder("mConsumeFinishedListener = ");
            sb.append("Consumption finished. Purchase: ");
            sb.append(purchase);
            sb.append(", result: ");
            sb.append(result);
            if (!IapManager.this.checkHelper()) {

                if (result.isSuccess()) {
                    EscapexApi.purchaseCredit(purchase, new ApiResultCallback() {
                        public void onFailure(final Object obj) {
                            // Each API callback posts to the main looper, so reportError's dialog,
                            // toast and listener calls run on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public final void run() {
                                    String message = "";
                                    if (obj instanceof String) {
                                        message = (String) obj;
                                    }

                                    IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_get_hearts_fail), "EX-1009 " + message, "doPurchaseCreditFail: " + message);
                                }
                            });
                        }

                        public void onSuccess(Object obj) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public final void run() {
                                    SysApplication.getInstance().analytics.logEvent("IAPSuccess", new EventParams().withParam("product_id",
                                            IapManager.this.selectedProduct != null ? IapManager.this.selectedProduct.productName : ""));
                                    // Second step: the account is re-read after crediting, and its
                                    // outcome decides between onSuccess and EX-1011.
                                    PurchaseCallback queryCallback = new PurchaseCallback() {
                                        public void onSuccess() {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    // On success the progress dialog from
                                                    // purchaseAction2 is dismissed here; failure paths
                                                    // dismiss it in reportError.
                                                    IapManager.dismissDialog(IapManager.this.progressDialog);

                                                    if (IapManager.this.listener != null) {
                                                        HashMap<String, Object> data = new HashMap<>();
                                                        data.put("purchase", purchase);

                                                        for (PurchaseBean bean : IapManager.this.products) {
                                                            if (bean.productName.equals(purchase.productId)) {
                                                                data.put("purchaseBean", bean);
                                                                break;
                                                            }
                                                        }

                                                        StringBuilder sb = new StringBuilder("iapListener.onProcess - data: ");
                                                        sb.append(data);

                                                        IapManager.this.listener.onStatus(IapStatus.onSuccess);
                                                    }
                                                }
                                            });
                                        }

                                        public void onFailure() {
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                public void run() {
                                                    IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_exapi_qry_fail), "EX-1011", "doPurchaseCreditSuccess - qry - onFail");
                                                }
                                            });
                                        }
                                    };
                                    EscapexApi.queryAccount(queryCallback);
                                }
                            });
                        }
                    });

                } else {
                    // A failed consume reports EX-1010 with the billing response code appended;
                    // for example, code 6 gives EX-1010-6.
                    final int code= result.response;
                    IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_consume_fail), "EX-1010-" + code, "consumeFinishedListener: " + code);
                }
            }
        }
    };

    /**
     * Completes setup. Each product gets the store's currency, localized price and non-empty
     * description, and any purchase the user already owns is consumed. Setup is then marked done
     * and purchaseHearts starts with the constructor's heart target.
     */
    QueryInventoryFinishedListener inventoryListener = new QueryInventoryFinishedListener() {
        public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (!IapManager.this.checkHelper()) {

                if (result.isFailure()) {
                    final int code = result.response;
                    IapManager.this.reportError(true, IapManager.this.context.getString(R.string.err_iap_query_inventory_fail), "EX-1007-" + code,
                            "queryInventoryFinishedListener: " + code);

                } else {
                    // An iterator is used because products are deleted while the list is walked; a
                    // product with no store details is dropped, so it can never be chosen for
                    // purchase.
                    Iterator<PurchaseBean> iterator = IapManager.this.products.iterator();
                    while (iterator.hasNext()) {
                        PurchaseBean bean = iterator.next();
                        String productId = bean.productName;
                        SkuDetails productDetail = inventory.getSkuDetails(productId);
                        StringBuilder sb = new StringBuilder("item: ");
                        sb.append(productId).append(", details: ").append(productDetail);
                        if (productDetail == null) {
                            iterator.remove();

                        } else {
                            bean.currency = productDetail.currencyCode;
                            bean.setLocalPrice(productDetail.price);

                            // An empty store description keeps the bean's existing one.
                            String description = productDetail.description;
                            if (!TextUtils.isEmpty(description)) {
                                bean.description = description;
                            }

                            // An owned product is consumed right away, which runs consumeListener
                            // and credits it on the server. An exception from the async call is
                            // reported as EX-1008, and the loop continues.
                            PurchaseOrder purchase = inventory.getPurchase(productId);
                            if (purchase != null) {
                                try {
                                    IapManager.helper.consumeAsync(purchase, IapManager.this.consumeListener);

                                } catch (Exception exception) {
                                    Log.e("IAPManager", "Exception: " + exception);
                                    IapManager.this.reportError(false, IapManager.this.context.getString(R.string.err_iap_exception), "EX-1008", "onQueryInventoryFinished - exception: " + exception);
                                }
                            }
                        }
                    }

                    // purchaseHearts starts without waiting for any consumptions begun above to
                    // finish.
                    IapManager.this.setupDone = true;

                    IapManager.this.purchaseHearts(IapManager.this.hearts, IapManager.this.listener);
                }
            }
        }
    };

    /**
     * Launches the store purchase for the product at that position. Checks run in this order:
     * setup done, else a connecting toast with no listener callback; a non-empty list, else
     * EX-1012; position in range, else EX-1013; an active activity, else EX-1014.
     */
    private void purchaseAction2(int position) {
        StringBuilder sb = new StringBuilder("purchaseAction(");
        sb.append(position).append(")");


        if (this.setupDone) {
            if (this.products.size() == 0) {
                reportError(false, this.context.getString(R.string.err_iap_no_list), "EX-1012", "innerPurchaseAction - size is 0");

            } else if (position < 0 || position >= this.products.size()) {
                reportError(false, this.context.getString(R.string.err_iap_exception), "EX-1013", "innerPurchaseAction - position: " + position);

            } else {
                final PurchaseBean bean = this.products.get(position);
                // Remembered so that analytics events from reportError and from the success path
                // can name the product.
                this.selectedProduct = bean;

                Activity activity = SysApplication.getInstance().activeActivity;
                if (activity == null) {
                    reportError(false, this.context.getString(R.string.err_iap_exception), "EX-1014", "innerPurchaseAction - activeAct is null");

                } else {
                    try {
                        // A non-cancelable progress dialog blocks the UI until notifyCancelled,
                        // reportError or the consume success path dismisses it.
                        this.progressDialog = new ProgressDialog(SysApplication.getInstance().activeActivity);
                        this.progressDialog.setCancelable(false);
                        this.progressDialog.show();

                        helper.launchPurchaseFlow(activity, bean.productName, new OnIabPurchaseFinishedListener() {
                            @SuppressLint({"CommitPrefEdits"})
                            public final void onIabPurchaseFinished(IabResult result, PurchaseOrder purchase) {
                                StringBuilder sb = new StringBuilder("Purchase finished: ");
                                sb.append(result).append(", purchase: ").append(purchase);
                                if (!IapManager.this.checkHelper()) {

                                    if (result.isFailure()) {
                                        Log.e("IAPManager", "Error purchasing: " + result);

                                        // -1005 is treated as a cancellation by the user
                                        if (result.response == -1005) {
                                            IapManager.this.notifyCancelled();

                                        } else {
                                            final int code = result.response;
                                            IapManager.this.reportError(false, IapManager.this.context.getString(R.string.err_iap_exception), "EX-1003-" + code,
                                                    "launchPurchaseFlow: " + code);
                                        }

                                    } else {
                                        // A successful purchase is consumed at once, and crediting
                                        // continues in consumeListener.
                                        try {
                                            IapManager.helper.consumeAsync(purchase, IapManager.this.consumeListener);

                                        } catch (Exception exception) {
                                            Log.e("IAPManager", "IabAsyncInProgressException: " + exception);
                                            IapManager.this.reportError(false, IapManager.this.context.getString(R.string.err_iap_exception), "EX-1015", "onIabPurchaseFinished - exception: " + exception);
                                        }

                                        StringBuilder sb2 = new StringBuilder("Purchase is ");
                                        sb2.append(bean.productName).append(". Starting consumption.");
                                        // The purchase details are then saved to default
                                        // preferences, even when the consume call threw: the heart
                                        // count as text, priceUSD without its first five
                                        // characters, and the product id. commit writes them
                                        // synchronously.
                                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).edit();
                                        edit.putString("purchase_text", String.valueOf(bean.hearts));
                                        edit.putString("purchase_charge", bean.priceUSD.substring(5));
                                        edit.putString("r_productId", bean.productName);
                                        edit.commit();
                                    }
                                }
                            }
                        }, "");

                    } catch (Exception exception) {
                        // Covers failures in creating the dialog or in launching the purchase
                        // flow.
                        Log.e("IAPManager", "Exception: " + exception);
                        reportError(false, this.context.getString(R.string.err_iap_exception), "EX-1004", "innerPurchaseAction - exception: " + exception);
                    }
                }
            }

        } else {
            ToastUtils.makeText(this.context, R.string.iap_connecting, 1).show();
        }
    }

    /**
     * Buys the pack that best covers the gap between the requested hearts and the stored "Hearts"
     * preference, which defaults to "0". Example: hearts 50 with 20 stored gives a need of 30.
     * Packs of 100, 10 and 40 sort to 10, 40, 100, and 40 is chosen. A need of 150 finds no match
     * and falls back to 100.
     */
    final void purchaseHearts(int hearts, IapListener listener) {
        this.listener = listener;

        if (this.products.size() == 0) {
            reportError(false, this.context.getString(R.string.err_iap_no_list), "EX-1016", "purchaseHearts - size is 0");

        } else {
            double x = (double) hearts - Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(SysApplication.getInstance()).getString("Hearts", "0"));

            // When nothing is missing, no purchase is made, and this is reported as a cancellation
            // rather than a failure.
            if (x <= 0.0d) {
                notifyCancelled();
                return;
            }

            int itemsSize = this.products.size();
            int[] itemsHeartsArray = new int[itemsSize];
            // Maps each heart count to its list index. When two packs share a count, the later
            // index overwrites the earlier one, so that pack is the one bought.
            LongSparseArray<Integer> positions = new LongSparseArray<>();

            for (int i = 0; i < itemsSize; i++) {
                PurchaseBean bean = this.products.get(i);
                itemsHeartsArray[i] = bean.hearts;
                positions.put(bean.hearts, i);
            }

            // Sorting in ascending order makes the first pack at or above the need the smallest
            // one that covers it.
            Arrays.sort(itemsHeartsArray);

            // Smallest pack that covers the missing hearts, else the largest pack
            int matched = 0;
            for (int heartsAmount : itemsHeartsArray) {
                if (((double) heartsAmount) >= x) {
                    matched = heartsAmount;
                    break;
                }
            }

            // matched stays 0 when no pack is large enough; a pack holding 0 hearts can never
            // match, because the need is positive at this point.
            if (matched > 0) {
                purchaseAction2(positions.get(matched));

            } else {
                purchaseAction2(positions.get(itemsHeartsArray[itemsHeartsArray.length - 1]));
            }
        }
    }
}
