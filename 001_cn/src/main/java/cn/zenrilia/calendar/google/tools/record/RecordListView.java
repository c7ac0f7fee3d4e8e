/*
 * Declares what a record list screen provides: taking its list widget, exposing its
 * pull-to-refresh layout and switching the refreshing state.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.widget.AbsListView;

import cn.zenrilia.calendar.google.common.customviews.PullToRefreshRelativeLayout;

public interface RecordListView {

    void setListView(AbsListView listview);
    PullToRefreshRelativeLayout getRefreshLayout();
    void setRefreshing(boolean refreshing);
}
