/*
 * Turns the HTTP reply to an in-app credit purchase into one ApiResultCallback call. On success
 * the caller gets the decrypted body; otherwise it gets a short hint that names the failing stage,
 * such as transport, status, server refusal or decryption.
 */
package mobi.quarador.music.callback;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

import mobi.quarador.music.standard.crypto.CryptoUtil;

/**
 * Reports the purchase outcome by calling callback directly, not through the main thread. Every
 * path ends in exactly one onSuccess or onFailure.
 */
final class PurchaseCreditCallback implements Callback {
    final ApiResultCallback callback;

    PurchaseCreditCallback(ApiResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        callback.onFailure("Timeout");
    }

    @Override
    public final void onResponse(Response response) {
        try {
            if (response.isSuccessful()) {
                String result = response.body().string();
                // Any body containing "fail", checked before decryption, is treated as a server
                // refusal. For a body of "fail\n" the hint becomes "SERVER Fail [fail]".
                if (!TextUtils.isEmpty(result) && !result.contains("fail")) {
                    try {
                        String dec = CryptoUtil.decrypt(result);
                        new StringBuilder("purchaseCredit - decrypt content: [").append(dec).append("]");

                        // 将后台返回的内容传出去
                        callback.onSuccess(dec);
                    } catch (Exception e) {
                        // A failed decryption is reported as "Decode Fail", kept separate from the
                        // outer "Response Exception".
                        callback.onFailure("Decode Fail");
                    }
                } else {
                    // Line breaks are stripped so the hint stays on one line; an empty body gives
                    // "SERVER Fail []".
                    String prn = result.replace("\n", "");
                    String hint = "SERVER Fail [" + prn + "]";


                    callback.onFailure(hint);
                }
            } else {


                // Error statuses report only the code, such as "HTTP 500"; the body is not read.
                callback.onFailure("HTTP " + response.code());
            }
        } catch (Exception e) {
            callback.onFailure("Response Exception");
        }
    }
}
