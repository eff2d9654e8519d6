package mobi.quarador.music.api;

import io.reactivex.e_2;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Calls unhide-all-posts with the current authorization and app key. It then hands the response to
 * emitter.a and calls emitter.C_. An ApiException from the call skips both.
 */
final class UnhideAllPostsObservable implements e_2 {

    private final FanFeedApi service;

    UnhideAllPostsObservable(FanFeedApi service) {
        this.service = service;
    }

    @Override
    public final void a(io.reactivex.d_2 emitter) throws ApiException {

        ApiResponse response = service.getPostApi().unhideAllPostWithHttpInfo(
                FanFeedApi.getAuthorization(),
                SysApplication.appKey
        );

        emitter.a(response);

        emitter.C_();
    }
}
