/*
 * Error mapper for the star-user branch of the zipped request. It turns any failure into a
 * comments response so that zip still gets a value.
 */
package mobi.quarador.music.api;

import android.util.Log;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

final class StarUserCommentsBErrorMapper implements io.reactivex.functions.Function {

    static final io.reactivex.functions.Function INSTANCE = new StarUserCommentsBErrorMapper();

    @Override
    public final Object apply(Object throwable) {
        // The defaults stay as they are for non-API throwables, so the response carries code -1
        // and an empty message.
        int errorCode = -1;
        String errorMessage = "";
        if (throwable instanceof ApiException) {
            ApiException ae = (ApiException) throwable;
            errorCode = ae.getCode();
            // For an ApiException, the response body becomes the message. The code, for example
            // 401, lets CommentsZipper spot expired auth.
            errorMessage = ae.getResponseBody();
            new StringBuilder("getStarUserComments B3 - error code: ").append(errorCode)
                    .append(", msg: ").append(ae.getMessage())
                    .append(", responseBody: ").append(ae.getResponseBody());
        } else {
            Log.e("ApiFeed", "getStarUserComments B3: ", (Throwable) throwable);
        }
        // Returned as a normal value rather than an error, so the listener sees it inside the
        // result map unless the code is 401.
        return new FeedGetCommentsResponse().code(errorCode).message(errorMessage);
    }

    private StarUserCommentsBErrorMapper() {
    }
}
