/*
 * Connects LifeTabActivity's four annotated views and its back-button handler to the inflated
 * layout, and releases them in unbind. The constructor looks up each required view, throwing if
 * one is missing or of the wrong type. It attaches a debouncing listener on toolBarBackLy that
 * calls the activity's no-argument onViewClicked.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class LifeTabActivity_ViewBinding implements Unbinder {
    private LifeTabActivity target;

    /**
     * Only the back layout has a listener, so it is the single view kept here for detaching in
     * unbind.
     */
    private View viewToolBarBackLy;

    public LifeTabActivity_ViewBinding(final LifeTabActivity target, View source) {
        this.target = target;

        View view;
        target.mLifeContent = Utils.findRequiredViewAsType(source, R.id.mLifeContent, "field 'mLifeContent'", FrameLayout.class);
        target.mGlTitleTxt = Utils.findRequiredViewAsType(source, R.id.mGlTitleTxt, "field 'mGlTitleTxt'", TextView.class);
        target.mNlTitleTxt = Utils.findRequiredViewAsType(source, R.id.mNlTitleTxt, "field 'mNlTitleTxt'", TextView.class);
        target.mLifeTabLayout = Utils.findRequiredViewAsType(source, R.id.mLifeTabLayout, "field 'mLifeTabLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.toolBarBackLy, "method 'onViewClicked'");
        viewToolBarBackLy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        LifeTabActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, so a double release is caught
        // at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLifeContent = null;
        target.mGlTitleTxt = null;
        target.mNlTitleTxt = null;
        target.mLifeTabLayout = null;

        // Clearing the listener drops the view's reference to the anonymous listener and through
        // it to the activity.
        viewToolBarBackLy.setOnClickListener(null);
        viewToolBarBackLy = null;
    }
}
