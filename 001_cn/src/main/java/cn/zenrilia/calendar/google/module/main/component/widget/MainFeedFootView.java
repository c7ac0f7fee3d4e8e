/*
 * A footer frame layout that paints itself in the day background color, takes a fixed id, and
 * forwards scroll changes to a LifeFragment when one is held.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.LifeFragment;

public class MainFeedFootView extends FrameLayout {
    private LifeFragment feedController;


    public MainFeedFootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainFeedFootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int bgColor = ContextCompat.getColor(context, R.color.main_view_day_en);
        setBackgroundColor(bgColor);
        // Set after super has applied the XML attributes, so this fixed id replaces any android:id
        // from XML, and other code can find the footer by it.
        setId(R.id.my_main_feed_footer);
    }

    public void setOnMainDataListListener(CalendarListFragment.OnCalendarActionListener l) {
    }

    /**
     * Does nothing while feedController is null; otherwise the flag is passed to setStackFromEnd.
     */
    public void setCanScroll(boolean canScroll) {
        if (feedController != null) {
            feedController.setStackFromEnd(canScroll);
        }

    }
}
