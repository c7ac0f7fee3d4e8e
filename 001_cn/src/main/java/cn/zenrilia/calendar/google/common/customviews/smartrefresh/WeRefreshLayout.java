/*
 * Refresh layout that, on construction, installs the custom header and footer and sets drag and
 * scroll defaults, with load-more and auto load-more turned off until a caller enables them.
 */
package cn.zenrilia.calendar.google.common.customviews.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WeRefreshLayout extends SmartRefreshLayout {

    private Context context;
    private WeRefreshHeader header;

    public WeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void initFooter() {
        final WeLoadMoreFooter footer = new WeLoadMoreFooter(context);
        footer.setNoMoreTextSize(15f);
        footer.setLoadingTextSize(14f);
        footer.setArrowSize(16f);
        footer.setFooterHeight(50);
        // The footer is full width and as tall as the app's default list bottom padding.
        setRefreshFooter(footer, ViewGroup.LayoutParams.MATCH_PARENT, context.getResources()
                .getDimensionPixelSize(R.dimen.default_list_bottom_padding));
    }

    private void initHeader() {
        header = new WeRefreshHeader(context);
        setRefreshHeader(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void init(final Context context) {
        // Must be stored before initHeader and initFooter, which build their views from this
        // field.
        this.context = context;
        initHeader();
        initFooter();
        setPrimaryColorsId(R.color.BLACK_CC999999);
        // At 0.7, a 100-pixel finger drag moves the content about 70 pixels.
        setDragRate(0.7f);
        setEnableOverScrollDrag(true);
        setEnableOverScrollBounce(false);
        setEnableLoadMore(false);
        setEnableAutoLoadMore(false);
    }
}
