/*
 * Declares the ad-related child views of a dialog as ButterKnife-bound fields;
 * TodayFirstLaunchDialog_ViewBinding fills them from the view tree and clears them on unbind, so
 * they are null before binding and again after unbind.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class TodayFirstLaunchDialog extends Dialog {
    /**
     * The fields are package-private rather than private because the binder in the same package
     * assigns them directly.
     */
    @BindView(R.id.cl_ad_parent)
    ConstraintLayout mClAdParent;
    @BindView(R.id.nativeAdContainer)
    FrameLayout mNativeAdContainer;
    @BindView(R.id.tv_watch_more)
    TextView mTvWatchMore;
    @BindView(R.id.img_ad_type)
    ImageView mAdTypeImg;
    @BindView(R.id.round_img_ad_cover)
    RoundedImageView mRoundImgAdCover;
    @BindView(R.id.ad_content_tv)
    TextView mAdContentTv;
    @BindView(R.id.img_close)
    ImageView mImgClose;
    @BindView(R.id.ad_layout)
    ETADLayout etAdLayout;

    protected TodayFirstLaunchDialog() {
        super(null);
    }

}
