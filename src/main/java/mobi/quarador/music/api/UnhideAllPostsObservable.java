/*
 * Observable source that makes one blocking call to unhide all posts through the FanFeedApi post
 * client, using the current authorization and app key. It then emits the ApiResponse and
 * completes. An ApiException thrown by the call leaves subscribe before anything is emitted.
 */
package mobi.quarador.music.api;

import io.reactivex.ObservableOnSubscribe;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;

import mobi.quarador.music.standard.application.SysApplication;

final class UnhideAllPostsObservable implements ObservableOnSubscribe {

    private final FanFeedApi service;

    UnhideAllPostsObservable(FanFeedApi service) {
        this.service = service;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) throws ApiException {

        ApiResponse response = service.getPostApi().unhideAllPostWithHttpInfo(
                FanFeedApi.getAuthorization(),
                SysApplication.appKey
        );

        emitter.onNext(response);

        emitter.onComplete();
    }
}
