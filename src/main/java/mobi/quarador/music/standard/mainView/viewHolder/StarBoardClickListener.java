/*
 * Click handler that opens or closes the boost menu for a star board row and records the selection
 * on the shared adapter.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;

import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.util.FanFeedBoostManager;

final class StarBoardClickListener implements View.OnClickListener {
    private final StarBoardHolder holder;

    @Override
    public final void onClick(View v) {
        StarBoardHolder holder = this.holder;
        // The tapped star and this holder are written to the adapter on every tap, whether the
        // menu ends up opening or closing.
        int adapterPosition = holder.getAdapterPosition();
        SuperStarBean superStar = holder.adapter.getItem(adapterPosition);
        holder.adapter.selectedItem = superStar;
        holder.adapter.currentHolder = holder;
        // 8 is View.GONE. A hidden menu is opened and its row index saved as selectedPosition. A
        // visible menu is closed through hideButtons and selectedPosition is reset to -1.
        if (holder.vBoostOption.getVisibility() == 8) {
            holder.adapter.selectedPosition = adapterPosition;
            holder.adapter.showBoostMenu(superStar, holder.vBoostOption, holder.vItem);
            return;
        }
        holder.adapter.selectedPosition = -1;
        FanFeedBoostManager.getInstance();
        FanFeedBoostManager.hideButtons(holder.vBoostOption, holder.vItem);
    }

    StarBoardClickListener(StarBoardHolder holder) {
        this.holder = holder;
    }
}
