package cn.zenrilia.calendar.google.common.view.hvp;

import android.view.View;

/**
 * The list of a page under the pager's header.
 */
public interface HeaderListView {
    void bindPage(PageBinder binder, int position);

    void setCustomEmptyView(View emptyView);

    void setContentHeight(int height, int offset);

    void setTopPadding(int top, int bottom);
}
