/*
 * Lays a light cover over a splash ad: it inflates its own layout, plays a Lottie animation and
 * repeatedly pulses the click-ad layout while it is attached. The pulse is a loop between a
 * ScaleAnimation and a DelayedHandler. Attaching posts message 1 after 1000 ms, the handler starts
 * the pulse, and every pulse end posts message 1 again after 1200 ms. stopAnimations breaks the
 * loop by dropping pending messages and cancelling the pulse. Callers also set click handling,
 * titles, the bottom margin and a skip listener.
 */
package cn.zenrilia.calendar.google.common.splash;

import app.support.StringUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;

import cn.zenrilia.calendar.google.R;

import lib.android.support.os.handler.delay.DelayedHandler;

public class SplashLightCoverView extends ConstraintLayout implements View.OnClickListener {

    public interface LightSkipListener {
        void onSkip();
    }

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
    @BindView(R.id.click_ad_anim_view)
    LottieAnimationView mClickAdAnimView;
    @BindView(R.id.title_txt)
    TextView mTitleTxt;
    @BindView(R.id.sub_title_txt)
    TextView mSubTitleTxt;
    @BindView(R.id.click_ad_layout)
    RelativeLayout mClickAdLayout;


    /**
     * Built once in the constructor; the handler restarts this same instance for every pulse.
     */
    private ScaleAnimation pulseAnimation;
    private Context context;
    private LightSkipListener skipListener;
    private boolean skipDisabled;

    /**
     * The callback does not read the message, so any message delivered to this handler starts a
     * pulse.
     */
    private DelayedHandler animHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Null only before initPulseAnimation runs in the constructor.
            if (pulseAnimation != null)
                SplashLightCoverView.this.mClickAdLayout.startAnimation(pulseAnimation);
            return false;
        }
    });


    public SplashLightCoverView(Context context) {
        this(context, null);
    }

    public SplashLightCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashLightCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.layout_ad_light_cover, this, true));
        this.context = context;
        initPulseAnimation();
    }

    private void initPulseAnimation() {
        // Scales from 100% to 110% on both axes around the view's centre (pivot 0.5 of its own
        // size). A 100 ms duration with 3 repeats in REVERSE gives four legs (grow, shrink, grow,
        // shrink), so one pulse lasts about 400 ms and ends at normal size.
        pulseAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(100);
        pulseAnimation.setRepeatCount(3);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Queues the next pulse 1200 ms after this one ends. Each cycle therefore takes
                // about 1.6 s (400 ms pulse plus 1200 ms gap) until stopAnimations clears the
                // queue.
                if (animHandler != null) animHandler.sendEmptyMessageDelayed(1, 1200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Stops the Lottie animation, drops any pending pulse message so the loop is not restarted by
     * the handler, and cancels a pulse in progress.
     */
    public void stopAnimations() {
        if (mClickAdAnimView != null) mClickAdAnimView.cancelAnimation();
        if (animHandler != null) animHandler.removeCallbacksAndMessages(null);
        if (pulseAnimation != null) pulseAnimation.cancel();
    }

    /**
     * skipDisabled is kept even when clickDisabled returns early; in that case no view gets a
     * listener, including the skip corners.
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

    /**
     * A blank title keeps the text from the inflated layout, so the two titles can be set
     * independently.
     */
    public void setTitles(String mainTitle, String subTitle) {
        if (!StringUtils.isBlank(mainTitle)) {
            mTitleTxt.setText(mainTitle);
        }
        if (!StringUtils.isBlank(subTitle)) {
            mSubTitleTxt.setText(subTitle);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mClickAdAnimView != null) {
            mClickAdAnimView.playAnimation();
        }
        // The first pulse starts 1000 ms after attach; each attach posts its own message.
        if (animHandler != null) animHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onClick(View v) {
        // Only the two corner ids can trigger a skip; taps on the five click areas end here
        // without action.
        if (v.getId() == R.id.top_right || v.getId() == R.id.bottom_right) {
            if (skipDisabled) return;
            if (skipListener != null) skipListener.onSkip();
        }
    }

    public void setIsFullscreen(boolean isFullscreen) {
        // Unlike the dark covers, this margin moves the click-ad layout, which must be a direct
        // child of a ConstraintLayout for the cast to hold.
        ConstraintLayout.LayoutParams p = (LayoutParams) mClickAdLayout.getLayoutParams();
        p.bottomMargin = context.getResources().getDimensionPixelSize(
                isFullscreen ? R.dimen.indicator_bottom_margin : R.dimen.top_indicator_bottom_margin);
        mClickAdLayout.setLayoutParams(p);
    }

    public void setSkipListener(LightSkipListener listener) {
        this.skipListener = listener;
    }
}
