/*
 * Turns the server's reply to a superstar (credit) spend into an AddSuperStarResult and reports it
 * to an ApiResultCallback on the main thread. Transport failures, error statuses, an empty or
 * plain "fail" body and parse exceptions all go through notifyFailure. A decrypted reply is copied
 * field by field into the result. A true "response" logs a CreditConsume analytics event with the
 * superstar id, the deducted amount and the receiver before onSuccess. A refused reply posts an
 * error notice for its error code before onFailure.
 */
package mobi.quarador.music.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.EventParams;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

import mobi.quarador.music.callback.model.AddSuperStarResult;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;

import org.json.JSONObject;

public final class AddSuperStarCallback implements Callback {
    final ApiResultCallback callback;
    final String url;
    final long superstarId;
    final long targetUserId;

    public AddSuperStarCallback(ApiResultCallback callback, String url, long superstarId, long targetUserId) {
        this.callback = callback;
        this.url = url;
        this.superstarId = superstarId;
        this.targetUserId = targetUserId;
    }

    /**
     * Posts a FailureRunnable to the main looper so the caller's failure handling runs on the UI
     * thread. With a null callback nothing happens.
     */
    private void notifyFailure() {
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new FailureRunnable(callback));
        }
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
        notifyFailure();
    }

    @Override
    public final void onResponse(Response response) {
        if (response.isSuccessful()) {
            try {
                String message = response.body().string();

                // The "fail" check runs on the raw body before decryption, so a plain-text refusal
                // such as " FAIL " counts as failure without being decrypted.
                if (TextUtils.isEmpty(message) || "fail".equalsIgnoreCase(message.trim())) {
                    notifyFailure();
                    return;
                }

                String result = CryptoUtil.decrypt(message);

                JSONObject obj = new JSONObject(result);
                // The opt getters default missing keys to false or 0, so a reply without
                // "response" is treated as refused, and any absent count reads as 0.
                final boolean isSuccess = obj.optBoolean("response");
                final int errorCode = obj.optInt("error_code");

                final AddSuperStarResult profile = new AddSuperStarResult();
                profile.success = isSuccess;
                profile.errorMsg  = obj.optString("error_msg");
                profile.remainingStar = obj.optInt("remainingStar");
                profile.lackStar = obj.optInt("lackStar");
                profile.requiredStar = obj.optInt("requiredStar");
                profile.errorCode = errorCode;
                profile.decutStar = obj.optInt("decutStar");

                if (isSuccess) {
                    // The event amount is decutStar from the reply, so a reply lacking that key
                    // logs an amount of 0.
                    EventParams params = new EventParams()
                        .withTarget(superstarId)
                        .withAmount(profile.decutStar)
                        .withReceiver(targetUserId);

                    SysApplication.getInstance().analytics.logEvent("CreditConsume", params);

                    if (callback != null) {
                        // Get a handler that can be used to post to the main thread
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(() -> callback.onSuccess(profile));
                    }
                } else {
                    // The error notice is posted even when callback is null, so it appears whether
                    // or not a caller is listening.
                    new Handler(Looper.getMainLooper())
                            .post(new ErrorNoticeRunnable(errorCode));

                    // The refused result goes to onFailure, so error code 32 (no credit) reaches
                    // the caller with the remaining credit.
                    if (callback != null) {
                        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(profile));
                    }
                }
            } catch (Exception e) {
                Log.e("EscapexAPI", "doAddSuperStar - onResponse - Exception: " + e);
                notifyFailure();
            }
        } else {
            Log.e("EscapexAPI", "doAddSuperStar - onResponse not successful: " + response);
            try {
                response.body().close();
            } catch (Exception e) {
                Log.e("EscapexAPI", "doAddSuperStar - onResponse - close: " + e);
            }
            notifyFailure();
        }
    }
}
