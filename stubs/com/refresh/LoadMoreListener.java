// Stand-in for the com.refresh load-more list's listener (library not served): asked for the next page.
package com.refresh;

public interface LoadMoreListener {
    void onLoadMore();
}
