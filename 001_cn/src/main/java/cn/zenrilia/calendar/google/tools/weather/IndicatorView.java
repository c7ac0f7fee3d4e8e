/*
 * A row of small radio buttons serves as a page indicator. setCount rebuilds the dots and checks
 * the first one, and setIndex moves the check. Touches are intercepted, so the selection changes
 * only through these methods.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class IndicatorView extends RadioGroup
{
    private Context appContext;
    private int itemSize;

    public IndicatorView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.appContext = context;
        itemSize = ViewUtils.dip2px(context, 8);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setCount(int count)
    {
        this.removeAllViews();

        LayoutParams params = new LayoutParams(itemSize, itemSize);

        for (int i = 0; i < count; i++) {
            RadioButton radio = new RadioButton(appContext);
            radio.setButtonDrawable(R.drawable.transparent_background_selector);
            radio.setBackgroundResource(R.drawable.indicator_page_selector);
            radio.setPadding(3, 0, 3, 0);

            this.addView(radio, params);
        }

        // With a count of 0 there is no child, so nothing is checked.
        setIndex(0);
    }

    /**
     * 根据position选中某一项，越界时选中第一项
     * @param position
     */
    public void setIndex(int position)
    {
        int count = getChildCount();
        if (position < 0 || position >= count)
            position = 0;

        // Checking one button makes the RadioGroup uncheck the button checked before it, so a
        // single dot stays selected.
        RadioButton current = (RadioButton) this.getChildAt(position);
        if (current != null) {
            current.setChecked(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Returning true sends every touch to the group itself, so the buttons never receive taps
        // and the user cannot change the selection.
        return true;
    }
}
