/*
 * Background task that asks the server to delete a reply and can also block its author.
 * doInBackground reads five positional strings and builds a request with the account id and
 * package name. It posts the request to dmo_ntz_r_delete through ApiClient2 and turns the JSON
 * reply into a boolean. onPostExecute hands that boolean to the optional DeleteCommentCallback on
 * the UI thread.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.UserSession;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteCommentTask extends AsyncTask<String, Void, Boolean> {
    final CommentReplyAdapter adapter;
    private DeleteCommentCallback callback;

    @Override
    protected Boolean doInBackground(String... param) {
        // Callers must pass five strings in this order: notzz id, comment id, reply id, block flag
        // and block reason. Passing fewer throws ArrayIndexOutOfBoundsException.
        String notzzId = param[0];
        String commentId = param[1];
        String replyId = param[2];
        String blockReply = param[3];
        String reason = param[4];

        boolean response = false;

        String userToken = UserSession.AccountIdProvider.getAccountId();

        // If the account id is null or five characters or fewer, no request is made, the task
        // returns false and the callback gets onFailure.
        if (userToken != null && userToken.length() > 5) {
            Map<String, String> params = new HashMap<>();
            params.put("account", userToken);
            params.put("notzz_id", notzzId);
            params.put("comment_id", commentId);
            params.put("reply_id", replyId);

            // Blocking is added only when the flag reads "true" in any letter case. Any other
            // value, including null, deletes the reply without blocking.
            if ("true".equalsIgnoreCase(blockReply)) {
                params.put("blockUser", blockReply);
                params.put("blockReason", reason);
            }

            // A one-element array lets the lambda store a result the method can read, because
            // lambdas capture only effectively final locals.
            final boolean[] reply = new boolean[1];
            ResponseCallback callback = responseString -> {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // A missing or JSON-null "response" key counts as failure. A body of
                        // {"response":true} yields true.
                        reply[0] = !json.isNull("response") && json.getBoolean("response");
                        return;
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // Reached on an empty body or a JSON parse error, and both count as failure.
                reply[0] = false;
            };

            if (params.containsKey("account") && params.containsKey("notzz_id") && params.containsKey("comment_id")
                    && params.containsKey("reply_id")) {
                Map<String, String> request = new HashMap<>();
                request.put("account", params.get("account"));
                request.put("packagename", MembershipApi.getInstance().getPackageName());
                request.put("notzz_id", params.get("notzz_id"));
                request.put("comment_id", params.get("comment_id"));
                request.put("reply_id", params.get("reply_id"));
                if (params.containsKey("blockUser") && "true".equalsIgnoreCase(params.get("blockUser"))) {
                    request.put("blockUser", "true");
                    request.put("blockReason", params.containsKey("blockUser") ? params.get("blockReason") : "");
                }
                ApiClient2.post(ApiClient2.baseUrl + "/EMS/dmo_ntz_r_delete", request, callback);
            }
            response = reply[0];
        }

        return response;
    }

    @Override
    protected void onPostExecute(Boolean response) {
        // If no callback is set, the result is discarded.
        if (callback != null) {
            if (response)
                callback.onSuccess();
            else
                callback.onFailure();
        }
    }

    DeleteCommentTask(CommentReplyAdapter adapter, DeleteCommentCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }
}
