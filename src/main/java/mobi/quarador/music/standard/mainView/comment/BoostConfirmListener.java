/*
 * Handles the outcome of a boost started from a CommentAdapter row, keeping the adapter's
 * selection and the activity's loading state in step. The start of the API call shows loading.
 * Failure and cancel both select the starting row again, redraw it and hide loading. Success
 * reloads the list, updates the star count, shows a toast, selects the last item, scrolls to it
 * and opens its options.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.view.View;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.BoostEvent;
import mobi.quarador.music.standard.util.listener.BoostListener;

final class BoostConfirmListener
  implements BoostListener
{
  final CommentAdapter adapter;
  final int position;
  final SuperStarBean item;
  final View heartView;
  final View countView;

  BoostConfirmListener(CommentAdapter paramCommentAdapter, int paramInt, SuperStarBean paramSuperStarBean, View paramView1, View paramView2)
  {
    this.adapter = paramCommentAdapter;
    this.position = paramInt;
    this.item = paramSuperStarBean;
    this.heartView = paramView1;
    this.countView = paramView2;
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
      // When the extra data flags isNoCredit, the whole list is redrawn before the shared cancel
      // steps.
      if ((paramHashMap != null) && (paramHashMap.containsKey("isNoCredit")))
        this.adapter.notifyDataSetChanged();
      // falls through to restore the item and hide the loading state
    case onCancel:
      // The row the boost started from becomes the selected row again and is redrawn.
      this.adapter.selectedPosition = this.position;
      this.adapter.notifyItemChanged(this.position);
      this.adapter.activity.setLoading(false);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onSuccess(int paramInt)
  {
    // A position past the size of feedComments is treated as a star row. With 3 comments, position
    // 5 reloads stars, while position 2 or 3 reloads data.
    if (this.position > this.adapter.feedComments.size())
      this.adapter.reloadStars();
    else
      this.adapter.reloadData();
    this.adapter.activity.updateStarCount(this.item.starCount);
    this.adapter.activity.setLoading(false);
    ToastUtils.makeText(this.adapter.activity, R.string.boost_completed, 0).show();
    // The last item becomes selected, so a count of 8 gives 7, and the options open there for the
    // same item.
    this.adapter.selectedPosition = (-1 + this.adapter.getItemCount());
    this.adapter.activity.scrollToPosition(this.adapter.selectedPosition);
    this.adapter.showOptionsFor(this.heartView, this.countView, this.item, this.adapter.selectedPosition);
  }
}
