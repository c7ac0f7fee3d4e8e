/*
 * Sets compound drawables from resource ids and sizes each one to its minimum width and height so
 * that setCompoundDrawables can draw it. An id of 0 means no drawable on that side.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CompoundTextView extends AppCompatTextView {

    public CompoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Drawable loadDrawable(int resId) {
        if (resId != 0) {
            Drawable drawable = getContext().getResources().getDrawable(resId);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            return drawable;
        } else {
            return null;
        }
    }

    /**
     * Each single-side setter passes 0 for the other three sides, so it also clears any drawable
     * set there earlier.
     */
    public void setDrawableLeft(int resId) {
        setDrawables(resId, 0, 0, 0);
    }

    public void setDrawableRight(int resId) {
        setDrawables(0, 0, resId, 0);
    }

    public void setDrawableTop(int resId) {
        setDrawables(0, resId, 0, 0);
    }

    /**
     * The argument order is left, top, right, bottom, the same as setCompoundDrawables.
     */
    public void setDrawables(final int left, final int top, final int right, final int bottom) {
        setCompoundDrawables(
                loadDrawable(left),
                loadDrawable(top),
                loadDrawable(right),
                loadDrawable(bottom)
        );
    }
}
