/*
 * Builds and sends the app's backend calls: account balance, user profile, subscription, marking
 * actions read, superstar ranking, credit purchase and avatar upload link. The form calls encrypt
 * every parameter name and value with CryptoUtil, add a store_package_name header and enqueue on
 * the shared client from SysApplication. Each call uses a callback class that parses that
 * endpoint's reply. Calls can chain: UserProfileCallback may call doSubscribe, and
 * SubscribeCallback may call doUserProfile again before its listener completes. Several early
 * checks, such as an empty account, return after logging without telling the caller.
 */
package mobi.quarador.music.callback;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.callback.listener.LongCallback;
import mobi.quarador.music.callback.listener.LongSparseCallback;
import mobi.quarador.music.callback.listener.PurchaseCallback;
import mobi.quarador.music.callback.listener.SubscribeListener;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.util.PurchaseOrder;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.account.AvatarManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.account.AccountTimer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EscapexApi {
    // Queries the current heart balance [/EMS/qry]
    public static void queryAccount(PurchaseCallback callback) {
        final String url = EnvironmentManager.getWebUrl() + "/EMS/qry";

        final String userAccount = UserSession.instance.getAccountId();
        // An empty account returns before any request is made, and the callback is never called.
        if (TextUtils.isEmpty(userAccount)) {
            Log.e("EscapexAPI", "userAccount is empty!");
            return;
        }

        try {
            RequestBody urlParam = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(userAccount))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                    .build();

            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(url)
                    .method("POST", urlParam)
                    .build();

            // ServerScoreCallback updates the stored balance from the reply and notifies callback
            // only when a balance can be parsed from it.
            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new ServerScoreCallback(url, callback));
        } catch (Exception e) {
            Log.e("EscapexAPI", "Exception: " + e);
        }
    }

    // Fetches the user profile [/EMS/user_profile]
    public static void getUserProfile(final LongCallback callback) {
        String universeId = UserSession.instance.getAccountId();
        doUserProfile(universeId, callback);
    }

    static void doUserProfile(String universeId, final LongCallback callback) {
        final String url = EnvironmentManager.getWebUrl() + "/EMS/user_profile";

        // The app key is loaded before the ticket is checked. With no ticket, AccountTimer is
        // started with 0 and the call returns without calling the callback.
        SysApplication.getInstance().loadAppKey();
        if (TextUtils.isEmpty(MembershipApi.getInstance().getTicket())) {
            AccountTimer.start(0L);
            return;
        }

        final String account = universeId;
        if (TextUtils.isEmpty(account)) {
            Log.e("EscapexAPI", "userAccount is empty!");
            return;
        }

        try {
            // The "response" entry lists the fields being requested; UserProfileCallback reads id,
            // current_heart, account_type and device_id from the reply.
            RequestBody urlParam = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(account))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                    .add(CryptoUtil.encrypt("response"), CryptoUtil.encrypt("id,current_heart,account_type,device_id"))
                    .build();

            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(url)
                    .method("POST", urlParam)
                    .build();

            // The account is passed on so that UserProfileCallback can send doSubscribe for the
            // same account.
            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new UserProfileCallback(url, callback, account));
        } catch (Exception e) {
            Log.e("EscapexAPI", "doUserProfile - Exception: " + e);
            // Unlike the early returns above, an exception while building the request is reported
            // through onFailed.
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    // Subscribe [/EMS/subs]
    public static void subscribe(boolean userRequest, SubscribeListener listener) {
        String universeId = UserSession.instance.getAccountId();
        doSubscribe(userRequest, universeId, listener);

    }

    /**
     * userRequest is passed into SubscribeCallback. When it is true, a successful subscribe is
     * followed by a profile refresh before the listener completes. When it is false, the listener
     * completes at once.
     */
    static void doSubscribe(boolean userRequest, String universeId, SubscribeListener listener) {
        final String url = EnvironmentManager.getWebUrl() + "/EMS/subs";
        final String account = universeId;
        if (TextUtils.isEmpty(account)) {
            Log.e("EscapexAPI", "userAccount is empty!");
            return;
        }

        // An unauthenticated session sends nothing, and the listener is not called.
        if (!SysApplication.getInstance().isAuthenticated()) {
            return;
        }

        new StringBuilder("doSubs - account: ").append(account).append(", device_id: ")
                .append(SysApplication.getInstance().getDeviceUdid());
        try {
            RequestBody urlParam = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(account))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                    .add(CryptoUtil.encrypt("device_id"), CryptoUtil.encrypt(SysApplication.getInstance().getDeviceUdid()))
                    .build();

            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(url)
                    .method("POST", urlParam)
                    .build();

            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new SubscribeCallback(url, userRequest, account, listener));
        } catch (Exception e) {
            Log.e("EscapexAPI", "doSubs - Exception: " + e);
        }
    }

    // Marks an action notification as read on the server [/EMS/actinfo_set_read]
    public static void setActionRead(final long actionId) {

        // Ids of zero or below are ignored before any other work is done.
        if (actionId <= 0) {
            return;
        }

        final String url = EnvironmentManager.getWebUrl() + "/EMS/actinfo_set_read";
        new StringBuilder("URL: ").append(url).append(", actionId: ").append(actionId);


        String userAccount = UserSession.instance.getAccountId();
        if (TextUtils.isEmpty(userAccount)) {
            Log.e("EscapexAPI", "userAccount is empty!");
            return;
        }


        // The read event is posted before the request is sent, so listeners react even when the
        // server call later fails. The stored action list changes only after ActionReadCallback
        // sees success.
        EventBus.getDefault().post(new ActionEvent(EventType.notifyActionItemRead));

        try {
            RequestBody urlParam = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(userAccount))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                    .add(CryptoUtil.encrypt("action_log_id"), CryptoUtil.encrypt(String.valueOf(actionId)))
                    .build();

            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(url)
                    .method("POST", urlParam)
                    .build();

            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new ActionReadCallback(url, actionId));
        } catch (Exception e) {
            Log.e("EscapexAPI", "Exception: " + e);
        }
    }

    // Fetches the superstar ranking of a feed [/feed_<stage>/v1/superstar]
    public static void fetchSuperstars(long feedId, final LongSparseCallback callback){
        List<Long> feedIds = Collections.singletonList(feedId);

        if (feedIds == null || feedIds.size() == 0) {
            callback.onFailed();
            return;
        }

        try {
            // The single id is sent as a JSON array. For feedId 42 the parameter is "[42]", which
            // is URL-encoded to "%5B42%5D".
            JSONArray jsArray = new JSONArray(feedIds);
            new StringBuilder("jsArray: ").append(jsArray.toString());

            String url = EnvironmentManager.getApiUrl() + "/feed_" + EnvironmentManager.getStageName()
                    + "/v1/superstar?"
                    + "feedIds=" + urlEncode(jsArray.toString())
                    + "&rankCount=1"   // # of superstar
            ;
            // This is a plain GET with no body, and unlike the EMS calls nothing in the URL is
            // encrypted.
            Request request = new Request.Builder()
                    .url(url)
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .method("GET", (RequestBody) null)
                    .build();
            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new SuperstarListCallback(callback));
        } catch (Exception e) {
            new StringBuilder("Exception: ").append(e);
            // callback must not be null, since this path calls it directly.
            callback.onFailed();
        }
    }

    // In-app purchase [/EMS/in_app_purchase]
    public static void purchaseCredit(PurchaseOrder order, ApiResultCallback callback) {
        final String url = EnvironmentManager.getWebUrl() + "/EMS/in_app_purchase";
        // When the order has no id, one is built from the purchase time; a purchaseTime of 1700
        // gives "testCreditCard.1700".
        String orderId = (TextUtils.isEmpty(order.orderId) ? "testCreditCard." + order.purchaseTime : order.orderId);
        AmplitudeTracker.track("IAP_ORDER_ID", orderId);

        // Stays null if any encryption or builder step throws, because the catch below is empty.
        // That null is then reported to the callback as an encoding failure.
        RequestBody urlParam = null;
        try {
            // The purchase token is wrapped as {"purchase_token": token} and encrypted as one
            // string under "security".
            urlParam = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(UserSession.instance.getAccountId()))
                    .add(CryptoUtil.encrypt("orderid"), CryptoUtil.encrypt(orderId))
                    .add(CryptoUtil.encrypt("productid"), CryptoUtil.encrypt(order.productId))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getConvertPackageName()))
                    .add(CryptoUtil.encrypt("security"), CryptoUtil.encrypt(buildJsonParam("purchase_token", order.purchaseToken).toString()))
                    .build();

        } catch (Exception e) {}
        if (urlParam == null) {
            callback.onFailure("TripleDES encode");
            return;
        }

        Request request = new Request.Builder()
                .header("store_package_name", SysApplication.getInstance().getPackageName())
                .url(url)
                .method("POST", urlParam)
                .build();

        // The outcome reaches callback through PurchaseCreditCallback, which decrypts a successful
        // reply.
        SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new PurchaseCreditCallback(callback));
    }

    /**
     * Returns "" for null or empty input, and returns the input unchanged if UTF-8 is unsupported,
     * so callers always get a string.
     */
    private static String urlEncode(final String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String result = str;
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("EscapexAPI", "getHeaderKey - UnsupportedEncodingException: " + e);
        }
        return result;
    }

    /**
     * Builds a one-entry object. If put throws, the error is logged and an object without that
     * entry is returned.
     */
    private static JSONObject buildJsonParam(String param, String param_value) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(param, param_value);
        } catch (JSONException e) {
            Log.e("EscapexAPI", "JSONException ==" + e);
        }
        return jsonObj;
    }

    // Requests a link for uploading the avatar image [/membership_st_v1/me/uploadlinks]
    public static void getAvatarUploadLink(String esc_md5, ApiResultCallback callback) {
        // Guests get onFailure without any request being made.
        if (MembershipApi.getInstance().isGuest()) {
            callback.onFailure("DefaultTicket");
            return;
        }

        String url = EnvironmentManager.getApiUrl() + "/membership_st_v1/me/uploadlinks";

        new StringBuilder("getAvatarUploadLink - AccountUtil.getInstance().getAuthorization(): ")
                .append(AvatarManager.getInstance().getAuthHeader());

        Request request = null;
        try {
            // The body is always the fixed AVATAR resource type. esc_md5 goes only in the header,
            // and a repeat request sends the same header again.
            request = new Request.Builder()
                    .header("Content-Type", "application/json")
                    .header("Authorization", AvatarManager.getInstance().getAuthHeader())
                    .header("ESCAPEX-Content-MD5", esc_md5)
                    .url(url)
                    .method("POST", RequestBody.create(
                            MediaType.parse("application/json"),
                            "{\"resourceType\":\"AVATAR\"}"))
                    .build();

            // esc_md5 is also handed to the callback object, which resends this same request once
            // on an error status.
            SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new AvatarUploadLinkCallback(callback, esc_md5));
        } catch (Exception e) {
            new StringBuilder("getAvatarUploadLink ex: ").append(e);
            // Only exceptions while building or enqueuing the request land here. Network and
            // status failures reach callback through AvatarUploadLinkCallback.
            callback.onFailure("Exception");
        }
    }

}
