/*
 * Waits for the superstar-bar request while holding a feed list. On success it applies the bar
 * response and then appends the list as new data. On error it still appends the list, so paging
 * goes on without the bar.
 */
package mobi.quarador.music.standard.mainView;

import io.swagger.client.fanfeed.model.FanFeedSuperstarBarResponse;

import java.util.List;

import mobi.quarador.music.api.ApiResultListener;

final class FanNamesListener implements ApiResultListener {
    final ActionFragment owner;
    final List list;

    FanNamesListener(ActionFragment actionfragment, List list1) {
        owner = actionfragment;
        list = list1;
    }

    @Override
    public final void onSuccess(Object obj) {
        owner.applySuperstarBar((FanFeedSuperstarBarResponse)obj);
        owner.appendNewData(list);
    }

    @Override
    public final void onError(Object obj) {
        owner.appendNewData(list);
    }
}
