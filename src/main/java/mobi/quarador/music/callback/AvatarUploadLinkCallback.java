/*
 * Passes the upload-link reply body, unchanged and without decryption, to an ApiResultCallback. On
 * an error status it retries the same request once by enqueueing itself again. The callback runs
 * directly on the delivering thread and must not be null, because no path checks it.
 */
package mobi.quarador.music.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

import mobi.quarador.music.standard.application.SysApplication;

final class AvatarUploadLinkCallback implements Callback {
    final ApiResultCallback callback;
    final String contentMd5;
    /**
     * Set before the retry so that a second error status reports onFailure without sending a third
     * request. It lives on this instance because the retry reuses the same object.
     */
    boolean resent;

    AvatarUploadLinkCallback(ApiResultCallback callback, String contentMd5) {
        this.callback = callback;
        this.contentMd5 = contentMd5;
    }

    @Override
    public final void onFailure(Request request, IOException e) {
        new StringBuilder("getAvatarUploadLink.onFailure request: ").append(request);
        // Every IOException, whatever its cause, is reported as "Timeout".
        callback.onFailure("Timeout");
    }

    @Override
    public final void onResponse(Response response) {
        try {
            if (response.isSuccessful()) {
                String result = response.body().string();

                callback.onSuccess(result);
            } else {
                // The first failed response reports onFailure and then sends the same request once
                // more with the same callback. The callback can therefore see two onFailure calls,
                // or one before an onSuccess.
                String hint = "HTTP " + response.code();
                // This response's body is never read, so it is closed before the retry.
                response.body().close();
                callback.onFailure(hint);
                new StringBuilder("getAvatarUploadLink onFail response.code(): ").append(response.code());
                if (!resent) {
                    resent = true;
                    SysApplication.getInstance().getHttpClient().newCall(response.request()).enqueue(this);
                }
            }
        } catch (Exception e) {
            new StringBuilder("getAvatarUploadLink Exception ex: ").append(e);
            callback.onFailure("Response Exception");
        }
    }
}
