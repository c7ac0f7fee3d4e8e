/*
 * Lays a dark cover with a single title line over a splash ad. It inflates its own layout into
 * itself, binds the children with ButterKnife, and on attach starts the tip image's frame
 * animation and a horizontal sweep of the light image. Callers set click handling, the title, the
 * bottom margin and a skip listener after construction, and call stopAnimations when finished.
 * Only the top-right and bottom-right views lead to the skip callback, and only while skipping is
 * enabled.
 */
package cn.zenrilia.calendar.google.common.splash;

import app.support.StringUtils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;

public class SplashDarkCoverView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Fired from onClick for the two skip corners when skipDisabled is false.
     */
    public interface DarkSkipListener {
        void onSkip();
    }

    @BindView(R.id.anim_tip_img)
    ImageView mAnimTipImg;
    @BindView(R.id.first_click_layout)
    View mFirstClickLayout;
    @BindView(R.id.sec_click_layout)
    View mSecClickLayout;
    @BindView(R.id.thrid_click_layout)
    View mThirdClickLayout;
    @BindView(R.id.forth_click_layout)
    View mForthClickLayout;
    @BindView(R.id.fif_click_layout)
    View mFifClickLayout;
    @BindView(R.id.top_right)
    View mTopRightView;
    @BindView(R.id.bottom_right)
    View mBottomRightView;
    @BindView(R.id.light_img)
    ImageView mLightImg;
    @BindView(R.id.title_txt)
    TextView mTitleTxt;
    @BindView(R.id.content_layout)
    RelativeLayout mContentLayout;

    /**
     * Filled from the tip image in onAttachedToWindow; null before the first attach.
     */
    private AnimationDrawable tipAnimation;
    /**
     * Created once in the constructor and reused for every attach.
     */
    private ObjectAnimator lightAnimator;
    private Context context;
    private DarkSkipListener skipListener;
    /**
     * Written by bindClickListeners; while true, the skip corners do nothing.
     */
    private boolean skipDisabled;

    public SplashDarkCoverView(Context context) {
        this(context, null);
    }

    public SplashDarkCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashDarkCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Nothing in the constructor reads the context; setIsFullscreen uses it later to resolve
        // dimensions.
        this.context = context;
        // attachToRoot true places the layout under this view, so the bound fields are filled
        // before the next line passes mLightImg to the animator.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_ad_dark_cover, this, true));
        // The sweep moves from -500 px to StoragePaths.minCount in 1000 ms. Ten repeats in RESTART
        // mode give 11 passes, about 11 s, each starting again at -500.
        lightAnimator = ObjectAnimator.ofFloat(mLightImg, View.TRANSLATION_X, -500f, StoragePaths.minCount);
        lightAnimator.setDuration(1000);
        lightAnimator.setRepeatMode(ValueAnimator.RESTART);
        lightAnimator.setRepeatCount(10);
    }

    /**
     * skipDisabled is saved before the clickDisabled check. When clicks are disabled no listeners
     * are attached, so the skip corners cannot be tapped either.
     */
    public void bindClickListeners(boolean clickDisabled, boolean skipDisabled) {
        this.skipDisabled = skipDisabled;
        if (clickDisabled) return;

        mFirstClickLayout.setOnClickListener(this);
        mSecClickLayout.setOnClickListener(this);
        mThirdClickLayout.setOnClickListener(this);
        mForthClickLayout.setOnClickListener(this);
        mFifClickLayout.setOnClickListener(this);
        mTopRightView.setOnClickListener(this);
        mBottomRightView.setOnClickListener(this);
    }

    public void stopAnimations() {
        if (lightAnimator != null) lightAnimator.cancel();
        if (tipAnimation != null) tipAnimation.stop();
    }

    /**
     * This layout has one title view and it shows the sub title; mainTitle is not read. A blank
     * subTitle keeps the layout's own text.
     */
    public void setTitles(String mainTitle, String subTitle) {
        if (!StringUtils.isBlank(subTitle)) mTitleTxt.setText(subTitle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimTipImg != null) {
            // Assumes the tip image's drawable is an AnimationDrawable; another drawable type
            // throws ClassCastException.
            tipAnimation = (AnimationDrawable) mAnimTipImg.getDrawable();
            if (tipAnimation != null) {
                tipAnimation.start();
            }
        }
        if (lightAnimator != null) {
            lightAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the five click areas also arrive here and end with no action.
        if (v.getId() == R.id.top_right || v.getId() == R.id.bottom_right) {
            if (skipDisabled) return;
            if (skipListener != null) skipListener.onSkip();
        }
    }

    public void setIsFullscreen(boolean isFullscreen) {
        // The content layout must be a direct child of a ConstraintLayout for this cast.
        // Fullscreen picks indicator_bottom_margin, otherwise top_indicator_bottom_margin, both in
        // pixels.
        ConstraintLayout.LayoutParams p = (LayoutParams) mContentLayout.getLayoutParams();
        p.bottomMargin = context.getResources().getDimensionPixelSize(
                isFullscreen ? R.dimen.indicator_bottom_margin : R.dimen.top_indicator_bottom_margin);
        mContentLayout.setLayoutParams(p);
    }

    /**
     * A null listener is allowed; onClick checks for it.
     */
    public void setSkipListener(DarkSkipListener listener) {
        this.skipListener = listener;
    }
}
