/*
 * Finds the feed list, the progress bar and the swipe layout in NotzzFragment's root view and
 * assigns them to its fields; unbind sets them back to null.
 */
package mobi.quarador.music.standard.mainView;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.extendobject.VideoRecyclerView;

public class NotzzFragment_ViewBinding implements Unbinder {
    private NotzzFragment target;

    /**
     * Each field is filled by id and type, and a missing or mismatched view fails here with the
     * field name in the message.
     */
    public NotzzFragment_ViewBinding(NotzzFragment target, View source) {
        this.target = target;
        target.notzzListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'notzzListView'", VideoRecyclerView.class);
        target.notzzProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'notzzProgressBar'", ProgressBar.class);
        target.notzzSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.notzz_list_swipelayout, "field 'notzzSwipeRefreshLayout'",
                SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        // The target reference is cleared before the fields, so each binding is unbound once.
        NotzzFragment target = this.target;
        this.target = null;
        target.notzzListView = null;
        target.notzzProgressBar = null;
        target.notzzSwipeRefreshLayout = null;
    }
}
