/*
 * Success handler of the superstar-bar stream: it hands a FanFeedSuperstarBarResponse to the
 * fragment, then redraws the whole list so the rows show the new counts.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;
import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;

/** Puts the loaded superstar bars into the cached star counts and redraws the list. */
final class SuperstarBarConsumer implements Consumer<Object> {
    private final ActionFragment fragment;

    SuperstarBarConsumer(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        // Any other result type is ignored, and the null checks let a result that arrives without
        // a list or adapter still update the counts.
        if (result instanceof FanFeedSuperstarBarResponse) {
            fragment.applySuperstarBar((FanFeedSuperstarBarResponse) result);
            if (fragment.recyclerView != null && fragment.recyclerView.getAdapter() != null) {
                fragment.recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
