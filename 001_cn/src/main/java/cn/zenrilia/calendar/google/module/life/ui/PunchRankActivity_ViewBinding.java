/*
 * Binds the punch rank screen's views into a PunchRankActivity, forwards page selections of the
 * pager to onPageChange, and sends taps on four views to their own click methods. The constructor
 * performs every lookup and attaches the listeners, and it keeps references to the views and to
 * the page listener. unbind() clears the activity fields and detaches the listeners. It may run
 * only once per binding, because a second call throws.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PunchRankActivity_ViewBinding implements Unbinder {
    private PunchRankActivity target;

    private View backImgView;

    private View pagerView;

    /**
     * The exact listener instance is kept so that unbind() can remove it; the pager may hold other
     * listeners, such as the one added by ViewPagerHelper.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private View containLayoutView;

    private View settingImgView;

    private View rightTxtView;

    public PunchRankActivity_ViewBinding(final PunchRankActivity target, View source) {
        this.target = target;

        View view;
        target.mToolBarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolBarLayout'", ConstraintLayout.class);
        // No cast is needed here, because the activity declares this field as a plain View.
        target.mStatusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'mStatusBarView'");
        target.mTitleMagicTab = Utils.findRequiredViewAsType(source, R.id.title_magic_tab, "field 'mTitleMagicTab'", MagicIndicator.class);
        target.mMagicTab = Utils.findRequiredViewAsType(source, R.id.magic_tab, "field 'mMagicTab'", MagicIndicator.class);
        target.mSettingGuideImg = Utils.findRequiredViewAsType(source, R.id.setting_guide_img, "field 'mSettingGuideImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager' and method 'onPageChange'");
        target.mViewPager = Utils.castView(view, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
        pagerView = view;
        // Only page selection is forwarded. Scroll progress and scroll state changes are ignored,
        // so onPageChange runs once per selected page.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                target.onPageChange(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
        // This view, like back_img, contain_layout and setting_img, is bound for clicks only and
        // gets no activity field.
        view = Utils.findRequiredView(source, R.id.right_txt, "method 'onRightTxtClick'");
        rightTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightTxtClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onBackImgClick'");
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackImgClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contain_layout, "method 'onContainLayoutClick'");
        containLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContainLayoutClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_img, "method 'onSettingImgClick'");
        settingImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingImgClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied and then nulled, so a repeated unbind() call throws
        // IllegalStateException instead of running twice.
        PunchRankActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolBarLayout = null;
        target.mStatusBarView = null;
        target.mTitleMagicTab = null;
        target.mMagicTab = null;
        target.mSettingGuideImg = null;
        target.mViewPager = null;

        ((ViewPager) pagerView).removeOnPageChangeListener(pageChangeListener);
        // The page listener is removed first, so the pager no longer calls into the activity once
        // the references are dropped.
        pagerView = null;
        pageChangeListener = null;

        // Each click listener captures the target, so it is removed before the view reference is
        // cleared.
        rightTxtView.setOnClickListener(null);
        rightTxtView = null;
        backImgView.setOnClickListener(null);
        backImgView = null;
        containLayoutView.setOnClickListener(null);
        containLayoutView = null;
        settingImgView.setOnClickListener(null);
        settingImgView = null;
    }
}
