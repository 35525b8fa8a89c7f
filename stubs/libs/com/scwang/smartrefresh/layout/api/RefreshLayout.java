/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshLayout (not served by any registry here): what the
 * refresh and load-more listeners may call on the layout that called them.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    /** Ends the refresh after delayed ms. */
    void finishRefresh(int delayed);

    void finishLoadmore();

    /** Ends the load-more after delayed ms. */
    void finishLoadmore(int delayed);

    /** True: there is nothing more to load, so load-more is not offered. */
    void setLoadmoreFinished(boolean finished);

    void resetNoMoreData();
}
