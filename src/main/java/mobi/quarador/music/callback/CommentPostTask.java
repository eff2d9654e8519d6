package mobi.quarador.music.callback;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.environment.EnvironmentManager;

/**
 * Posts a comment on an artist post: POST {api}/feed/v1/posts/{postId}/comments with
 * {"message": text, "source": ...} and, when given as the execute parameter, the star sign of the
 * mentions. The callback runs on the main thread; HTTP 403 means the user is blocked.
 */
public class CommentPostTask extends AsyncTask<String, Void, Object> {
    private final long postId;
    private final CommentSource source;
    private final String text;
    private final CommentCallback callback;

    public CommentPostTask(long postId, CommentSource source, String text, CommentCallback callback) {
        this.postId = postId;
        this.source = source;
        this.text = text;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        body.addProperty("source", source.name());
        if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
            body.addProperty("starSign", params[0]);
        }
        try {
            ApiClient client = feedClient();
            JsonObject reply = postJson(client, "/posts/" + postId + "/comments", body);
            return client.getGson().fromJson(reply.get("data"), FeedComment.class);
        } catch (ApiException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof FeedComment) {
            callback.onSuccess((FeedComment) result);
        } else if (((ApiException) result).getCode() == 403) {
            callback.onBlocked();
        } else {
            callback.onFailed(((ApiException) result).getMessage());
        }
    }

    /** A client for the artist feed API, sending the current service ticket. */
    static ApiClient feedClient() {
        ApiClient client = new ApiClient();
        client.setHttpClient(SysApplication.getInstance().getHttpClient());
        client.setBasePath(EnvironmentManager.getApiUrl() + "/feed/v1");
        String ticket = MembershipApi.getInstance().getServiceTicket();
        client.setApiKeyPrefix("Bearer");
        client.setApiKey(TextUtils.isEmpty(ticket) ? "0" : ticket);
        return client;
    }

    /** POSTs body as JSON to path (with the appId query) and returns the reply object. */
    static JsonObject postJson(ApiClient client, String path, JsonObject body) throws ApiException {
        return client.<JsonObject>call("POST", path, null, body.toString(), JsonObject.class, "appId", SysApplication.appId).getData();
    }
}
