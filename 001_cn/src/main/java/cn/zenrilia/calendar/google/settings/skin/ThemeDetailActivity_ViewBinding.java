/*
 * Links ThemeDetailActivity's annotated fields to views found under a source view and sends clicks
 * on the action button to onViewClicked. unbind undoes all of it, and it may be called only once.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ThemeDetailActivity_ViewBinding implements Unbinder {

    private ThemeDetailActivity target;

    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View skinUseView;


    public ThemeDetailActivity_ViewBinding(ThemeDetailActivity target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field description if the view is missing or
        // has the wrong type.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mSkinTitleTxt = Utils.findRequiredViewAsType(source, R.id.skinTitleTxt, "field 'mSkinTitleTxt'", TextView.class);
        target.mSkinUseNumTxt = Utils.findRequiredViewAsType(source, R.id.skinUseNumTxt, "field 'mSkinUseNumTxt'", TextView.class);
        target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.magicTab, "field 'mMagicTab'", MagicIndicator.class);
        View view;
        view = Utils.findRequiredView(source, R.id.skinUseTxt, "field 'mSkinUseTxt' and method 'onViewClicked'");
        target.mSkinUseTxt = Utils.castView(view, R.id.skinUseTxt, "field 'mSkinUseTxt'", TextView.class);
        skinUseView = view;
        // The debouncing listener ignores a click that comes right after another one, so a quick
        // double tap triggers onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ThemeDetailActivity target = this.target;
        // Clearing target marks the binding as released, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these is why the activity's view callbacks check mSkinUseTxt before touching the
        // button.
        target.mViewPager = null;
        target.mSkinTitleTxt = null;
        target.mSkinUseNumTxt = null;
        target.mMagicTab = null;
        target.mSkinUseTxt = null;
        target.mProgressBar = null;

        skinUseView.setOnClickListener(null);
        skinUseView = null;
    }
}
