/*
 * Connects the annotated view fields of ToolsTabView to views found by id in the inflated layout,
 * and clears them on unbind. Lookups happen in the constructor and fail when an id is missing or
 * has the wrong type. unbind nulls every field and works only once, because it clears its own
 * target reference first.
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

public class ToolsTabView_ViewBinding implements Unbinder {
    /**
     * Null once unbound, which makes a later unbind throw instead of clearing the fields twice.
     */
    private ToolsTabView target;

    public ToolsTabView_ViewBinding(ToolsTabView target, View source) {
        this.target = target;

        // The quoted field name appears in the lookup's error message when the id is absent or the
        // view is not a TextView.
        target.mToolsTxt = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_name, "field 'mToolsTxt'", TextView.class);
        target.mToolsNetImg = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_icon_net, "field 'mToolsNetImg'", ETNetworkImageView.class);
        target.mToolsDateTxt = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_date, "field 'mToolsDateTxt'", TextView.class);
        target.mToolsNetLayout = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_net_layout, "field 'mToolsNetLayout'", RelativeLayout.class);
        target.mToolsLocalImg = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_icon_local, "field 'mToolsLocalImg'", ImageView.class);
        // findRequiredView applies no cast, matching the plain View type of the indicator field.
        target.mToolsLocalView = Utils.findRequiredView(source, R.id.calendar_tab_tools_draw_indicator, "field 'mToolsLocalView'");
        target.mToolsLocalLayout = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_local_layout, "field 'mToolsLocalLayout'", RelativeLayout.class);
        target.mToolsPointView = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_point_view, "field 'mToolsPointView'", CustomCircleView.class);
        target.mToolsLocalPointView = Utils.findRequiredViewAsType(source, R.id.calendar_tab_tools_point_local_view, "field 'mToolsLocalPointView'", CustomCircleView.class);
    }

    @Override
    public void unbind() {
        // The target is copied locally so the reference can be dropped before the fields are
        // cleared.
        ToolsTabView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any call on the tab that touches a view hits null; updateState
        // catches and logs that failure, but setPointViewVisible does not.
        target.mToolsTxt = null;
        target.mToolsNetImg = null;
        target.mToolsDateTxt = null;
        target.mToolsNetLayout = null;
        target.mToolsLocalImg = null;
        target.mToolsLocalView = null;
        target.mToolsLocalLayout = null;
        target.mToolsPointView = null;
        target.mToolsLocalPointView = null;
    }
}
