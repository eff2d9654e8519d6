/*
 * Handles the reply to a subscribe request and decides how its listener learns of completion. The
 * body is never read, so it is closed first. On a successful status the listener completes at
 * once, or, when subscribed is true, only after a profile refresh through doUserProfile succeeds.
 * Network failures and error statuses are only logged, and the listener is not called.
 */
package mobi.quarador.music.callback;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

import mobi.quarador.music.callback.listener.SubscribeListener;

final class SubscribeCallback implements Callback {
    final String url;
    final boolean subscribed;
    final String account;
    final SubscribeListener callback;

    SubscribeCallback(String url, boolean subscribed, String account, SubscribeListener callback) {
        this.url = url;
        this.subscribed = subscribed;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        Log.e("EscapexAPI", "accessServerError - url: " + url + " \n onFailure: " + e);
    }

    @Override
    public final void onResponse(Response response) {
        try {
            response.body().close();
        } catch (Exception e) {
            Log.e("EscapexAPI", "doSubs - onResponse - close: " + e);
        }
        if (response.isSuccessful()) {
            if (this.subscribed) {
                try {
                    // The refresh uses the same account. If doUserProfile returns early, for
                    // example with no ticket, the listener is never called.
                    EscapexApi.doUserProfile(account, new SubscribeProfileListener(this));
                } catch (Exception e) {
                    Log.e("EscapexAPI", "doSubs - onResponse - Exception: " + e);
                }
            } else {
                if (this.callback != null) {
                    this.callback.onComplete();
                }
            }
        } else {
            Log.e("EscapexAPI", "doSubs - onResponse not successful: " + response);
        }
    }
}
