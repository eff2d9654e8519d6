/*
 * Reads the heart balance from the reply to the account query and stores it through
 * SysApplication.updateHeart. It then passes the boolean that updateHeart returns to the
 * PurchaseCallback on the main thread. The reply is decrypted, and the number is taken from its
 * trailing bracket. Network failures, error statuses, an empty body and a reply without a trailing
 * number all end without calling the callback.
 */
package mobi.quarador.music.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.callback.listener.PurchaseCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;

final class ServerScoreCallback implements Callback {

    final PurchaseCallback callback;
    final String url;

    ServerScoreCallback(String url, PurchaseCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
    }

    @Override
    public final void onResponse(Response response) {
        if (response.isSuccessful()) {
            try {
                String message = response.body().string();

                if (!TextUtils.isEmpty(message)) {
                    String result = CryptoUtil.decrypt(message);

                    // The heart balance is the trailing "[number]" of the decrypted response
                    Pattern p = Pattern.compile(".\\[(-?[0-9]+.*[0-9]*)\\]$");
                    Matcher m = p.matcher(result.trim());
                    if (m.find() && m.groupCount() == 1) {
                        String infoPre = m.group(1);

                        // A captured value that is not a number, such as "3 of 5" from "x[3 of
                        // 5]", throws here and is logged by the catch below.
                        double heart = Double.parseDouble(infoPre);
                        boolean isAdded = SysApplication.getInstance().updateHeart(heart);

                        if (callback != null) {
                            // Get a handler that can be used to post to the main thread
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new QueryResultRunnable(isAdded, callback));
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("EscapexAPI", "Exception: " + e);
            }
        } else {
            Log.e("EscapexAPI", "onResponse not successful: " + response);
            try {
                // Closed because this path never reads the body.
                response.body().close();
            } catch (IOException e) {
                Log.e("EscapexAPI", "Exception: " + e);
            }
        }
    }
}
