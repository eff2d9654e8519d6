// Stand-in for the com.refresh load-more list's refresh listener (library not served): asked to reload.
package com.refresh;

public interface OnRefreshListener {
    void onRefresh();
}
