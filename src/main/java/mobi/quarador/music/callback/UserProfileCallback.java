/*
 * Applies a user-profile reply to the app's state and then reports to a LongCallback. A decrypted
 * reply needs "response" true and an "id" to count as success. Success sets the user id, heart
 * balance, musician and upload-mode flags and subscription status, posts a SubscriptionEvent, may
 * send a new subscribe request for the same account, and finally calls onSuccess with the id. A
 * refused reply maps its error code to onSkip or onFailed, and network, status and parse failures
 * call onFailed. Every callback call happens directly on the thread that delivers the response.
 */
package mobi.quarador.music.callback;

import android.text.TextUtils;
import android.util.Log;

import com.talmetec.UserProfile;
import com.facebook.FacebookSdk;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

import mobi.quarador.music.callback.listener.LongCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.event.SubscriptionEvent;
import mobi.quarador.music.standard.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

final class UserProfileCallback implements Callback {
    final LongCallback callback;
    final String url;
    /**
     * The account that any follow-up doSubscribe is sent for.
     */
    final String account;

    UserProfileCallback(String url, LongCallback callback, String account) {
        this.url = url;
        this.callback = callback;
        this.account = account;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
        if (this.callback != null) {
            this.callback.onFailed();
        }
    }

    @Override
    public final void onResponse(Response response) {
        if (response.isSuccessful()) {
            try {
                String message = response.body().string();

                // An empty body counts as a failure, not as a skip.
                if (TextUtils.isEmpty(message)) {
                    Log.e("EscapexAPI", "Server response body is empty");
                    if (this.callback != null) {
                        this.callback.onFailed();
                    }
                } else {
                    String result = CryptoUtil.decrypt(message);

                    JSONObject obj = new JSONObject(result);
                    boolean isSuccess = false;
                    // A missing or null "response" counts as a refusal and goes to the error-code
                    // branch.
                    if (!obj.isNull("response")) {
                        isSuccess = obj.getBoolean("response");
                    }

                    // Both a true "response" and a non-null "id" are needed. {"response":true}
                    // without an id goes to the error branch and, having no error_code, to onSkip.
                    if (isSuccess && !obj.isNull("id")) {
                        long userId = obj.getLong("id");

                        // The user id is stored before the optional fields, so it stays set even
                        // if a later step throws and onFailed is called.
                        SysApplication.getInstance().setUserId(userId);

                        if (!obj.isNull("current_heart")) {
                            // current_heart is read as a string and then parsed, so "12.5" and
                            // 12.5 both give 12.5. A non-numeric value throws and ends in
                            // onFailed.
                            double heartLevel = Double.parseDouble(obj.getString("current_heart"));

                            SysApplication.getInstance().updateHeart(heartLevel);
                        }

                        if (!obj.isNull("account_type")) {
                            // Only account_type 1 sets the UserProfile, admin and upload-mode
                            // flags. Any other value passes false to setMusician but leaves those
                            // flags as they were.
                            boolean isMusician = (1 == obj.optInt("account_type"));
                            SysApplication.getInstance().setMusician(isMusician);

                            if (1 == obj.optInt("account_type")) {
                                UserProfile.getInstance().isMusician = true;
                                UserPrefs.setAdmin(FacebookSdk.getApplicationContext(), true);
                                SysApplication.getInstance().setUploadMode(true);
                                SysApplication.getInstance().analytics.refreshUserProperties();
                            }
                        }

                        if (!obj.isNull("subscription")) {
                            // Subscription errors are caught here so they cannot cancel the event,
                            // the subscribe checks or onSuccess below.
                            try {
                                JSONObject subscription = obj.getJSONObject("subscription");
                                if (subscription.has("status")) {
                                    SysApplication.getInstance().setSubscriptionStatus(subscription.optInt("status"));
                                }
                            } catch (Exception e) {
                                Log.e("EscapexAPI", "doUserProfile subscription Exception ==" + e);
                            }
                        }
                        // the main screen's buttons follow the account (upload mode) and its subscription
                        SubscriptionEvent changed = new SubscriptionEvent();
                        // showGif follows guest mode at the moment the event is posted.
                        changed.showGif = SysApplication.getInstance().isGuestMode();
                        EventBus.getDefault().post(changed);

                        if (!obj.isNull("require_device_id")) {
                            // A present require_device_id triggers a subscribe with userRequest
                            // false and no listener, so it does not lead back to another profile
                            // request.
                            EscapexApi.doSubscribe(false, this.account, null);
                        }

                        if (!obj.isNull("device_id")) {
                            String checkDeviceIdInfo = obj.getString("device_id");
                            String currentDeviceId = SysApplication.getInstance().getDeviceUdid();

                            // A device id that differs from this device's also triggers a
                            // subscribe. When require_device_id is present as well, two subscribe
                            // requests are sent.
                            if (!currentDeviceId.equals(checkDeviceIdInfo)) {
                                EscapexApi.doSubscribe(false, this.account, null);
                            }
                        }

                        if (this.callback != null) {
                            // onSuccess has its own catch, so an exception thrown by the caller is
                            // logged instead of reaching the outer catch, which would also call
                            // onFailed.
                            try {
                                this.callback.onSuccess(userId);
                            } catch (Exception e) {
                                Log.e("EscapexAPI", "doUserProfile serverCallback.onSuccess Exception ==" + e);
                            }
                        }
                    } else {
                        // error_code defaults to 1, so a refusal without a code is treated as a
                        // skip, while {"response":false,"error_code":5} ends in onFailed.
                        int errorCode = 1;
                        if (!obj.isNull("error_code")) {
                            errorCode = obj.getInt("error_code");
                        }
                        if (this.callback != null) {
                            try {
                                if (errorCode == 1) {
                                    this.callback.onSkip();
                                } else {
                                    this.callback.onFailed();
                                }
                            } catch (Exception e) {
                                Log.e("EscapexAPI", "doUserProfile serverCallback Exception ==" + e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("EscapexAPI", "doUserProfile - onResponse - Exception: " + e);
                if (this.callback != null) {
                    this.callback.onFailed();
                }
            }
        } else {
            Log.e("EscapexAPI", "doUserProfile - onResponse not successful: " + response);
            try {
                // The unread body is closed before onFailed so the connection is released.
                response.body().close();
            } catch (Exception ignored) {
            }
            if (this.callback != null) {
                this.callback.onFailed();
            }
        }
    }
}
