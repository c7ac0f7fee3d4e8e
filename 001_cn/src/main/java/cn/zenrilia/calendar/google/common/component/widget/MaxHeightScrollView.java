/*
 * A ScrollView whose height never exceeds the svHeight attribute. Below that limit it wraps its
 * content, and above it the content scrolls.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.zenrilia.calendar.google.R;

public class MaxHeightScrollView extends ScrollView {

    private int maxHeight;


    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            // Falls back to 200 px when svHeight is absent. With null attrs maxHeight stays 0.
            maxHeight = attributes.getDimensionPixelSize(R.styleable.MaxHeightScrollView_svHeight, 200);
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Limit the height to maxHeight
        int expandSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
