/*
 * Error mapper for the comments branch of the zipped request. It turns a failure into a comments
 * response carrying the HTTP code, so the zip still completes.
 */
package mobi.quarador.music.api;

import android.util.Log;

import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

final class StarUserCommentsErrorMapper implements io.reactivex.functions.Function {

    static final io.reactivex.functions.Function INSTANCE = new StarUserCommentsErrorMapper();

    @Override
    public final Object apply(Object throwable) {
        // A non-API failure leaves code -1 and an empty message, which CommentsZipper passes on as
        // an ordinary result.
        int errorCode = -1;
        String errorMessage = "";
        if (throwable instanceof ApiException) {
            ApiException ae = (ApiException) throwable;
            errorCode = ae.getCode();
            errorMessage = ae.getResponseBody();
            new StringBuilder("getStarUserComments A3 - error code: ").append(errorCode)
                    .append(", msg: ").append(ae.getMessage())
                    .append(", responseBody: ").append(ae.getResponseBody());
        } else {
            Log.e("ApiFeed", "getStarUserComments A3: ", (Throwable) throwable);
        }
        // If the code is 401, CommentsZipper rethrows it using this response's message, which here
        // is the response body.
        return new FeedGetCommentsResponse().code(errorCode).message(errorMessage);
    }

    private StarUserCommentsErrorMapper() {
    }
}
