// Stand-in for the SmartRefreshLayout library's footer type (not served by Maven Central).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Switches the footer to its "no more data" look; returns whether the footer shows one. */
    boolean setNoMoreData(boolean noMoreData);
}
