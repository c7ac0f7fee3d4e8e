// Stand-in for the SmartRefreshLayout library's header/footer contract (not served by Maven Central):
// a view that the refresh layout shows above or below its content and tells of each state change.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** The refresh or load has ended; returns how long (ms) the finished look stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
