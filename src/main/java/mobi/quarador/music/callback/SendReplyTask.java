/*
 * Builds the reply body on the background thread and posts it through the shared feed client and
 * POST helper of CommentPostTask. The background step returns either the decoded FeedReply or an
 * ApiException, and onPostExecute maps that object to exactly one callback on the main thread.
 */
package mobi.quarador.music.callback;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedReply;

/**
 * Posts a reply to a comment of an artist post: POST
 * {api}/feed/v1/posts/{postId}/comments/{commentId}/replies with {"message": content, "source":
 * ..., "replyTo": replyId when not 0} and the mentioned topics (execute parameter) when given.
 * The callback runs on the main thread; HTTP 403 means the user is blocked.
 */
public class SendReplyTask extends AsyncTask<String, Void, Object> {
    private final long postId;
    private final long commentId;
    /**
     * Reply being answered; only a positive value is sent as replyTo.
     */
    private final long replyId;
    private final CommentSource source;
    private final String content;
    private final ReplySendCallback callback;

    public SendReplyTask(long postId, long commentId, long replyId, CommentSource source, String content,
                         ReplySendCallback callback) {
        this.postId = postId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.source = source;
        this.content = content;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... params) {
        JsonObject body = new JsonObject();
        body.addProperty("message", content);
        body.addProperty("source", source.name());
        // A reply id of 0, or any negative id, omits replyTo, so the reply attaches to the comment
        // alone.
        if (replyId > 0) {
            body.addProperty("replyTo", replyId);
        }
        // Topics are read only from the first execute parameter; a missing or empty parameter
        // omits the field.
        if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
            body.addProperty("topics", params[0]);
        }
        try {
            ApiClient client = CommentPostTask.feedClient();
            JsonObject reply = CommentPostTask.postJson(client, "/posts/" + postId + "/comments/" + commentId + "/replies", body);
            FeedReply sent = client.getGson().fromJson(reply.get("data"), FeedReply.class);
            // A reply without data becomes an ApiException carrying that message, so onPostExecute
            // never receives null.
            return sent != null ? sent : new ApiException("Reply response has no data");
        } catch (ApiException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground returns only a FeedReply or an ApiException, so the casts below cannot
        // meet any other type.
        if (result instanceof FeedReply) {
            callback.onReplySent((FeedReply) result);
        } else if (((ApiException) result).getCode() == 403) {
            // A 403 status is reported as onBlocked, separately from every other failure.
            callback.onBlocked();
        } else {
            callback.onFailed(((ApiException) result).getMessage());
        }
    }
}
