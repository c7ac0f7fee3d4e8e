/*
 * Connects a MainTabLayout to its bar background, divider line and content row. The constructor
 * looks the views up by id, and unbind clears them. A missing id or a wrong view class throws an
 * exception naming the field.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.maintab;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MainTabLayout_ViewBinding implements Unbinder {
    private MainTabLayout target;

    public MainTabLayout_ViewBinding(MainTabLayout target, View source) {
        this.target = target;
        target.mTabBgView = Utils.findRequiredView(source, R.id.tab_layout_bg, "field 'mTabBgView'");
        target.mTabLineView = Utils.findRequiredView(source, R.id.tab_layout_line, "field 'mTabLineView'");
        target.mTabContentLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_content, "field 'mTabContentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Clearing the stored target first makes a second unbind call throw instead of running
        // twice.
        MainTabLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabBgView = null;
        target.mTabLineView = null;
        target.mTabContentLayout = null;
    }
}
