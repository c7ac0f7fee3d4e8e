/*
 * Fills CalendarFloatAdView's image, ETADLayout and close-image fields from the inflated layout
 * and sends debounced close-image clicks to onViewClicked; unbind clears the fields and that
 * listener.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class CalendarFloatAdView_ViewBinding implements Unbinder {
    private CalendarFloatAdView target;

    private View floatCloseImgView;

    public CalendarFloatAdView_ViewBinding(CalendarFloatAdView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class.
        target.mFloatAdImg = Utils.findRequiredViewAsType(source, R.id.float_ad_img, "field 'mFloatAdImg'", ImageView.class);
        target.mFloatAdLayout = Utils.findRequiredViewAsType(source, R.id.float_ad_layout, "field 'mFloatAdLayout'", ETADLayout.class);
        // The close image is both a field and a click target, so it is looked up once, cast for
        // the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.float_close_img, "field 'mFloatCloseImg' and method 'onViewClicked'");
        target.mFloatCloseImg = Utils.castView(view, R.id.float_close_img, "field 'mFloatCloseImg'", ImageView.class);
        floatCloseImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is kept because the field is cleared before the target's views are
        // released.
        CalendarFloatAdView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these fields null, onAdClick returns early on its mFloatAdLayout check.
        target.mFloatAdImg = null;
        target.mFloatAdLayout = null;
        target.mFloatCloseImg = null;

        floatCloseImgView.setOnClickListener(null);
        floatCloseImgView = null;
    }
}
