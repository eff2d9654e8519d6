package mobi.quarador.music.callback;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;

/**
 * Deletes a comment of an artist post, or with the block flag reports it (and blocks its author)
 * for the given reason: POST {web}/EMS/dmo_ntz_c_delete with CryptoUtil-encrypted form fields
 * account, packagename, comment_id[, blockUser, blockReason], like the reply delete
 * (dmo_ntz_r_delete). Params: comment id, block flag, reason. The result is only logged.
 */
public class CommentRequestTask extends AsyncTask<String, Void, Boolean> {
    private final CommentListener listener;

    public CommentRequestTask(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            FormEncodingBuilder form = new FormEncodingBuilder()
                    .add(CryptoUtil.encrypt("account"), CryptoUtil.encrypt(UserSession.instance.getAccountId()))
                    .add(CryptoUtil.encrypt("packagename"), CryptoUtil.encrypt(MembershipApi.getInstance().getPackageName()))
                    .add(CryptoUtil.encrypt("comment_id"), CryptoUtil.encrypt(params[0]));
            if ("true".equalsIgnoreCase(params[1])) {
                form.add(CryptoUtil.encrypt("blockUser"), CryptoUtil.encrypt("true"))
                        .add(CryptoUtil.encrypt("blockReason"), CryptoUtil.encrypt(params[2] == null ? "" : params[2]));
            }
            Request request = new Request.Builder()
                    .header("store_package_name", SysApplication.getInstance().getPackageName())
                    .url(EnvironmentManager.getWebUrl() + "/EMS/dmo_ntz_c_delete")
                    .post(form.build())
                    .build();
            String reply = CryptoUtil.decrypt(SysApplication.getInstance().getHttpClient().newCall(request).execute().body().string());
            return new org.json.JSONObject(reply).optBoolean("response");
        } catch (Exception e) {
            Log.e("CommentRequestTask", "request failed: " + e);
            return false;
        }
    }
}
