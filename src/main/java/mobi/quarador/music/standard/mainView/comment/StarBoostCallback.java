/*
 * Handles the boost started from a super-star row's heart. The constructor captures the row's
 * item, whether it was already boosted, its heart and count views, and its position. Before
 * success, events only show or hide the activity's loading spinner. On success the activity's star
 * count is updated. Then either the boost completes, or the row is selected, redrawn, given its
 * options and scrolled to. A success event always goes to Amplitude.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import java.util.HashMap;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class StarBoostCallback
  implements BoostListener
{
  final CommentAdapter adapter;
  final SuperStarBean item;
  /**
   * Fixed when the callback is built, this flag picks the branch that onSuccess takes.
   */
  final boolean isBoosted;
  final View heartView;
  final View countView;
  final int position;

  StarBoostCallback(CommentAdapter paramCommentAdapter, SuperStarBean paramSuperStarBean, boolean paramBoolean, View paramView1, View paramView2, int paramInt)
  {
    this.adapter = paramCommentAdapter;
    this.item = paramSuperStarBean;
    this.isBoosted = paramBoolean;
    this.heartView = paramView1;
    this.countView = paramView2;
    this.position = paramInt;
  }

  @Override
  public final void onEvent(BoostEvent paramBoostEvent, HashMap<String, Object> paramHashMap)
  {
    switch (paramBoostEvent)
    {
    case onCallApiStart:
      this.adapter.activity.setLoading(true);
      break;
    case onFail:
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to hide the loading state
    case onCancel:
      this.adapter.activity.setLoading(false);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onSuccess(int paramInt)
  {
    // Reads starCount from the item when the boost succeeds, not the value it held at
    // construction.
    this.adapter.activity.updateStarCount(this.item.starCount);
    if (this.isBoosted)
    {
      this.adapter.onBoostCompleted(this.item);
    }
    else
    {
      // Without a prior boost, the row is marked selected and redrawn, then its options open
      // anchored at the heart and count views. The list scrolls to the row and loading is hidden
      // here.
      this.adapter.selectedPosition = this.position;
      this.adapter.notifyDataSetChanged();
      this.adapter.showOptionsFor(this.heartView, this.countView, this.item, this.position);
      this.adapter.activity.scrollToPosition(this.position);
      this.adapter.activity.setLoading(false);
    }
    AmplitudeTracker.setProperty("sso_Status", "Success");
    // The heart total is always sent as "0"; the int argument is not used.
    AmplitudeTracker.setProperty("sso_Total_of_heart", "0");
    AmplitudeTracker.logSsoEvent();
  }
}
