package mobi.quarador.music.api;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.feed.model.FeedGetCommentsResponse;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The comments side of getCommentsAndStarUsers: one page of comments, its message replaced by the
 * time the request took, then completion (as StarUserCommentsEmitter does for the star users).
 */
final class FetchCommentsTimed implements ObservableOnSubscribe {
    private final FeedApi api;
    private final long postId;
    private final int startIndex;
    private final int limit;

    @Override
    public final void subscribe(ObservableEmitter emitter) throws ApiException {
        long start = System.currentTimeMillis();
        FeedGetCommentsResponse response = api.getCommentApi()
                .getComments(SysApplication.appId, postId, false, startIndex, limit);
        response.setMessage((System.currentTimeMillis() - start) / 1000.0 + " s");
        emitter.onNext(response);
        emitter.onComplete();
    }

    FetchCommentsTimed(FeedApi api, long postId, int startIndex, int limit) {
        this.api = api;
        this.postId = postId;
        this.startIndex = startIndex;
        this.limit = limit;
    }
}
