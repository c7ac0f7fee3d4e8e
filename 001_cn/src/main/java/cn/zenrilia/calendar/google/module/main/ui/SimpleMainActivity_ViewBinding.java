/*
 * Attaches SimpleMainActivity's view fields and click handler to views found under a source view,
 * and detaches them again in unbind. The constructor looks each view up by id, failing if one is
 * absent, and routes clicks on one view to onViewClick.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SimpleMainActivity_ViewBinding implements Unbinder {
    private SimpleMainActivity target;

    private View clickView;

    public SimpleMainActivity_ViewBinding(final SimpleMainActivity target, View source) {
        this.target = target;

        target.mPagerView = Utils.findRequiredViewAsType(source, R.id.main_item_layout, "field 'mPagerView'", LinearLayout.class);
        target.mMainTopLayout = Utils.findRequiredViewAsType(source, R.id.main_top_layout, "field 'mMainTopLayout'", RelativeLayout.class);
        target.mMainDateTxt = Utils.findRequiredViewAsType(source, R.id.main_carousel_txt, "field 'mMainDateTxt'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.becalm_btn_click, "method 'onViewClick'");
        clickView = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap opens the privacy dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick();
            }
        });
    }

    @Override
    public void unbind() {
        SimpleMainActivity target = this.target;
        // unbind may run only once; the target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPagerView = null;
        target.mMainTopLayout = null;
        target.mMainDateTxt = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
