/*
 * Connects the annotated view fields of TodayTabView to views found by id in the inflated layout,
 * and later disconnects them. The constructor looks up each id and casts it to the field's type;
 * unbind clears the fields, and it can run successfully only once.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;

public class TodayTabView_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; setting it to null in unbind is what makes a second unbind throw.
     */
    private TodayTabView target;

    public TodayTabView_ViewBinding(TodayTabView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and it
        // names the given field in its error message; all seven lookups happen in the constructor.
        target.mTodayTxt = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_name, "field 'mTodayTxt'", TextView.class);
        target.mTodayNetImg = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_icon_net, "field 'mTodayNetImg'", ETNetworkImageView.class);
        target.mTodayNetLayout = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_net_layout, "field 'mTodayNetLayout'", RelativeLayout.class);
        target.mTodayLocalImg = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_icon_local, "field 'mTodayLocalImg'", ImageView.class);
        target.mTodayLocalLayout = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_local_layout, "field 'mTodayLocalLayout'", RelativeLayout.class);
        target.mTodayPointView = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_point_view, "field 'mTodayPointView'", CustomCircleView.class);
        target.mTodayLocalPointView = Utils.findRequiredViewAsType(source, R.id.calendar_tab_today_point_local_view, "field 'mTodayLocalPointView'", CustomCircleView.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally so the field can be cleared before the views are released.
        TodayTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, getTodayTabName returns the bundled string, and updateState calls are caught
        // and logged by its own handler.
        target.mTodayTxt = null;
        target.mTodayNetImg = null;
        target.mTodayNetLayout = null;
        target.mTodayLocalImg = null;
        target.mTodayLocalLayout = null;
        target.mTodayPointView = null;
        target.mTodayLocalPointView = null;
    }
}
