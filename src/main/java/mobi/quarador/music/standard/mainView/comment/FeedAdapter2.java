/*
 * Decorates a NotzzActionAdapter: its rows keep their positions and the footer views follow them.
 * The wrapped adapter's change events are forwarded position for position, view types at or past
 * the row count map to a footer index, and only rows are bound by the wrapped adapter.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.domain.NotzzActionBean;

/**
 * Wraps the activity list's adapter and appends footer views (the load-more FeedItem of
 * FooterStateHelper) after its rows.
 */
public final class FeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    public final NotzzActionAdapter wrappedAdapter;
    /**
     * The same list object as the wrapped adapter's actions, so its size counts the rows without
     * the footers.
     */
    public final List<NotzzActionBean> items;
    public final List<View> footerViews = new ArrayList<>();

    public FeedAdapter2(NotzzActionAdapter adapter) {
        this.wrappedAdapter = adapter;
        this.items = adapter.actions;
        // Forwarding needs no position offset because every row comes before every footer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }
        });
    }

    /** The first footer view, or null when there is none. */
    public View getFooterView() {
        return footerViews.isEmpty() ? null : footerViews.get(0);
    }

    public View getFooterItem() {
        return getFooterView();
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = wrappedAdapter.getItemCount();
        // Footer types count up from Integer.MIN_VALUE: with 10 rows, position 10 gives MIN_VALUE
        // and position 11 gives MIN_VALUE + 1.
        if (position >= count)
            return TYPE_FOOTER + position - count;
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The range check turns a type back into a footer index; any other type goes to the
        // wrapped adapter.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            View footer = footerViews.get(viewType - TYPE_FOOTER);
            // A view can have only one parent, so a footer still attached elsewhere is detached
            // before it is wrapped in a new holder.
            if (footer.getParent() instanceof ViewGroup)
                ((ViewGroup) footer.getParent()).removeView(footer);
            return new RecyclerView.ViewHolder(footer) { };
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, since their content is the footer view itself.
        if (position < wrappedAdapter.getItemCount())
            wrappedAdapter.onBindViewHolder(holder, position);
    }
}
