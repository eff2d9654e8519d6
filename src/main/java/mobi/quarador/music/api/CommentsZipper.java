/*
 * Joins the comments and star-user responses of FeedApi.getCommentsAndStarUsers into one map. It
 * turns a 401 on either side back into an error so that token refresh can run.
 */
package mobi.quarador.music.api;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

final class CommentsZipper implements io.reactivex.functions.BiFunction {

    /**
     * Holds no state, so one shared instance serves every zip.
     */
    static final io.reactivex.functions.BiFunction INSTANCE = new CommentsZipper();

    @Override
    public final Object apply(Object comments, Object starUsers) throws ApiException {
        FeedGetCommentsResponse commentsResponse = (FeedGetCommentsResponse) comments;
        FeedGetCommentsResponse starUsersResponse = (FeedGetCommentsResponse) starUsers;

        // The error mappers turn failures into responses that carry their code. A 401 from either
        // branch therefore shows up here as a response code and is rethrown, and ZipErrorConsumer
        // can then refresh the token and retry. Any other code, such as -1, passes through as a
        // normal result.
        if (commentsResponse.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED ||
                starUsersResponse.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            String message = commentsResponse.getMessage();
            throw new ApiException(HttpURLConnection.HTTP_UNAUTHORIZED, null, null, message);
        }
        // The keys "comments" and "starUsers" are what ZipSuccessConsumer hands on to the
        // listener.
        Map<String, FeedGetCommentsResponse> pair = new HashMap<>();
        pair.put("comments", commentsResponse);
        pair.put("starUsers", starUsersResponse);
        return pair;
    }

    private CommentsZipper() {
    }
}
