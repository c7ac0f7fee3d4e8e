/*
 * Binds the container field of MainCardScrollview for ButterKnife: the constructor finds
 * main_card_layout in the source view and assigns it, and unbind clears it.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MainCardScrollview_ViewBinding implements Unbinder {
    private MainCardScrollview target;

    public MainCardScrollview_ViewBinding(MainCardScrollview target, View source) {
        this.target = target;

        // Throws if the id is missing or the view is not a LinearLayout, naming the field in its
        // message.
        target.mMainCardLayout = Utils.findRequiredViewAsType(source, R.id.main_card_layout, "field 'mMainCardLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MainCardScrollview target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMainCardLayout = null;
    }
}
