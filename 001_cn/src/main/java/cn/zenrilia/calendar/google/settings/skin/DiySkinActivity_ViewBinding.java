/*
 * Connects DiySkinActivity's view fields to its layout and routes clicks on the back, local-theme,
 * btn1 and btn2 views to its onViewClicked. The constructor looks up each view by id through the
 * Butter Knife Utils helpers, which fail when a required view is absent or of the wrong type. It
 * keeps the four clickable views so that unbind can detach their listeners. unbind may run once:
 * it clears the target's fields and the listeners, and throws if called again.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;

public class DiySkinActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here marks the bindings as already
     * cleared.
     */
    private DiySkinActivity target;

    /**
     * These four references exist only so unbind can remove the click listeners from the same
     * views.
     */
    private View btnBackView;
    private View btnThemeLocalThemeView;
    private View button1View;
    private View button2View;

    public DiySkinActivity_ViewBinding(final DiySkinActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'mBtnBack' and method 'onViewClicked'");
        target.mBtnBack = Utils.castView(view, R.id.btn_back, "field 'mBtnBack'", ETIconButtonTextView.class);
        btnBackView = view;
        // DebouncingOnClickListener ignores further clicks on bound views until the current one
        // has been handled on the main thread, so rapid taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // The local-theme view is bound both as a field and as a click source, following the same
        // pattern as back, btn1 and btn2.
        view = Utils.findRequiredView(source, R.id.localTheme, "field 'mBtnThemeLocalTheme' and method 'onViewClicked'");
        target.mBtnThemeLocalTheme = Utils.castView(view, R.id.localTheme, "field 'mBtnThemeLocalTheme'", Button.class);
        btnThemeLocalThemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn1, "field 'mButton1' and method 'onViewClicked'");
        target.mButton1 = Utils.castView(view, R.id.btn1, "field 'mButton1'", Button.class);
        button1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvLine1 = Utils.findRequiredViewAsType(source, R.id.tv_line1, "field 'mTvLine1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn2, "field 'mButton2' and method 'onViewClicked'");
        target.mButton2 = Utils.castView(view, R.id.btn2, "field 'mButton2'", Button.class);
        button2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvLine2 = Utils.findRequiredViewAsType(source, R.id.tv_line2, "field 'mTvLine2'", TextView.class);
        // Non-clickable views are bound by type only and need no stored reference.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        DiySkinActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.mBtnBack = null;
        target.mTvTitle = null;
        target.mBtnThemeLocalTheme = null;
        target.mButton1 = null;
        target.mTvLine1 = null;
        target.mButton2 = null;
        target.mTvLine2 = null;
        target.mViewPager = null;
        target.mLlRoot = null;

        // Each listener is detached before its stored view is dropped, so later clicks no longer
        // reach the activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnThemeLocalThemeView.setOnClickListener(null);
        btnThemeLocalThemeView = null;
        button1View.setOnClickListener(null);
        button1View = null;
        button2View.setOnClickListener(null);
        button2View = null;
    }
}
