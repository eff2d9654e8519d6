/*
 * Boost callbacks for the add-stars button of the boost popup, built by FeedAdapter.showBoostPopup
 * with the row and post it was shown for. onEvent turns boost stages into the app-wide loading
 * flag, analytics events and purchase handling, and onSuccess refreshes the row and reports the
 * result. Unlike its two sibling popup listeners, it also logs the long-press release event.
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

final class BoostAddListener implements BoostListener {
    final FeedAdapter adapter;
    final NotzzListViewHolder holder;
    final FeedPostBean post;

    BoostAddListener(FeedAdapter feedAdapter, NotzzListViewHolder notzzListViewHolder, FeedPostBean feedPostBean) {
        this.adapter = feedAdapter;
        this.holder = notzzListViewHolder;
        this.post = feedPostBean;
    }

    @Override
    public final void onEvent(BoostEvent boostEvent, HashMap<String, Object> hashMap) {
        switch (boostEvent) {
            // A tap is logged first and then, through the fall-through, switches loading on just
            // as an API start does.
            case onClick:
                SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemTap", hashMap); //$NON-NLS-1$
                // Fall through
            case onCallApiStart:
                SysApplication.getInstance().setLoading(true);
                break;
            // Only a failure whose map holds the isNoCredit key reopens the popup, and a null map
            // skips that. Every failure, cancel and dialog-shown stage then ends with loading
            // switched off.
            case onFail:
                if (hashMap != null && hashMap.containsKey("isNoCredit")) { //$NON-NLS-1$
                    this.adapter.showBoostPopup(this.holder, this.post);
                }
                // Fall through
            case onCancel:
            case onShowConfirmDialog:
            case onShowNoCreditDialog:
                SysApplication.getInstance().setLoading(false);
                break;
            case onClickNoCreditDialogYesButton:
                AmplitudeTracker.track("sso_Status", "Fail"); //$NON-NLS-1$ //$NON-NLS-2$
                AmplitudeTracker.flush();
                break;
            case onIAPSuccess:
                FanFeedUtils.onPurchaseSuccess("Superstar"); //$NON-NLS-1$
                break;
            case onReleaseLongPress:
                SysApplication.getInstance().analytics.logEvent("FeedPostBoostMenuItemPress", hashMap); //$NON-NLS-1$
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int count) {
        // isLike false makes updateStarCountFromAction reopen the boost popup after refreshing the
        // star count, the top fans and the viewer's own boost count.
        FeedAdapter.updateStarCountFromAction(this.adapter, this.holder, this.post, false);
        // A count of 1 shows the single-star toast and records recipient, status and a heart total
        // of 1 * 10 = 10. Any other count, e.g. 5, shows the plural toast filled with 5 and the
        // currency name and records nothing.
        if (count == 1) {
            ToastUtils.makeText(SysApplication.getInstance(), R.string.boost_completed_add_one, 0).show();
            AmplitudeTracker.track("Recipient_ID", String.valueOf(SysApplication.recipientId)); //$NON-NLS-1$
            AmplitudeTracker.track("sso_Status", "Success"); //$NON-NLS-1$ //$NON-NLS-2$
            AmplitudeTracker.track("sso_Total_of_heart", String.valueOf(count * 10)); //$NON-NLS-1$
            AmplitudeTracker.flush();
        } else {
            ToastUtils.makeText(SysApplication.getInstance(), String.format(SysApplication.getInstance().getString(R.string.boost_completed_add_N), Integer.valueOf(count), SysApplication.getInstance().getString(R.string.CurrencySuperstar)), 0).show();
        }
    }
}
