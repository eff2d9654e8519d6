/*
 * Waits for the superstar-bar request while holding a feed list. On success it applies the bar
 * response and then prepends the list to the feed. On error it still prepends the list, so the new
 * items show without the bar.
 */
package mobi.quarador.music.standard.mainView;

import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;

import java.util.List;

import mobi.quarador.music.api.ApiResultListener;

final class ActionFragment$3 implements ApiResultListener {
    final ActionFragment owner;
    final List list;

    ActionFragment$3(ActionFragment actionfragment, List list1) {
        owner = actionfragment;
        list = list1;
    }

    @Override
    public final void onSuccess(Object obj) {
        owner.applySuperstarBar((FanFeedSuperstarBarResponse)obj);
        owner.prependData(list);
    }

    @Override
    public final void onError(Object obj) {
        owner.prependData(list);
    }
}
