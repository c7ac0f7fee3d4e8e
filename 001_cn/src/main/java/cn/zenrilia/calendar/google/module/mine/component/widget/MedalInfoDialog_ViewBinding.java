/*
 * Fills MedalInfoDialog's title, icon and description fields from its content view and sends
 * debounced close-button clicks to onViewClicked; unbind clears those fields and the listener.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MedalInfoDialog_ViewBinding implements Unbinder {
    private MedalInfoDialog target;

    private View closeButtonView;

    public MedalInfoDialog_ViewBinding(MedalInfoDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is missing or has the wrong type, so the layout
        // must hold all three views.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgMedal = Utils.findRequiredViewAsType(source, R.id.img_medal, "field 'imgMedal'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // btn_close is only a click target, so it is kept here rather than stored on the dialog.
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MedalInfoDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgMedal = null;
        target.tvDesc = null;

        // Removing the listener drops the view's reference to the dialog.
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
