/*
 * Binds the views of CalendarTabView for ButterKnife. The constructor looks up each view id in the
 * source view and stores the result in its field, and Utils fails if a required view is missing or
 * has the wrong type. unbind clears the target and every bound field. A second unbind throws
 * instead of running again.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class CalendarTabView_ViewBinding implements Unbinder {
    private CalendarTabView target;

    /**
     * Keeps the target so unbind can null its fields later.
     */
    public CalendarTabView_ViewBinding(CalendarTabView target, View source) {
        this.target = target;

        target.mCalendarTxt = Utils.findRequiredViewAsType(source, R.id.calendar_txt, "field 'mCalendarTxt'", TextView.class);
        target.mCalendarNetImg = Utils.findRequiredViewAsType(source, R.id.calendar_net_img, "field 'mCalendarNetImg'", ETNetworkImageView.class);
        target.mCalendarNetLayout = Utils.findRequiredViewAsType(source, R.id.calendar_net_layout, "field 'mCalendarNetLayout'", RelativeLayout.class);
        target.mCalendarLocalImg = Utils.findRequiredViewAsType(source, R.id.calendar_local_img, "field 'mCalendarLocalImg'", ImageView.class);
        // No type check here because the field is declared as a plain View.
        target.mCalendarLocalView = Utils.findRequiredView(source, R.id.calendar_local_view, "field 'mCalendarLocalView'");
        target.mCalendarLocalLayout = Utils.findRequiredViewAsType(source, R.id.calendar_local_layout, "field 'mCalendarLocalLayout'", RelativeLayout.class);
        target.mCalendarLocalChangeView = Utils.findRequiredViewAsType(source, R.id.calendar_local_change_view, "field 'mCalendarLocalChangeView'", ImageView.class);
        target.mCalendarNetChangeView = Utils.findRequiredViewAsType(source, R.id.calendar_net_change_view, "field 'mCalendarNetChangeView'", ImageView.class);
    }

    @Override
    public void unbind() {
        CalendarTabView target = this.target;
        // The target is nulled first, so a second call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCalendarTxt = null;
        target.mCalendarNetImg = null;
        target.mCalendarNetLayout = null;
        target.mCalendarLocalImg = null;
        target.mCalendarLocalView = null;
        target.mCalendarLocalLayout = null;
        target.mCalendarLocalChangeView = null;
        target.mCalendarNetChangeView = null;
    }
}
