/*
 * Boost callbacks for the popup's to-first button, which showBoostPopup attaches only when the
 * viewer's reputation ranking is above 0. It shares the event handling of the other popup
 * listeners under its own tracking keys: taps and API starts turn loading on, and failures,
 * cancels and dialog stages turn it off. onSuccess refreshes the row, which reopens the popup,
 * shows the to-first toast and records recipient, status and heart total.
 */
package mobi.quarador.music.standard.mainView.comment;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.FeedPostBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzListViewHolder;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostToFirstListener implements BoostListener {
    final FeedAdapter adapter;
    final NotzzListViewHolder holder;
    final FeedPostBean post;

    BoostToFirstListener(FeedAdapter feedAdapter, NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        this.adapter = feedAdapter;
        this.holder = notzzListViewHolder;
        this.post = feedPostBean;
    }

    @Override
    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> hashMap) {
        switch (boostEvent) {
            case onClick:
                SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemTap", hashMap); //$NON-NLS-1$
                // Fall through
            case onCallApiStart:
                SysApplication.getInstance().setLoading(true);
                break;
            case onFail:
                // The popup is reopened only when the map is non-null and holds isNoCredit. In
                // every failure case, loading is then cleared in the shared branch.
                if (hashMap != null && hashMap.containsKey("isNoCredit")) { //$NON-NLS-1$
                    this.adapter.showBoostPopup(this.holder, this.post);
                }
                // Fall through
            case onCancel:
            case onShowConfirmDialog:
            case onShowNoCreditDialog:
                SysApplication.getInstance().setLoading(false);
                break;
            // Tapping yes on the no-credit dialog records a failed status and flushes at once.
            case onClickNoCreditDialogYesButton:
                AmplitudeTracker.track("ssno_Status", "Fail"); //$NON-NLS-1$ //$NON-NLS-2$
                AmplitudeTracker.flush();
                break;
            case onIAPSuccess:
                FanFeedUtils.onPurchaseSuccess("Superstar"); //$NON-NLS-1$
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int count) {
        FeedAdapter.updateStarCountFromAction(this.adapter, this.holder, this.post, false);
        ToastUtils.makeText(SysApplication.getInstance(), R.string.boost_completed_to_first, 0).show();
        AmplitudeTracker.track("Recipient_ID", String.valueOf(SysApplication.recipientId)); //$NON-NLS-1$
        AmplitudeTracker.track("ssno_Status", "Success"); //$NON-NLS-1$ //$NON-NLS-2$
        // The heart total is the count times 10, so a count of 2 is recorded as 20.
        AmplitudeTracker.track("ssno_Total_of_heart", String.valueOf(count * 10)); //$NON-NLS-1$
        AmplitudeTracker.flush();
    }
}
