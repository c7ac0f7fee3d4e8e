/*
 * A GridView that measures itself tall enough to show all its rows, so it can sit inside a
 * scrolling parent that does the scrolling. It also turns off its own focusability in the
 * constructor.
 */
package cn.zenrilia.calendar.google.common.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setFocusable(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an effectively unbounded height so all rows are shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits MeasureSpec leaves for size, since the top
        // two bits hold the mode; with AT_MOST the grid takes the full height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
