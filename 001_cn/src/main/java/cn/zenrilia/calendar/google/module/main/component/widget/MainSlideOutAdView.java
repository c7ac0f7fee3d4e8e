/*
 * An ETADLayout ad view that inflates the slide-out ad layout and binds its views. When clicked it
 * slides itself upward once, but only if slideOutPending was set beforehand.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class MainSlideOutAdView extends ETADLayout {

    /**
     * Public flag that callers set to arm one slide. slideOut clears it, so later calls or clicks
     * do nothing until it is set again.
     */
    public boolean slideOutPending = false;
    @BindView(R.id.ad_cover_img)
    ImageView mAdCoverImg;
    @BindView(R.id.ad_type_img)
    ImageView mAdTypeImg;
    @BindView(R.id.ad_content_tv)
    TextView mAdContentTv;
    @BindView(R.id.tv_ad)
    TextView mTvAd;
    @BindView(R.id.close_ad_img)
    ImageView mCloseAdImg;
    @BindView(R.id.cl_ad_parent)
    ConstraintLayout mClAdParent;
    @BindView(R.id.native_ad_container)
    FrameLayout mNativeAdContainer;

    public MainSlideOutAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSlideOutAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = LayoutInflater.from(context).inflate(R.layout.view_slide_out_ad, this, true);
        ButterKnife.bind(this, root);
    }

    public void slideOut() {
        if (slideOutPending) {
            slideOutPending = false;
            float currentTranslationY = getTranslationY();
            // Animates upward by 500 px over 1000 ms from the current position: from translationY
            // 0 it ends at -500, and a second armed slide from there ends at -1000.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", currentTranslationY, currentTranslationY - 500);
            animator.setDuration(1000);
            animator.start();
        }
    }

    @OnClick
    public void onViewClicked() {
        slideOut();
    }
}
