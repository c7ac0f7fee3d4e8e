/*
 * Shows a scale-in praise button and, the first time ever, a guide banner that widens, slides two
 * text lines in, holds them, slides them out and shrinks away. show() scales the button in and
 * starts a looping hint timer. A tap plays a press pulse, scales the button out and then plays the
 * act Lottie animation; the end of that animation hides the view and notifies the PraiseListener.
 * hidePraiseView() hides without the act animation. The guide chain passes three dimension values
 * through nested update listeners, and each stage starts the next once its animated value reaches
 * its end.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;

import lib.android.support.os.handler.delay.DelayedHandler;

import com.airbnb.lottie.LottieAnimationView;

public class TodayPraiseViewNew extends ConstraintLayout {

    // region VIEW 视图组件

    @BindView(R.id.today_praise_act_anim)
    LottieAnimationView mPraiseActAnimView;
    @BindView(R.id.today_praise_click_anim)
    LottieAnimationView mPraiseClickAnimView;
    @BindView(R.id.today_praise_layout)
    RelativeLayout mPraiseLayout;
    @BindView(R.id.today_praise_guide_layout)
    LinearLayout mPraiseGuideLayout;
    @BindView(R.id.today_praise_guide_top_txt)
    TextView mPraiseGuideTopTxt;
    @BindView(R.id.today_praise_guide_bot_txt)
    TextView mPraiseGuideBotTxt;

    // endregion

    // region 数据

    // 第一次出现
    private boolean guideShown;
    /**
     * Scales mPraiseLayout from 0 to 1 on both axes over 300 ms; its listeners make the view
     * visible and arm the hint timer, then on end enable taps and run the one-time guide.
     */
    private AnimatorSet showAnimator;
    /**
     * Reverse of showAnimator. Its end listener is swapped on every startHideAnimation call and
     * cleared by show().
     */
    private AnimatorSet hideAnimator;
    /**
     * Press pulse from 1.0 to 0.8 and back about the center, 100 ms each way through one REVERSE
     * repeat, so about 200 ms pass before the hide starts.
     */
    private ScaleAnimation clickAnimation;
    /**
     * True only while a hide that must end INVISIBLE is running. It blocks repeat hidePraiseView()
     * calls and is cleared by show() or by that hide's end.
     */
    private boolean hiding;
    // 点赞事件回调
    private PraiseListener praiseListener;
    // 用于计算标签栏完全显示时的宽度
    private Context context;
    // 延迟定时器
    private DelayedHandler dismissTimer = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 257 plays the hint animation and re-posts itself, so once armed the hint
            // repeats every 4000 ms until a hide or detach clears the queue.
            if (257 == msg.what) {
                mPraiseClickAnimView.playAnimation();
                dismissTimer.sendEmptyMessageDelayed(257, 4000L);
            }
            // Returning false does not mark the message as consumed, per the Handler.Callback
            // contract.
            return false;
        }
    });

    // endregion

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-arms the hint loop after a reattach only when the view is visible, not in an
        // INVISIBLE-ending hide, and still tappable; a tapped button is disabled, so its loop
        // stays off.
        if (isShowing() && !hiding && mPraiseLayout.isEnabled()) {
            dismissTimer.sendEmptyMessageDelayed(257, 4000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending 257 message so the loop stops posting while detached.
        dismissTimer.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    // region 构造方法

    public TodayPraiseViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayPraiseViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取上下文
        this.context = context;

        // 首先初始化视图
        View rootView = LayoutInflater.from(context).inflate(2131493671, this, true);
        // Inflating with attachToRoot true returns this view, so the bindings resolve against its
        // own children.
        ButterKnife.bind(this, rootView);

        // Stored flag: once true, showAnimator's end never runs the guide again, including on
        // later launches.
        guideShown = AppSettings.getInstance(context).getBooleanByKey("today_praise_guide", false);

        // 初始化动画
        initAnimations();

        // 初始化隐藏
        setVisibility(View.INVISIBLE);
    }

    // endregion

    // region 内部功能方法

    private void animateGuideTexts(int from, int to, int width) {

        // 先滑出下方文字
        final LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) mPraiseGuideBotTxt.getLayoutParams();
        // Exit stage: the bottom line's left margin grows from 0 to width starting at 3100 ms, and
        // the top line's starting at 3200 ms. Each fades as 1 - margin/width. topParams holds the
        // bottom line's params and botParams the top line's.
        ValueAnimator topOffsetAnim = ValueAnimator
                .ofInt(0, width)
                .setDuration(400);
        topOffsetAnim.setInterpolator(new DecelerateInterpolator());
        topOffsetAnim.addUpdateListener(animation -> updateBotTxtMargin(topParams, width, animation));

        // 再滑出上方文字，完成后收缩外框
        final LinearLayout.LayoutParams botParams = (LinearLayout.LayoutParams) mPraiseGuideTopTxt.getLayoutParams();
        ValueAnimator botOffsetAnim = ValueAnimator
                .ofInt(0, width)
                .setDuration(400);
        botOffsetAnim.setInterpolator(new AccelerateInterpolator());
        // The top line's listener receives to and from swapped, so the shrink it triggers runs
        // from the wide width back to the start width.
        botOffsetAnim.addUpdateListener(animation -> updateTopTxtMargin(botParams, width, to, from, animation));

        // The 100 ms gap staggers the two lines. Both delays keep the full banner on screen for
        // just over three seconds after the bottom line lands.
        botOffsetAnim.setStartDelay(3200);

        topOffsetAnim.setStartDelay(3100);

        // 开始动画
        botOffsetAnim.start();
        topOffsetAnim.start();
    }

    private void initAnimations() {
        showAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mPraiseLayout, SCALE_X, 0.0f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mPraiseLayout, SCALE_Y, 0.0f, 1.0f);
        showAnimator.playTogether(scaleXAnim, scaleYAnim);
        showAnimator.setDuration(300);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
                // Arms the hint loop: the first hint comes 2000 ms after the scale-in starts, then
                // one every 4000 ms.
                dismissTimer.sendEmptyMessageDelayed(257, 2000L);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Taps are accepted only after the scale-in ends; onPraiseClick disables the
                // layout again.
                mPraiseLayout.setEnabled(true);
                // Runs on the first show only. The flag is set in memory and in AppSettings before
                // any later show reads it.
                if (!guideShown) {
                    guideShown = true;
                    showGuideLayout();
                    AppSettings.getInstance(context).putBooleanValue("today_praise_guide", true);
                }
            }
        });

        hideAnimator = new AnimatorSet();
        ObjectAnimator endScaleXAnim = ObjectAnimator.ofFloat(mPraiseLayout, SCALE_X, 1.f, 0.f);
        ObjectAnimator endScaleYAnim = ObjectAnimator.ofFloat(mPraiseLayout, SCALE_Y, 1.f, 0.f);
        hideAnimator.playTogether(endScaleXAnim, endScaleYAnim);
        hideAnimator.setDuration(300);

        clickAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        clickAnimation.setDuration(100);
        clickAnimation.setRepeatCount(1);
        clickAnimation.setRepeatMode(Animation.REVERSE);
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the guide banner as soon as the pulse begins.
                hideGuideLayout();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // false means this hide leaves the view visible so the act animation can still
                // play; the act animation's end listener makes the view INVISIBLE instead.
                startHideAnimation(false);
                // Rewinds to progress 0 before playing, so each tap plays the act animation in
                // full.
                mPraiseActAnimView.postDelayed(() -> resetPraiseAnim(), 200);
            }

            private void resetPraiseAnim() {
                mPraiseActAnimView.setProgress(0.0f);
                mPraiseActAnimView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Registered once, so every act animation's end hides the view. The listener is notified
        // and the click logged only when a listener is set.
        mPraiseActAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                if (praiseListener != null) {
                    praiseListener.onPraiseDismissed();
                    AdEventLogger.logEvent("click", -1014L, 64);
                }
            }
        });

    }

    /**
     * Passing true marks this hide as ending INVISIBLE; passing false only scales the button out.
     * Either way the hint loop is stopped and the hint animation is rewound to frame 0.
     */
    private void startHideAnimation(final boolean remimifyOnFinished) {
        if (remimifyOnFinished) {
            hiding = true;
        }
        hideAnimator.start();
        dismissTimer.removeCallbacksAndMessages(null);
        mPraiseClickAnimView.cancelAnimation();
        mPraiseClickAnimView.setProgress(0.0f);
        // Listeners are replaced on each call, so the end handler uses this call's flag, or an
        // external hide still in progress.
        hideAnimator.removeAllListeners();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (remimifyOnFinished || hiding) {
                    hiding = false;
                    setVisibility(INVISIBLE);
                }
            }
        });
    }

    /**
     * Places the bottom line at the animated margin and fades it linearly. With xOffset 60, a
     * margin of 15 gives alpha 0.75 and a margin of 60 gives 0.
     */
    private void updateBotTxtMargin(LinearLayout.LayoutParams layoutParams, int xOffset, ValueAnimator animation) {
        layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
        mPraiseGuideBotTxt.setLayoutParams(layoutParams);
        mPraiseGuideBotTxt.setAlpha(1.0f - layoutParams.leftMargin * 1.0f / xOffset);
    }

    /**
     * Applies the shrinking width and hides the banner once the width reaches the value passed as
     * to, which is the collapsed width.
     */
    private void updateGuideLayoutWidth(ViewGroup.LayoutParams fParams, int to, ValueAnimator animation1) {
        fParams.width = (Integer) animation1.getAnimatedValue();
        mPraiseGuideLayout.setLayoutParams(fParams);
        if (to == fParams.width) {
            mPraiseGuideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same slide-and-fade for the top line. On reaching the full offset, it starts a 300 ms shrink
     * from from to to after a 300 ms delay; the caller passes the wide width as from.
     */
    private void updateTopTxtMargin(LinearLayout.LayoutParams tParams, int height, int from, int to, ValueAnimator animation) {

        tParams.leftMargin = (Integer) animation.getAnimatedValue();
        mPraiseGuideTopTxt.setLayoutParams(tParams);
        mPraiseGuideTopTxt.setAlpha(1.0f - tParams.leftMargin * 1.0f / height);

        // 文字完全滑出后收缩外框
        if (tParams.leftMargin == height) {

            // 收缩外框的动画
            final ViewGroup.LayoutParams fParams = mPraiseGuideLayout.getLayoutParams();
            ValueAnimator expandAnim = ValueAnimator
                    .ofInt(from, to)
                    .setDuration(300);
            expandAnim.setInterpolator(new AccelerateInterpolator());
            expandAnim.addUpdateListener(animation1 -> updateGuideLayoutWidth(fParams, to, animation1));
            expandAnim.setStartDelay(300);
            expandAnim.start();
        }
    }

    /**
     * Entry fade for the top line: the margin runs from the offset down to 0, so alpha rises from
     * 0 to 1.
     */
    private void updateTopTxtOffset(LinearLayout.LayoutParams layoutParams, int xOffset, ValueAnimator animation) {
        layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
        mPraiseGuideTopTxt.setLayoutParams(layoutParams);
        mPraiseGuideTopTxt.setAlpha(1.0f - layoutParams.leftMargin * 1.0f / xOffset);
    }

    /**
     * Entry for the bottom line. It starts 100 ms after the top line and both last 400 ms, so its
     * margin reaching 0 means both lines are in place, and that frame starts the exit stage.
     */
    private void updateBotTxtThenGuide(LinearLayout.LayoutParams lParams, int xOffset, int yOffset, int height, ValueAnimator animation1) {
        lParams.leftMargin = (Integer) animation1.getAnimatedValue();
        mPraiseGuideBotTxt.setLayoutParams(lParams);
        mPraiseGuideBotTxt.setAlpha(1.0f - lParams.leftMargin * 1.0f / xOffset);

        // 文字滑入完成，开始收起动画
        if (lParams.leftMargin == 0) {
            // In this call, yOffset is the collapsed width, height is the expanded width and
            // xOffset is the text slide distance, as traced from showGuideLayout.
            animateGuideTexts(yOffset, height, xOffset);
        }
    }

    /**
     * Grows the banner width. Here xOffset is the expanded width and yOffset the slide distance;
     * the frame whose width equals xOffset starts both lines sliding in.
     */
    private void expandGuideLayout(ViewGroup.LayoutParams params, int xOffset, int yOffset, int height, ValueAnimator animation) {

        params.width = (Integer) animation.getAnimatedValue();
        mPraiseGuideLayout.setLayoutParams(params);

        // 展开到最大宽度后，开始滑入文字
        if (params.width == xOffset) {

            final LinearLayout.LayoutParams tParams = (LinearLayout.LayoutParams) mPraiseGuideTopTxt.getLayoutParams();
            ValueAnimator topOffsetAnim = ValueAnimator
                    .ofInt(yOffset, 0)
                    .setDuration(400);
            topOffsetAnim.setInterpolator(new AccelerateInterpolator());
            topOffsetAnim.addUpdateListener(animation1 -> updateTopTxtOffset(tParams, yOffset, animation1));

            final LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mPraiseGuideBotTxt.getLayoutParams();
            ValueAnimator botOffsetAnim = ValueAnimator
                    .ofInt(yOffset, 0)
                    .setDuration(400);
            botOffsetAnim.setInterpolator(new AccelerateInterpolator());
            botOffsetAnim.addUpdateListener(animation1 -> updateBotTxtThenGuide(lParams, yOffset, height, xOffset, animation1));

            // 开始动画
            topOffsetAnim.setStartDelay(100);
            // The bottom line starts 100 ms after the top one and so finishes last.
            botOffsetAnim.setStartDelay(200);
            topOffsetAnim.start();
            botOffsetAnim.start();
        }
    }

    // endregion

    // region 事件回调

    @OnClick(R.id.today_praise_layout)
    public void onPraiseClick() {
        // Disabling blocks further taps. It also keeps onAttachedToWindow from re-arming the hint
        // loop until the next show enables the layout again.
        mPraiseLayout.setEnabled(false);
        mPraiseLayout.startAnimation(clickAnimation);
    }

    // endregion

    // region 外部功能方法

    public void hideGuideLayout() {
        mPraiseGuideLayout.setVisibility(GONE);
    }

    public void hidePraiseView() {
        // Ignores repeat calls while an INVISIBLE-ending hide is running.
        if (hiding) return;
        startHideAnimation(true);
    }

    public boolean isShowing() {
        // INVISIBLE counts as not showing, and the constructor leaves the view in that state.
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // The old end listener is removed before cancel(), because cancelling an AnimatorSet
        // delivers onAnimationEnd, which would otherwise make the view INVISIBLE under the new
        // show.
        hideAnimator.removeAllListeners();
        hideAnimator.cancel();
        hiding = false;
        setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    public void showGuideLayout() {
        // 定义标签栏缓动动画属性
        final int from = context.getResources().getDimensionPixelSize(2131165275);
        final int to = context.getResources().getDimensionPixelSize(2131165367);
        final int height = context.getResources().getDimensionPixelSize(2131165331);
        // 扩宽外框的动画
        final ViewGroup.LayoutParams params = mPraiseGuideLayout.getLayoutParams();
        ValueAnimator expandAnim = ValueAnimator
                .ofInt(from, to)
                .setDuration(200);
        expandAnim.setInterpolator(new AccelerateInterpolator());
        // The arguments are reordered: expandGuideLayout receives to as xOffset, height as yOffset
        // and from as height.
        expandAnim.addUpdateListener(animation -> expandGuideLayout(params, to, height, from, animation));

        // 添加动画监听
        expandAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The banner becomes visible only when the 500 ms delay ends and the widening
                // begins.
                mPraiseGuideLayout.setVisibility(VISIBLE);
            }
        });

        expandAnim.setStartDelay(500);
        expandAnim.start();
    }

    public void setPraiseListener(PraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    // endregion

    // region 事件回调

    public interface PraiseListener {
        void onPraiseDismissed();
    }

    // endregion
}
