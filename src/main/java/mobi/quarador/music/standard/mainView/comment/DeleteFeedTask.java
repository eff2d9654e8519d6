package mobi.quarador.music.standard.mainView.comment;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin delete of an artist post on the server, off the main thread (same EMS form as the reply
 * delete of DeleteCommentTask). The adapter has already removed the row.
 */
public final class DeleteFeedTask extends AsyncTask<Void, Void, Boolean> {
    final FeedAdapter adapter;
    final long postId;

    DeleteFeedTask(FeedAdapter adapter, long postId) {
        this.adapter = adapter;
        this.postId = postId;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return deletePost(postId);
    }

    /** Posts the delete and returns the server's "response" flag; false without an account. */
    public static boolean deletePost(long postId) {
        String account = UserSession.AccountIdProvider.getAccountId();
        if (postId <= 0 || account == null || account.length() <= 5)
            return false;
        Map<String, String> request = new HashMap<>();
        request.put("account", account);
        request.put("packagename", MembershipApi.getInstance().getPackageName());
        request.put("notzz_id", String.valueOf(postId));
        final boolean[] reply = new boolean[1];
        ResponseCallback callback = responseString -> {
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    reply[0] = !json.isNull("response") && json.getBoolean("response");
                } catch (JSONException e) {
                    reply[0] = false;
                }
            }
        };
        ApiClient2.post(ApiClient2.baseUrl + "/EMS/dmo_ntz_delete", request, callback);
        return reply[0];
    }
}
