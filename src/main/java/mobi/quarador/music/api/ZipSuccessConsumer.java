/*
 * Success path of the zipped request. It hands the map built by CommentsZipper to the listener on
 * the main thread.
 */
package mobi.quarador.music.api;

import java.util.Map;

final class ZipSuccessConsumer implements io.reactivex.functions.Consumer {

    private final FeedApi api;
    private final ApiResultListener callback;

    @Override
    public final void accept(Object result) {
        // The map holds the keys "comments" and "starUsers". Either value may carry a non-401
        // error code from the mappers.
        api.returnSuccess(callback, (Map) result);
    }

    ZipSuccessConsumer(FeedApi api, ApiResultListener callback) {
        this.api = api;
        this.callback = callback;
    }
}
