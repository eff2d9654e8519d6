/*
 * Watches a RecyclerView's scrolling and raises four hooks that are empty by default. onLoadMore
 * fires when scrolling stops at the last item. onScrollUp or onScrollDown fires by comparing the
 * fully visible positions at drag start with those at idle, and onVisibleRangeChanged fires after
 * each idle. onScrolled records the last visible position and detects the layout manager type on
 * the first scroll. onScrollStateChanged reads that position, which stays 0 until onScrolled has
 * run. The direction and range hooks run only for LinearLayoutManager and its subclass
 * GridLayoutManager.
 */
package mobi.quarador.music.standard.util.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private String TAG = this.getClass().getSimpleName();
    private int scrollState = 0;
    /**
     * -1 means no drag has been recorded since the last idle.
     */
    private int firstVisibleOnDragStart = -1;
    private int lastVisibleOnDragStart = -1;
    private int lastVisiblePosition;
    private int[] lastStaggeredPositions;

    /**
     * Null until the first onScrolled detects it; after that it is reused without rechecking.
     */
    protected LayoutType layoutManagerType;

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManagerType == null) {
            // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager
            // and would otherwise match LINEAR.
            if (layoutManager instanceof GridLayoutManager)
                layoutManagerType = LayoutType.GRID;
            else if (layoutManager instanceof LinearLayoutManager)
                layoutManagerType = LayoutType.LINEAR;
            else if (layoutManager instanceof StaggeredGridLayoutManager)
                layoutManagerType = LayoutType.STAGGERED_GRID;
            else {
                // Any other manager, or a null one, throws on the first scroll event.
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Allocated once, on the first staggered scroll, with one slot per span.
                if (lastStaggeredPositions == null)
                    lastStaggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastStaggeredPositions);
                // Takes the furthest span, e.g. spans ending at 17 and 19 give 19.
                lastVisiblePosition = findMaxPosition(lastStaggeredPositions);
                break;
        }
    }

    /**
     * Expects a non-empty array and starts from its first entry, e.g. {4, 9, 7} gives 9.
     */
    private static int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            max = value > max ? value : max;
        }
        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0) {
            // With 20 items, lastVisiblePosition 19 triggers onLoadMore and 18 does not; the
            // visibleItemCount guard matters for an empty list, where 0 >= -1 would otherwise
            // trigger.
            if (lastVisiblePosition >= totalItemCount - 1)
                onLoadMore();
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    int firstCompletelyVisible = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The completely-visible lookups return -1 when no item is fully shown, so
                    // both values must be non-negative before they are compared.
                    boolean hasFirstChange = firstVisibleOnDragStart >= 0 && firstCompletelyVisible >= 0;
                    boolean hasLastChange = lastVisibleOnDragStart >= 0 && lastCompletelyVisible >= 0;

                    // A larger position after the drag means content moved toward the end, e.g.
                    // first fully visible 3 at drag and 8 at idle calls onScrollDown; down is
                    // tested first, so it wins when the two comparisons disagree.
                    if ((hasFirstChange && firstVisibleOnDragStart < firstCompletelyVisible)
                            || (hasLastChange && lastVisibleOnDragStart < lastCompletelyVisible)) {
                        onScrollDown();
                    } else if ((hasFirstChange && firstVisibleOnDragStart > firstCompletelyVisible)
                            || (hasLastChange && lastVisibleOnDragStart > lastCompletelyVisible)) {
                        onScrollUp();
                    }

                    // Reset so that a later idle without a fresh drag, such as after a
                    // programmatic scroll, reports no direction.
                    lastVisibleOnDragStart = -1;
                    firstVisibleOnDragStart = -1;

                    // Called on every idle of a linear manager, whether or not a drag preceded it.
                    onVisibleRangeChanged(linearLayoutManager.findFirstVisibleItemPosition(),
                            linearLayoutManager.findLastVisibleItemPosition(),
                            firstCompletelyVisible, lastCompletelyVisible);

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // SETTLING after a fling goes to the default case, so this snapshot lasts
                    // until the next idle.
                    firstVisibleOnDragStart = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    lastVisibleOnDragStart = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Subclasses override these hooks; by default they do nothing.
     */
    public void onScrollUp() {}

    public void onScrollDown() {}

    public void onLoadMore() {}
    
    public void onVisibleRangeChanged(int absoluteFirstVisible, int absoluteLastVisible,
                                      int firstFullyVisible, int lastFullyVisible) {}
}
