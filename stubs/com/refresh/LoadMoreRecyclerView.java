// Stand-in for com.refresh.LoadMoreRecyclerView (library not served): a RecyclerView that asks its listener for more once scrolled to the end.
package com.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadMoreRecyclerView extends RecyclerView {
    private LoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int state) {
                if (state != SCROLL_STATE_IDLE || loading || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    } else if (refreshListener != null) {
                        refreshListener.onRefresh();
                    } else {
                        loading = false;
                    }
                }
            }
        });
    }

    public void setOnLoadingListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnLoadingListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void refreshComplete() {
        loading = false;
    }
}
