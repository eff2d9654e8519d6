/*
 * Manages one subscription product through its own billing helper and registers successful
 * subscriptions with the membership server. SubsSetupCallback queries the inventory after setup,
 * and inventoryListener records the product's price fields and whether a purchase of it is already
 * owned. When a purchase flow finishes in purchaseListener, the token and order id go to
 * doServerSubscribe. doServerSubscribe POSTs them and reports onSuccess or onFailed to the
 * PurchaseListener. handleActivityResult works through the static instance.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.auth.TokenUtils;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.listener.PurchaseListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubsManager {
    /**
     * Returns true only when it handled the result, which needs request code 10002 and a live
     * helper on the static instance; any other result is left for the caller.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (requestCode == 10002 && SubsManager.instance.helper != null) {
            SubsManager.instance.helper.handleActivityResult(requestCode, resultCode, data);

            return true;

        } else {
          return false;
        }
    }

    /**
     * Releases the helper and nulls it; afterwards inventoryListener ignores results and
     * purchaseListener reports "mHelper is null".
     */
    public final void dispose() {
        if (this.helper != null) {
            this.helper.dispose();
            this.helper = null;
        }
    }

    public Context context;
    public Handler handler;
    public String productId;
    public IabHelper helper;
    public PurchaseListener listener;

    /**
     * Filled from the store's SKU details: localPrice receives the currency code, and
     * localCurrency receives the price string.
     */
    String localPrice;
    String localCurrency;

    /**
     * True when the inventory holds a purchase of productId; it is only recomputed after a
     * successful inventory query.
     */
    boolean isSuperFan;

    public static SubsManager instance;

    /**
     * A failed query is only logged, and the previous price fields and isSuperFan stay unchanged.
     */
    QueryInventoryFinishedListener inventoryListener = new QueryInventoryFinishedListener() {
        public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (SubsManager.this.helper != null) {

                if (result.isFailure()) {
                    Log.e("IAPSubsManager", "Failed to query inventory: " + result);

                } else {
                    SkuDetails productDetails = inventory.getSkuDetails(SubsManager.this.productId);
                    if (productDetails != null) {
                        SubsManager.this.localPrice = productDetails.currencyCode;
                        SubsManager.this.localCurrency = productDetails.price;
                    }

                    PurchaseOrder purchase = inventory.getPurchase(SubsManager.this.productId);

                    SubsManager.this.isSuperFan = purchase != null;

                    StringBuilder sb = new StringBuilder("isSuperFan: ");
                    sb.append(SubsManager.this.isSuperFan);

                    SubsManager.this.getLocalPrice();
                }
            }
        }
    };

    /**
     * A failure maps to onCancelled for the cancel code and to onFailed with the response code
     * otherwise. A successful purchase of a different product id gets no listener call at all.
     */
    public OnIabPurchaseFinishedListener purchaseListener =  new OnIabPurchaseFinishedListener() {
        public final void onIabPurchaseFinished(IabResult result, PurchaseOrder purchase) {
            StringBuilder sb = new StringBuilder("Purchase finished: ");
            sb.append(result).append(", purchase: ").append(purchase);
            if (SubsManager.this.helper == null) {
                if (SubsManager.this.listener != null) {
                    SubsManager.this.listener.onFailed("mHelper is null");
                }

            } else if (result.isFailure()) {
                Log.e("IAPSubsManager", "Error purchasing: " + result);

                // -1005 is treated as a cancellation by the user
                if (result.response == -1005) {
                    if (SubsManager.this.listener != null) {
                        SubsManager.this.listener.onCancelled();
                    }

                } else {
                    if (SubsManager.this.listener != null) {
                        SubsManager.this.listener.onFailed("IabResult: " + result.response);
                    }
                }

            } else {
                if (purchase.productId.equals(SubsManager.this.productId)) {
                    String productId = purchase.productId;
                    String token = purchase.purchaseToken;
                    boolean autoRenew = purchase.autoRenewing;

                    String orderID = purchase.orderId;

                    StringBuilder sb2 = new StringBuilder("purchase successfully - sku: ");
                    sb2.append(productId).append(", token: ").append(token).append(", autoRenew: ");
                    sb2.append(autoRenew).append(", orderId: ").append(orderID);
                    // The server call, not the store result, decides whether the listener gets
                    // onSuccess.
                    SubsManager.this.doServerSubscribe(token, orderID);
                }
            }
        }
    };

    /**
     * Returns the localCurrency field, but only when both price fields are set; before a
     * successful inventory query it returns an empty string.
     */
    public final String getLocalPrice() {
        String localCurrency = "";
        if (this.localPrice != null && this.localCurrency != null) {
            localCurrency = this.localCurrency;
            StringBuilder sb = new StringBuilder("getLocalPrice - localPriceCurrency: ");
            sb.append(this.localPrice);
        }

        return localCurrency;
    }

    public final void doServerSubscribe(String token, String orderID) {

        final String finalToken = token;
        // A null or empty order id is replaced by "testCreditCard", so the body always carries an
        // orderID.
        final String finalOrderID = TextUtils.isEmpty(orderID) ? "testCreditCard" : orderID;

        StringBuilder sb = new StringBuilder("doServerSubscribe - token: ");
        sb.append(finalToken).append(", orderId: ").append(finalOrderID);
        JSONObject bodyJson = new JSONObject();

        // A JSONException while filling the body is only logged, and the request is still sent
        // with whichever fields were added.
        try {
            bodyJson.put("productID", this.productId);
            bodyJson.put("receipt", finalToken);
            bodyJson.put("orderID", finalOrderID);
        } catch (JSONException ex) {
            Log.e("IAPSubsManager", "bodyJson exception - ex: " + ex);
        }

        String packageName = MembershipApi.getInstance().getConvertPackageName();
        String userAccount = UserSession.instance.getAccount();
        String body = bodyJson.toString();
        StringBuilder sb2 = new StringBuilder("packageName: ");
        sb2.append(packageName).append(", userAccount: ").append(userAccount).append(", body: ").append(body);

        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
            // Posts to the web base URL plus /members/v1/apps/<package>/subscription. The request
            // carries the account's bearer token, the device locale's country and the app's
            // package name.
            String url = EnvironmentManager.getWebUrl() + "/members/v1/apps/" + packageName + "/subscription";
            Request request = new Request.Builder().addHeader("Content-Type", "application/json").addHeader("Authorization", "Bearer " + TokenUtils.getToken(userAccount)).addHeader("CountryCode", SubsManager.this.context.getResources().getConfiguration().locale.getCountry()).header("store_package_name", SubsManager.this.context.getPackageName()).url(url).method("POST",requestBody).build();

            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
                public void onFailure(Request request, IOException e) {
                    Log.e("IAPSubsManager", "doServerSubscribe - onFailure: " + e);
                    // On a network failure the token and order id are kept in default preferences
                    // under pref_subs_token and pref_subs_order_id, and "Timeout" is reported
                    // through handler.
                    SharedPreferences.Editor blobEditor2 = PreferenceManager.getDefaultSharedPreferences(SubsManager.this.context).edit();
                    blobEditor2.putString("pref_subs_token", finalToken);
                    blobEditor2.putString("pref_subs_order_id", finalOrderID);
                    blobEditor2.apply();
                    SubsManager.this.handler.post(new Runnable() {
                        public void run() {
                            if (SubsManager.this.listener != null) {
                                SubsManager.this.listener.onFailed("Timeout");
                            }
                        }
                    });
                }

                public void onResponse(Response response) {
                    try {
                        if (response.isSuccessful()) {
                            // The body is read and discarded, then the stored token and order id
                            // are removed, and onSuccess is posted through handler.
                            response.body().string();

                            SharedPreferences.Editor blobEditor1 = PreferenceManager.getDefaultSharedPreferences(SubsManager.this.context).edit();
                            blobEditor1.remove("pref_subs_token");
                            blobEditor1.remove("pref_subs_order_id");
                            blobEditor1.apply();
                            SubsManager.this.handler.post(new Runnable() {
                                public void run() {
                                    if (SubsManager.this.listener != null) {
                                        SubsManager.this.listener.onSuccess();
                                    }
                                }
                            });

                        } else {
                            // A non-2xx response reports the HTTP status, for example "Server
                            // error code: 500". This path and the exception path call the listener
                            // directly on the HTTP callback thread rather than through handler.
                            String data = response.body().string();

                            Log.e("IAPSubsManager", "doServerSubscribe - onResponse not successful: " + data);
                            if (SubsManager.this.listener != null) {
                                StringBuilder sb = new StringBuilder("Server error code: ");
                                sb.append(response.code());
                                SubsManager.this.listener.onFailed(sb.toString());
                            }
                        }

                    } catch (Exception ex) {
                        Log.e("IAPSubsManager", "doServerSubscribe - onResponse - Exception: " + ex);
                        if (SubsManager.this.listener != null) {
                            SubsManager.this.listener.onFailed("doServerSubscribe - Exception1");
                        }
                    }
                }
            });

        } catch (Exception ex) {
            // Errors in building or enqueuing the request report different text from exceptions
            // inside onResponse, so the two failure points can be told apart.
            Log.e("IAPSubsManager", "doServerSubscribe - Exception: " + ex);
            if (SubsManager.this.listener != null) {
                SubsManager.this.listener.onFailed("doServerSubscribe - Exception2");
            }
        }
    }
}
