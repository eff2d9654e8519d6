/*
 * Star-user branch of FeedApi.getCommentsAndStarUsers. It fetches one page of star-user comments
 * for a post on an IO thread and emits the response with its message replaced by the elapsed time.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import mobi.quarador.music.standard.application.SysApplication;

final class StarUserCommentsEmitter implements ObservableOnSubscribe {

    private final FeedApi api;
    private final long userId;
    private final int startIndex;
    private final int limit;

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {
        FeedApi api = this.api;
        // The stored id is sent as the post id. FeedApi passes its postId into this field.
        long postId = userId;
        int startIndex = this.startIndex;
        int limit = this.limit;
        long start = System.currentTimeMillis();
        FeedGetCommentsResponse response = api.getCommentApi()
                .getStarUserComments(SysApplication.appId, postId, startIndex, limit);
        // Elapsed milliseconds are divided by 1000.0. For example, 1500 ms gives "1.5 s". Any
        // message from the server is overwritten.
        response.setMessage((System.currentTimeMillis() - start) / 1000.0 + " s");
        emitter.onNext(response);
        emitter.onComplete();
    }

    StarUserCommentsEmitter(FeedApi api, long userId, int startIndex, int limit) {
        this.api = api;
        this.userId = userId;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
