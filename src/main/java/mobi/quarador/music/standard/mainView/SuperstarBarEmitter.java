/*
 * Observable source for the superstar-bar request: each subscription reads the fragment's star
 * keys at that moment, sends them in one fetchFansByNames call, and turns the listener callbacks
 * into stream events.
 */
package mobi.quarador.music.standard.mainView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import mobi.quarador.music.api.ApiResultListener;
import mobi.quarador.music.api.MembershipApi;

/** Fetches the superstar bars of the stars the Activity tab shows (keys "postId-userId"). */
final class SuperstarBarEmitter implements ObservableOnSubscribe<Object> {
    private final ActionFragment fragment;

    SuperstarBarEmitter(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(final ObservableEmitter<Object> emitter) {
        List<String> keys = new ArrayList<>();
        for (String key : fragment.sourceUserStars.keySet()) {
            // Each key is wrapped in double quotes, so the key abc is sent as "abc" with the
            // quotes included.
            keys.add("\"" + key + "\"");
        }
        MembershipApi.getInstance().fetchFansByNames(keys, new ApiResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Success emits the single response and then completes; a failure emits no item.
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void onError(Object error) {
                // An error that is not a Throwable is wrapped in an Exception whose message is its
                // String.valueOf text, because onError takes only a Throwable.
                emitter.onError(error instanceof Throwable ? (Throwable) error : new Exception(String.valueOf(error)));
            }
        });
    }
}
