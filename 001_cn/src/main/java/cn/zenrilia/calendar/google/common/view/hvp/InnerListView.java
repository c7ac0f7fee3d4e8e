package cn.zenrilia.calendar.google.common.view.hvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A page's list: reports its scrolling to the bound host and shows a custom empty view as a
 * footer.
 */
public class InnerListView extends ListView implements HeaderListView {
    private PageBinder binder;
    private int position;
    private View customEmptyView;
    private OnScrollListener outerScrollListener;

    public InnerListView(Context context) {
        super(context);
        init();
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipToPadding(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (binder != null && getChildCount() > 0) {
                    View first = getChildAt(0);
                    int scrolled = getPaddingTop() - first.getTop();
                    if (firstVisibleItem > 0) {
                        scrolled += firstVisibleItem * (first.getHeight() + getDividerHeight());
                    }
                    binder.onPageListScrolled(position, scrolled);
                }
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    @Override
    public void bindPage(PageBinder binder, int position) {
        this.binder = binder;
        this.position = position;
    }

    @Override
    public void setCustomEmptyView(View emptyView) {
        if (customEmptyView != null) {
            removeFooterView(customEmptyView);
        }
        customEmptyView = emptyView;
        if (emptyView != null) {
            addFooterView(emptyView, null, false);
        }
    }

    /**
     * The height that the content under the header fills, and its offset from the top: a custom
     * empty view is stretched to it.
     */
    @Override
    public void setContentHeight(int height, int offset) {
        if (customEmptyView != null && height > 0) {
            customEmptyView.setMinimumHeight(height + offset);
        }
        setSelectionFromTop(0, offset);
    }

    @Override
    public void setTopPadding(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }
}
