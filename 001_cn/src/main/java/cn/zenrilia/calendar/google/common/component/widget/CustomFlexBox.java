/*
 * Flexbox layout whose children come from an Adapter2. Each time an adapter is set or refresh is
 * called, every child is removed and getView is called for positions 0 through getCount() minus 1,
 * appending each result in order.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

public class CustomFlexBox extends FlexboxLayout {
    public abstract static class Adapter2 {
        public abstract int getCount();

        public abstract View getView(FlexboxLayout parent, int position);
    }


    private Adapter2 adapter;

    public CustomFlexBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFlexBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refresh() {
        // refresh does nothing before an adapter is set.
        if (adapter == null) {
            return;
        }
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(this, i));
        }
    }

    public Adapter2 getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter2 adapter) {
        // A null adapter is ignored, so the current adapter and children stay as they are.
        if (null == adapter) {
            return;
        }
        this.adapter = adapter;
        removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(this, i));
        }
    }

}
