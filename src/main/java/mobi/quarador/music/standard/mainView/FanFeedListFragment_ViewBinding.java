/*
 * Looks up the list, the empty-state text and the swipe layout in a fragment's root view and
 * stores them in FanFeedListFragment's fields; unbind sets those fields back to null.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;

public class FanFeedListFragment_ViewBinding implements Unbinder {
    private FanFeedListFragment target;

    /**
     * Each lookup goes by id and expected type, and a missing or mismatched view fails here with
     * the field name in the message.
     */
    public FanFeedListFragment_ViewBinding(FanFeedListFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", VideoRecyclerView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notzz_list_swipelayout, "field 'swipeRefreshLayout'",
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // The binding drops its own target before clearing the fields, so unbind runs once per
        // binding.
        FanFeedListFragment target = this.target;
        this.target = null;
        target.recyclerView = null;
        target.tvNoData = null;
        target.swipeRefreshLayout = null;
    }
}
