/*
 * Connects the activity's layout views to its fields and click handlers: the constructor finds
 * each required view by id, casts it into the matching activity field and attaches debounced click
 * listeners that call the handler methods. The click views are kept in fields so unbind can detach
 * their listeners and drop every reference. Two ids route to onPromoteClick and two to
 * onFortuneTaskClick. The score panel is both a bound field and the trigger for
 * onFortuneCoinUseClick. The target field doubles as the bound-state marker, so a second unbind
 * throws.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTaskCollectView;

import com.opensource.svgaplayer.SVGAImageView;
import cn.zenrilia.calendar.google.R;

public class FortuneTaskActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null value marks the bindings as already
     * released.
     */
    private FortuneTaskActivity target;
    /**
     * Each view field below holds a click target only so unbind can remove its listener.
     */
    private View view2131300200;
    private View view2131300919;
    private View view2131300921;
    private View view2131297872;
    private View view2131300201;
    private View view2131299532;
    private View view2131297874;
    private View view2131297875;

    /**
     * findRequiredView and findRequiredViewAsType throw when an id is missing from the inflated
     * layout, so every id used here must exist in it.
     */
    public FortuneTaskActivity_ViewBinding(FortuneTaskActivity fortuneTaskActivity, View view) {
        this.target = fortuneTaskActivity;
        fortuneTaskActivity.mToolbarLayout = Utils.findRequiredViewAsType(view, 2131300920, "field 'mToolbarLayout'", ConstraintLayout.class);
        fortuneTaskActivity.mFishpondAnimBg = Utils.findRequiredViewAsType(view, 2131297682, "field 'mFishpondAnimBg'", SVGAImageView.class);
        // The description string names both the field and the method because this one view serves
        // as both. It is used in the error text if the lookup fails.
        View scoreMainView = Utils.findRequiredView(view, 2131300200, "field 'mScoreMainLayout' and method 'onFortuneCoinUseClick'");
        // castView checks the found view against ConstraintLayout before it is stored in the
        // activity field.
        fortuneTaskActivity.mScoreMainLayout = Utils.castView(scoreMainView, 2131300200, "field 'mScoreMainLayout'", ConstraintLayout.class);
        this.view2131300200 = scoreMainView;
        // DebouncingOnClickListener drops clicks that arrive while an earlier debounced click is
        // still pending, so fast double taps call the handler once.
        scoreMainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onFortuneCoinUseClick();
            }
        });
        fortuneTaskActivity.mUserAvatarImg = Utils.findRequiredViewAsType(view, 2131296771, "field 'mUserAvatarImg'", RoundedImageView.class);
        fortuneTaskActivity.mUserVipImg = Utils.findRequiredViewAsType(view, 2131301798, "field 'mUserVipImg'", ImageView.class);
        fortuneTaskActivity.mTotalScoreTxt = Utils.findRequiredViewAsType(view, 2131300970, "field 'mTotalScoreTxt'", TextView.class);
        fortuneTaskActivity.mScoreTitleTxt = Utils.findRequiredViewAsType(view, 2131300202, "field 'mScoreTitleTxt'", TextView.class);
        fortuneTaskActivity.mUseCoinBtn = Utils.findRequiredViewAsType(view, 2131297780, "field 'mUseCoinBtn'", ImageView.class);
        fortuneTaskActivity.mTaskCollectView = Utils.findRequiredViewAsType(view, 2131300489, "field 'mTaskCollectView'", FortuneTaskCollectView.class);
        fortuneTaskActivity.mFortuneTagTxt = Utils.findRequiredViewAsType(view, 2131297873, "field 'mFortuneTagTxt'", TextView.class);
        // The back view is only a click target and is not stored in any activity field.
        View backView = Utils.findRequiredView(view, 2131300919, "method 'onBackImgClick'");
        this.view2131300919 = backView;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onBackImgClick();
            }
        });
        View ruleMenuView = Utils.findRequiredView(view, 2131300921, "method 'onRuleMenuClick'");
        this.view2131300921 = ruleMenuView;
        ruleMenuView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onRuleMenuClick();
            }
        });
        View fortuneTagView = Utils.findRequiredView(view, 2131297872, "method 'onFortuneTagClick'");
        this.view2131297872 = fortuneTagView;
        fortuneTagView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onFortuneTagClick();
            }
        });
        // This view and the next both call onPromoteClick.
        View promoteView = Utils.findRequiredView(view, 2131300201, "method 'onPromoteClick'");
        this.view2131300201 = promoteView;
        promoteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onPromoteClick();
            }
        });
        // This lookup uses the R constant rather than a raw id.
        View promoteLinkView = Utils.findRequiredView(view, R.id.more_coin_txt, "method 'onPromoteClick'");
        this.view2131299532 = promoteLinkView;
        promoteLinkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onPromoteClick();
            }
        });
        // This view and the next both open the finished-task list through onFortuneTaskClick.
        View taskView = Utils.findRequiredView(view, 2131297874, "method 'onFortuneTaskClick'");
        this.view2131297874 = taskView;
        taskView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onFortuneTaskClick();
            }
        });
        View taskLinkView = Utils.findRequiredView(view, 2131297875, "method 'onFortuneTaskClick'");
        this.view2131297875 = taskLinkView;
        taskLinkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fortuneTaskActivity.onFortuneTaskClick();
            }
        });
    }

    @Override
    public void unbind() {
        FortuneTaskActivity fortuneTaskActivity = this.target;
        if (fortuneTaskActivity != null) {
            // Nulling the target first makes any later call fall through to the exception below.
            this.target = null;
            fortuneTaskActivity.mToolbarLayout = null;
            fortuneTaskActivity.mFishpondAnimBg = null;
            fortuneTaskActivity.mScoreMainLayout = null;
            fortuneTaskActivity.mUserAvatarImg = null;
            fortuneTaskActivity.mUserVipImg = null;
            fortuneTaskActivity.mTotalScoreTxt = null;
            fortuneTaskActivity.mScoreTitleTxt = null;
            fortuneTaskActivity.mUseCoinBtn = null;
            fortuneTaskActivity.mTaskCollectView = null;
            fortuneTaskActivity.mFortuneTagTxt = null;
            this.view2131300200.setOnClickListener(null);
            this.view2131300200 = null;
            this.view2131300919.setOnClickListener(null);
            this.view2131300919 = null;
            this.view2131300921.setOnClickListener(null);
            this.view2131300921 = null;
            this.view2131297872.setOnClickListener(null);
            this.view2131297872 = null;
            this.view2131300201.setOnClickListener(null);
            this.view2131300201 = null;
            this.view2131299532.setOnClickListener(null);
            this.view2131299532 = null;
            this.view2131297874.setOnClickListener(null);
            this.view2131297874 = null;
            this.view2131297875.setOnClickListener(null);
            this.view2131297875 = null;
            return;
        }
        // Reached when unbind runs again after a completed unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
