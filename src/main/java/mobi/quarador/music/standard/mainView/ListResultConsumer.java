/*
 * Handles the first page of results for ActionFragment: a null or empty list reports empty initial
 * data, and any other list becomes the initial items. When deep-link ids exist, a MembershipApi
 * lookup runs first.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

import java.util.List;

import mobi.quarador.music.api.MembershipApi;

final class ListResultConsumer implements Consumer {
    private final ActionFragment presenter;

    @Override
    public final void accept(Object obj) {
        ActionFragment presenter = this.presenter;
        List list = (List) obj;
        int size = list == null ? 0 : list.size();
        // Unlike EndOfListConsumer, this consumer treats null and an empty list alike.
        if (size == 0) {
            presenter.onInitDataEmpty();
        } else if (presenter.deepLinkIds == null || presenter.deepLinkIds.size() <= 0) {
            presenter.appendInitialData(list);
        } else {
            // With deep-link ids held, ActionFragment$2 receives this list and completes the
            // initial load.
            MembershipApi.getInstance().fetchFansByNames(presenter.deepLinkIds, new ActionFragment$2(presenter, list));
        }
    }

    ListResultConsumer(ActionFragment actionFragment) {
        this.presenter = actionFragment;
    }
}
