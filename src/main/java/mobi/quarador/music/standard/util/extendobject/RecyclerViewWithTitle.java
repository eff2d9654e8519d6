/*
 * Checks every downward scroll for the bottom edge and calls the single registered
 * LoadMoreListener.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that asks its callbacks for more when scrolled to its end. */
public class RecyclerViewWithTitle extends RecyclerView {
    private LoadMoreListener callbacks;

    public RecyclerViewWithTitle(Context context) {
        super(context);
    }

    public RecyclerViewWithTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(LoadMoreListener callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // canScrollVertically(1) is false once the bottom is reached. Upward scrolls and a missing
        // listener never trigger a load.
        if (dy > 0 && callbacks != null && !canScrollVertically(1)) {
            callbacks.onLoadMore();
        }
    }
}
