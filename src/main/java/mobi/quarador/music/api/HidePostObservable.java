/*
 * Observable source that makes one blocking hide-post call through the FanFeedApi post client. It
 * passes the current authorization, the app key and the post id captured at construction, then
 * emits the ApiResponse once and completes.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;

import mobi.quarador.music.standard.application.SysApplication;

final class HidePostObservable implements ObservableOnSubscribe {
    private final FanFeedApi service;
    private final long postId;

    HidePostObservable(FanFeedApi service, long postId) {
        this.service = service;
        this.postId = postId;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {

        // An ApiException propagates out of subscribe, so neither onNext nor onComplete runs.
        ApiResponse response = service.getPostApi().hidePostWithHttpInfo(
                FanFeedApi.getAuthorization(),
                SysApplication.appKey,
                postId
        );

        emitter.onNext(response);

        emitter.onComplete();
    }
}
