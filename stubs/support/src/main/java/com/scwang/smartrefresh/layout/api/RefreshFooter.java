// Stand-in for SmartRefreshLayout 1.x: the view below the content, shown while more is loading or when there is no more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows the loading state, or the no-more-data state. */
    void setLoading(boolean loading);

    boolean setNoMoreData(boolean noMoreData);
}
