/*
 * Callbacks for the first boost, which boostPost sends straight to the API. onEvent handles only
 * API start, failure and cancel, switching the loading flag; a no-credit failure reopens the boost
 * popup, but only once a popup has been made before. onSuccess records the result with a heart
 * total of 0 and refreshes the row. It passes whether this is the first star, so the refresh shows
 * the first-star dialog or else the boost popup.
 */
package mobi.quarador.music.standard.mainView.comment;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class StarBoostListener implements BoostListener {
    final FeedAdapter adapter;
    final NotzzListViewHolder holder;
    final FeedPostBean post;

    StarBoostListener(FeedAdapter feedAdapter, NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        adapter = feedAdapter;
        holder = notzzListViewHolder;
        post = feedPostBean;
    }

    @Override
    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> hashMap) {
        switch (boostEvent) {
            case onCallApiStart:
                SysApplication.getInstance().setLoading(true);
                break;
            case onFail:
                if (hashMap != null && hashMap.containsKey("isNoCredit") && adapter.popupWindow != null) { //$NON-NLS-1$
                    adapter.showBoostPopup(holder, post);
                }
                // Fall through
            case onCancel:
                SysApplication.getInstance().setLoading(false);
                break;
            // Every other stage, such as a tap or a dialog stage, is ignored here.
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int count) {
        AmplitudeTracker.track("Recipient_ID", String.valueOf(SysApplication.recipientId)); //$NON-NLS-1$
        AmplitudeTracker.track("sso_Status", "Success"); //$NON-NLS-1$ //$NON-NLS-2$
        AmplitudeTracker.track("sso_Total_of_heart", "0"); //$NON-NLS-1$ //$NON-NLS-2$
        AmplitudeTracker.flush();
        FeedAdapter.updateStarCountFromAction(adapter, holder, post, SysApplication.getInstance().isFirstStar());
    }
}
