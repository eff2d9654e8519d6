/*
 * Builds a form from the post's optional parts, encodes each value, and sends it with encoded
 * account headers on OkHttp's asynchronous queue, so execute returns at once. The reply is
 * decoded, parsed as JSON and turned into exactly one listener call: onPosted, or onPostFailed for
 * a transport error, a refusal or an unreadable reply. The media type only picks the endpoint.
 */
package mobi.quarador.music.callback;

import android.text.TextUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.crypto.CryptoUtil;
import mobi.quarador.music.standard.environment.EnvironmentManager;
import mobi.quarador.music.standard.util.UserSession;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Publishes an artist post with a photo or sticker link, the way the video post is sent: POST
 * {web}/feed/photo or /feed/emoji, form values through CryptoUtil.encodeParam (link, article,
 * deep_link, feed_permission, repost), account headers through CryptoUtil.encodeHeader. The
 * decoded reply's error_code -1 means posted.
 */
public class PostTask {
    private final MediaType mediaType;
    private final String article;
    private final String deepLink;
    /**
     * Called from OkHttp's callback thread, not the main thread, so any UI work must be posted by
     * the listener.
     */
    private final PostListener listener;
    private final String feedPermission;
    /**
     * Optional; when null no repost field is sent.
     */
    private final JSONArray repost;

    public PostTask(MediaType mediaType, String article, String deepLink, PostListener listener, String feedPermission, JSONArray repost) {
        this.mediaType = mediaType;
        this.article = article;
        this.deepLink = deepLink;
        this.listener = listener;
        this.feedPermission = feedPermission;
        this.repost = repost;
    }

    /** Sends the post with the uploaded media's link; the listener is called from the HTTP thread. */
    public void execute(String linkUrl) {
        // The link field is always present; a null link is sent as an empty value.
        FormEncodingBuilder form = new FormEncodingBuilder().add("link", CryptoUtil.encodeParam(linkUrl == null ? "" : linkUrl));
        // Article and deep link are left out entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(article)) {
            form.add("article", CryptoUtil.encodeParam(article));
        }
        if (!TextUtils.isEmpty(deepLink)) {
            form.add("deep_link", CryptoUtil.encodeParam(deepLink));
        }
        if (repost != null) {
            form.add("repost", CryptoUtil.encodeParam(repost.toString()));
        }
        // Unlike the optional fields, feed_permission is always added.
        form.add("feed_permission", CryptoUtil.encodeParam(feedPermission));
        Request request = new Request.Builder()
                .header("account", CryptoUtil.encodeHeader(UserSession.instance.getAccountId()))
                .header("packagename", CryptoUtil.encodeHeader(MembershipApi.getInstance().getConvertPackageName()))
                .header("store_package_name", CryptoUtil.encodeHeader(SysApplication.getInstance().getPackageName()))
                .url(EnvironmentManager.getWebUrl() + (mediaType == MediaType.EMOJIS ? "/feed/emoji" : "/feed/photo"))
                .post(form.build())
                .build();
        SysApplication.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure reports the exception's message, which may be null.
                listener.onPostFailed(e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(CryptoUtil.decode(response.body().string()));
                    // A missing error_code defaults to 0 and counts as a failure. For example
                    // {"error_code":-1} calls onPosted, while {"error_code":3,"error_msg":"x"}
                    // calls onPostFailed("x").
                    if (json.optInt("error_code", 0) == -1) {
                        listener.onPosted();
                    } else {
                        listener.onPostFailed(json.optString("error_msg"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be decoded or parsed still reaches the listener, with an
                    // empty message.
                    listener.onPostFailed("");
                }
            }
        });
    }
}
