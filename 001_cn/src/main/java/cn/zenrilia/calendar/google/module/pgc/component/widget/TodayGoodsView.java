/*
 * A recommended-goods chip showing a title and a Lottie animation. setGoodsInfo cancels any
 * running reveal, then sets the text, the visibility and a click handler that opens the commodity.
 * showWithAnimation fades the view in, widens the title to dp_91, narrows it back to its last
 * measured width, and plays the Lottie animation when it gets there. Its start width comes from
 * the previous layout pass, so it gives the intended effect only after the title set by
 * setGoodsInfo has been laid out.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 每日视频推荐的商品
 */
public class TodayGoodsView extends RelativeLayout{

    @BindView(R.id.todayGoodsView_goodsTitleTxt)
    TextView mGoodsTitleTxt;

    @BindView(R.id.todayGoodsView_goodsAnimView)
    LottieAnimationView mGoodsAnimView;

    private Context context;

    /**
     * Kept so setGoodsInfo can cancel a width animation that is still running.
     */
    private ValueAnimator mWidthAnimator;

    public TodayGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_today_goods, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Copies pkg, awake_link and link into an AdDexBean and asks AdItemList for a launch intent.
     * It starts the intent if it names a component class or carries data with a non-blank scheme;
     * otherwise nothing happens.
     */
    private void openCommodity(VideoCommodity commodity,View v) {
        try {

            AdDexBean adDexBean = new AdDexBean();
            adDexBean.pkg = commodity.pkg;
            adDexBean.wakeUpLink = commodity.awake_link;
            adDexBean.actionUrl = commodity.link;
            Intent intent = AdItemList.buildAdIntent(context, adDexBean, 0x40, false,
                    false, false);
            if (null != intent && null != intent.getComponent() && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
                // setFlags replaces any flags the builder set; NEW_TASK is needed to start an
                // activity from a context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (null != intent && null != intent.getData() && !StringUtils.isBlank(intent.getData().getScheme())) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void showWithAnimation() {
        setAlpha(0f);

        // Measured width from the last layout pass, 0 if the title has never been measured.
        int fromWidth = mGoodsTitleTxt.getMeasuredWidth();
        final int toWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_91);

        final RelativeLayout.LayoutParams layoutParams = (LayoutParams) mGoodsTitleTxt.getLayoutParams();
        // The title is set to full width before the fade, so it appears wide and then narrows.
        layoutParams.width = toWidth;
        mGoodsTitleTxt.setLayoutParams(layoutParams);

        animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Needed because setGoodsInfo may have left the view INVISIBLE.
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // Example: at dp_91 = 273 px and a measured width of 150 px, the width
                        // steps from 273 down to 150 over 300 ms. It is created only at the end of
                        // the fade, so the two animations run one after the other.
                        ValueAnimator animator = ValueAnimator.ofInt(toWidth, fromWidth);
                        mWidthAnimator = animator;
                        animator.addUpdateListener(animation1 -> {
                            int currentWidth = (int) animation1.getAnimatedValue();
                            layoutParams.width = currentWidth;
                            mGoodsTitleTxt.setLayoutParams(layoutParams);

                            // ofInt ends exactly on fromWidth, so the Lottie view is reset to 0
                            // and playAnimation runs on the last frame.
                            if(currentWidth == fromWidth) {
                                mGoodsAnimView.setProgress(0f);
                                mGoodsAnimView.playAnimation();
                            }
                        });
                        animator.setDuration(300);
                        animator.start();
                    }
                })
                .start();
    }

    public void setGoodsInfo(VideoCommodity videoCommodity) {
        //stop show animation
        clearAnimation();
        animate().setListener(null);
        animate().cancel();
        // Restores full opacity when a fade is cut off partway.
        setAlpha(1f);
        if (mWidthAnimator != null) {
            mWidthAnimator.cancel();
            mWidthAnimator = null;
        }

        // A null or blank title stops after the reset, leaving the previous text, visibility and
        // click handler in place.
        if (null == videoCommodity || StringUtils.isBlank(videoCommodity.title)) {
            return;
        }

        //setting dynamic width
        final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.dp_91));
        // New params with WRAP_CONTENT width and a dp_91 height replace whatever width
        // showWithAnimation left behind.
        mGoodsTitleTxt.setLayoutParams(layoutParams);

        // The title field only gates the display. For example, a blank rec_desc shows unique
        // instead.
        mGoodsTitleTxt.setText(!StringUtils.isBlank(videoCommodity.rec_desc) ? videoCommodity.rec_desc : videoCommodity.unique);

        if (videoCommodity.hasAnim) {
            setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the chip's layout space while hiding it.
            setVisibility(INVISIBLE);
        }

        // Each call replaces the handler, so a tap opens the most recently set commodity.
        setOnClickListener(v -> openCommodity(videoCommodity,v));
    }
}
