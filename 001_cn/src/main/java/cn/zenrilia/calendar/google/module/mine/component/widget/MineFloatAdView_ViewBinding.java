/*
 * Butter Knife binding for MineFloatAdView. The constructor looks up the image, the ETADLayout and
 * the close button in the inflated view and assigns them to the view's fields. It also routes
 * close-button clicks through a debouncing listener to onViewClicked. unbind reverses this and may
 * be called once; a second call throws.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MineFloatAdView_ViewBinding implements Unbinder {
    private MineFloatAdView target;
    private View closeImgView;

    public MineFloatAdView_ViewBinding(MineFloatAdView floatAdView, View view) {
        this.target = floatAdView;
        floatAdView.mFloatAdImg = Utils.findRequiredViewAsType(view, R.id.mFloatAdImg, "field 'mFloatAdImg'", ImageView.class);
        floatAdView.mFloatAdLayout = Utils.findRequiredViewAsType(view, R.id.mFloatAdLayout, "field 'mFloatAdLayout'", ETADLayout.class);
        // The close button is kept as a plain View so unbind can remove its listener later.
        View findRequiredView = Utils.findRequiredView(view, R.id.mFloatCloseImg, "field 'mFloatCloseImg' and method 'onViewClicked'");
        floatAdView.mFloatCloseImg = Utils.castView(findRequiredView, R.id.mFloatCloseImg, "field 'mFloatCloseImg'", ImageView.class);
        this.closeImgView = findRequiredView;
        // The debouncing listener keeps rapid repeated taps from calling onViewClicked several
        // times.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                floatAdView.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MineFloatAdView floatAdView = this.target;
        if (floatAdView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so a second unbind fails at the check above.
        this.target = null;
        floatAdView.mFloatAdImg = null;
        floatAdView.mFloatAdLayout = null;
        floatAdView.mFloatCloseImg = null;
        this.closeImgView.setOnClickListener(null);
        this.closeImgView = null;
    }
}
