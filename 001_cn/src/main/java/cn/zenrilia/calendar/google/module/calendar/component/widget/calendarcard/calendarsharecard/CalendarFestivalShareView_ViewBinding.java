/*
 * ButterKnife binding for CalendarFestivalShareView. The constructor assigns the row container and
 * date text from source by id and throws if either is missing. unbind nulls both fields, and a
 * second unbind throws.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarFestivalShareView_ViewBinding implements Unbinder {
    private CalendarFestivalShareView target;

    public CalendarFestivalShareView_ViewBinding(CalendarFestivalShareView target, View source) {
        this.target = target;

        target.calendarFestivalParent = Utils.findRequiredViewAsType(source, R.id.calendar_festival_parent, "field 'calendarFestivalParent'", LinearLayout.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        CalendarFestivalShareView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first so any repeat call fails at the check above.
        this.target = null;

        target.calendarFestivalParent = null;
        target.mTvDate = null;
    }
}
