/*
 * Grid view that forwards each size change to an optional listener after the parent class handles
 * it, so a caller can rebuild its content once the grid knows its real width and height.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.MyGridView;

public class SizedGridView extends MyGridView {
    private SizedGridView.OnSizeChangedListener sizeChangedListener;

    public SizedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calling super first means the grid's own size handling is done before the listener reacts;
     * with no listener set nothing else happens.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChangedListener != null) {
            ViewUtils.log("sziechanged----" + w);
            this.sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }

    }

    public void setOnSizeChangedListener(SizedGridView.OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
