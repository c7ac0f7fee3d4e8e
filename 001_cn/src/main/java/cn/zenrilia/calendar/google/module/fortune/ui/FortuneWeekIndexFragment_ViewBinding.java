/*
 * ButterKnife view binding for FortuneWeekIndexFragment. The constructor finds ten views under the
 * fragment's root, stores them in its fields and routes clicks on the check button to onClick;
 * unbind reverses all of this.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacYunShiTrendView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class FortuneWeekIndexFragment_ViewBinding implements Unbinder {

    private FortuneWeekIndexFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View checkBtnView;

    /**
     * Every lookup throws when its id is missing or the view has the wrong type, so a layout
     * mismatch fails at bind time rather than as a later null.
     */
    public FortuneWeekIndexFragment_ViewBinding(FortuneWeekIndexFragment fortuneWeekIndexFragment, View view) {
        this.target = fortuneWeekIndexFragment;
        fortuneWeekIndexFragment.mFortuneTabView = Utils.findRequiredViewAsType(view, 2131297871, "field 'mFortuneTabView'", FortuneTabView.class);
        fortuneWeekIndexFragment.mFortuneTrendView = Utils.findRequiredViewAsType(view, 2131297882, "field 'mFortuneTrendView'", AlmanacYunShiTrendView.class);
        fortuneWeekIndexFragment.mWeekFortuneLayout = Utils.findRequiredViewAsType(view, 2131302139, "field 'mWeekFortuneLayout'", LinearLayout.class);
        fortuneWeekIndexFragment.mFortunePicAdLayout = Utils.findRequiredViewAsType(view, R.id.star_pic_ad_layout, "field 'mFortunePicAdLayout'", FrameLayout.class);
        fortuneWeekIndexFragment.mScrollView = Utils.findRequiredViewAsType(view, 2131300213, "field 'mScrollView'", ObservableScrollView.class);
        fortuneWeekIndexFragment.mFortuneLockLayout = Utils.findRequiredViewAsType(view, 2131297820, "field 'mFortuneLockLayout'", ConstraintLayout.class);
        fortuneWeekIndexFragment.mLoadingView = Utils.findRequiredViewAsType(view, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        fortuneWeekIndexFragment.mAdImageView = Utils.findRequiredViewAsType(view, 2131297762, "field 'mAdImageView'", RoundedImageView.class);
        fortuneWeekIndexFragment.mETADLayout = Utils.findRequiredViewAsType(view, 2131297763, "field 'mETADLayout'", ETADLayout.class);
        // The check button is both a field and a click target. So it is first found as a plain
        // View and cast separately, and its lookup message names both uses.
        View view2 = Utils.findRequiredView(view, 2131297124, "field 'mCheckBtn' and method 'onClick'");
        fortuneWeekIndexFragment.mCheckBtn = Utils.castView(view2, 2131297124, "field 'mCheckBtn'", TextView.class);
        this.checkBtnView = view2;
        // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the
        // main thread has run, so a fast double tap usually reaches onClick once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneWeekIndexFragment.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        FortuneWeekIndexFragment fortuneWeekIndexFragment = this.target;
        if (fortuneWeekIndexFragment != null) {
            this.target = null;
            fortuneWeekIndexFragment.mFortuneTabView = null;
            fortuneWeekIndexFragment.mFortuneTrendView = null;
            fortuneWeekIndexFragment.mWeekFortuneLayout = null;
            fortuneWeekIndexFragment.mFortunePicAdLayout = null;
            fortuneWeekIndexFragment.mScrollView = null;
            fortuneWeekIndexFragment.mFortuneLockLayout = null;
            fortuneWeekIndexFragment.mLoadingView = null;
            fortuneWeekIndexFragment.mAdImageView = null;
            fortuneWeekIndexFragment.mETADLayout = null;
            fortuneWeekIndexFragment.mCheckBtn = null;
            this.checkBtnView.setOnClickListener(null);
            this.checkBtnView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
