/*
 * Handles a further page of results for the ActionFragment's list: a null page marks the end of
 * loading, and any other page is appended. When deep-link ids are held, MembershipApi resolves
 * them before the append.
 */
package mobi.quarador.music.standard.mainView;

import io.reactivex.functions.Consumer;

import java.util.List;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.standard.mainView.footer.LoadState;
import mobi.quarador.music.standard.util.FooterStateHelper;

final class EndOfListConsumer implements Consumer {
    private final ActionFragment presenter;

    @Override
    public final void accept(Object obj) {
        ActionFragment presenter = this.presenter;
        List list = (List) obj;
        // Only a null list ends loading here; an empty list still goes on to be appended.
        if (list == null) {
            // The final-download flag is set before the footer shows the end state.
            presenter.isFinalDownload = true;
            FooterStateHelper.setFooterState(presenter.activity, presenter.recyclerView, LoadState.TheEnd);
        } else if (presenter.deepLinkIds == null || presenter.deepLinkIds.size() <= 0) {
            presenter.appendNewData(list);
        } else {
            // With deep-link ids present, the append is left to the ActionFragment$3 callback,
            // which is given this page.
            MembershipApi.getInstance().fetchFansByNames(presenter.deepLinkIds, new ActionFragment$3(presenter, list));
        }
    }

    EndOfListConsumer(ActionFragment actionFragment) {
        this.presenter = actionFragment;
    }
}
