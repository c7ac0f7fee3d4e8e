/*
 * Binds FortuneDayIndexFragment's annotated fields from its root view by id and casts each view to
 * its declared type. The check button is wired to the fragment's no-argument onClick through a
 * debouncing listener. The four list fields are built in the same id order as the fragment's
 * annotations, which bindDayData relies on to pair titles with bars and values. unbind nulls every
 * field and detaches the one listener, and a second call throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneFiveTabView;
import cn.zenrilia.calendar.google.module.weather.component.widget.BarProgressView;
import cn.zenrilia.calendar.google.tools.astro.ObservableScrollView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class FortuneDayIndexFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private FortuneDayIndexFragment target;

    /**
     * The check button is kept here because unbind nulls mCheckBtn before it removes the listener.
     */
    private View checkBtnView;

    /**
     * Every lookup is required, so a missing id or a wrong view type fails here instead of leaving
     * a null field for initViews to hit.
     */
    public FortuneDayIndexFragment_ViewBinding(final FortuneDayIndexFragment target, View source) {
        this.target = target;

        View view;
        target.mFortuneDayTxt = Utils.findRequiredViewAsType(source, 2131297790, "field 'mFortuneDayTxt'", TextView.class);
        target.mFortuneRemarkTxt = Utils.findRequiredViewAsType(source, 2131297857, "field 'mFortuneRemarkTxt'", TextView.class);
        target.mFortuneExplainTxt = Utils.findRequiredViewAsType(source, 2131297800, "field 'mFortuneExplainTxt'", TextView.class);
        target.mNegativeRemarkTxt = Utils.findRequiredViewAsType(source, R.id.negative_remark_txt, "field 'mNegativeRemarkTxt'", TextView.class);
        target.mFortuneNegativeTxt = Utils.findRequiredViewAsType(source, 2131297831, "field 'mFortuneNegativeTxt'", TextView.class);
        target.mFortuneTabView = Utils.findRequiredViewAsType(source, 2131297871, "field 'mFortuneTabView'", FortuneFiveTabView.class);
        target.mBestTitleTxt = Utils.findRequiredViewAsType(source, 2131296800, "field 'mBestTitleTxt'", TextView.class);
        target.mBestTipTxt = Utils.findRequiredViewAsType(source, 2131296799, "field 'mBestTipTxt'", TextView.class);
        target.mWorstTitleTxt = Utils.findRequiredViewAsType(source, 2131302171, "field 'mWorstTitleTxt'", TextView.class);
        target.mWorstTipTxt = Utils.findRequiredViewAsType(source, 2131302170, "field 'mWorstTipTxt'", TextView.class);
        target.mFortunePicAdLayout = Utils.findRequiredViewAsType(source, R.id.star_pic_ad_layout, "field 'mFortunePicAdLayout'", FrameLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, 2131300213, "field 'mScrollView'", ObservableScrollView.class);
        target.mFortuneLockLayout = Utils.findRequiredViewAsType(source, 2131297820, "field 'mFortuneLockLayout'", ConstraintLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mAdImageView = Utils.findRequiredViewAsType(source, 2131297762, "field 'mAdImageView'", RoundedImageView.class);
        // The check button is both a field and a click source. It is looked up once, cast for the
        // field, and the same View gets the listener.
        view = Utils.findRequiredView(source, 2131297124, "field 'mCheckBtn' and method 'onClick'");
        target.mCheckBtn = Utils.castView(view, 2131297124, "field 'mCheckBtn'", TextView.class);
        checkBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The fragment's handler takes no arguments, so the clicked view is dropped here.
                target.onClick();
            }
        });
        target.mETADLayout = Utils.findRequiredViewAsType(source, 2131297763, "field 'mETADLayout'", ETADLayout.class);

        // listFilteringNull would drop nulls, but each element is a required lookup, so all six
        // bars are present. Position i must match position i of mProgressTextArray below.
        target.mProgressViewArray = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.com_progress_view, "field 'mProgressViewArray'", BarProgressView.class),
                Utils.findRequiredViewAsType(source, R.id.love_progress_view, "field 'mProgressViewArray'", BarProgressView.class),
                Utils.findRequiredViewAsType(source, 2131297069, "field 'mProgressViewArray'", BarProgressView.class),
                Utils.findRequiredViewAsType(source, 2131302007, "field 'mProgressViewArray'", BarProgressView.class),
                Utils.findRequiredViewAsType(source, 2131300999, "field 'mProgressViewArray'", BarProgressView.class),
                Utils.findRequiredViewAsType(source, 2131298086, "field 'mProgressViewArray'", BarProgressView.class));
        target.mProgressTextArray = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.com_progress_txt, "field 'mProgressTextArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.love_progress_txt, "field 'mProgressTextArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131297068, "field 'mProgressTextArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131302006, "field 'mProgressTextArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131300998, "field 'mProgressTextArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131298085, "field 'mProgressTextArray'", TextView.class));
        // Five entries each, with value i paired to title i of mTipsTitleArray. Reordering one
        // list without the other would put tips under the wrong titles.
        target.mTipsValueArray = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.direction_cai_txt, "field 'mTipsValueArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_color_txt, "field 'mTipsValueArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_num_txt, "field 'mTipsValueArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131300485, "field 'mTipsValueArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_food_txt, "field 'mTipsValueArray'", TextView.class));
        target.mTipsTitleArray = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.direction_cai_title, "field 'mTipsTitleArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_color_title, "field 'mTipsTitleArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_num_title, "field 'mTipsTitleArray'", TextView.class),
                Utils.findRequiredViewAsType(source, 2131300484, "field 'mTipsTitleArray'", TextView.class),
                Utils.findRequiredViewAsType(source, R.id.lucky_food_title, "field 'mTipsTitleArray'", TextView.class));
    }

    @Override
    public void unbind() {
        FortuneDayIndexFragment target = this.target;
        // Bindings can be cleared only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFortuneDayTxt = null;
        target.mFortuneRemarkTxt = null;
        target.mFortuneExplainTxt = null;
        target.mNegativeRemarkTxt = null;
        target.mFortuneNegativeTxt = null;
        target.mFortuneTabView = null;
        target.mBestTitleTxt = null;
        target.mBestTipTxt = null;
        target.mWorstTitleTxt = null;
        target.mWorstTipTxt = null;
        target.mFortunePicAdLayout = null;
        target.mScrollView = null;
        target.mFortuneLockLayout = null;
        target.mLoadingView = null;
        target.mAdImageView = null;
        target.mCheckBtn = null;
        target.mETADLayout = null;

        // The list fields are nulled as well, so the fragment holds no reference to the unbound
        // views.
        target.mProgressViewArray = null;
        target.mProgressTextArray = null;
        target.mTipsValueArray = null;
        target.mTipsTitleArray = null;

        // Removing the listener drops the anonymous listener that captured the final target, so
        // the button stops referencing the fragment.
        checkBtnView.setOnClickListener(null);
        checkBtnView = null;
    }
}
