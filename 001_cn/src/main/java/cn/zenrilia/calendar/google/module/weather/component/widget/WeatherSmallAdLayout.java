/*
 * Shows an ad area beneath the weather content and handles the user closing it. The constructor
 * inflates the layout into this view, binds the child fields, sizes the ad image and starts with
 * the whole layout hidden. A feed result callback hides the layout unless adShown is set. A click
 * on either close button hides the layout directly when the user is logged in and the promotion
 * window is open. Otherwise it shows a VIP guide in the native ad container, and that guide's
 * listener hides the layout.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

public class WeatherSmallAdLayout extends LinearLayout implements InteractionAdLoader.Callback {

    /**
     * Kept for inflating the layout, for the login check and for building the guide view on a
     * close click.
     */
    private Context mContext;

    @BindView(R.id.ad_layout)
    ETADLayout mAdLayout;
    @BindView(R.id.ad_img)
    ETNetworkImageView mAdImg;
    @BindView(R.id.ad_logo_img)
    ETNetworkImageView mAdLogoImg;
    @BindView(R.id.ad_close_img)
    ImageView mAdCloseImg;
    @BindView(R.id.ad_txt)
    TextView mAdTxt;
    @BindView(R.id.native_ad_container)
    FrameLayout mNativeAdContainer;

    @BindView(R.id.ad_one_pic_layout)
    RelativeLayout mAdOnePicLayout;

    @BindView(R.id.ll_three_pic_parent)
    LinearLayout mLlThreePicParent;
    @BindView(R.id.tv_three_pic_ad_title)
    TextView mTvThreePicAdTitle;
    @BindView(R.id.et_img_1)
    ETNetworkImageView mEtImg1;
    @BindView(R.id.et_img_2)
    ETNetworkImageView mEtImg2;
    @BindView(R.id.et_img_3)
    ETNetworkImageView mEtImg3;
    @BindView(R.id.ad_logo_three_pic_img)
    ETNetworkImageView mAdLogoThreePicImg;
    @BindView(R.id.ad_tag_txt)
    TextView mAdTagTxt;

    @BindView(2131296819)
    TextView mBigAdTagTxt;

    /**
     * Created on the first close click that needs it and reused afterwards, so its setup runs only
     * once.
     */
    VipGuideView vipGuideView;

    /**
     * Read only by onFeedResult. While it is false, every feed result hides the layout.
     */
    private boolean adShown;

    public WeatherSmallAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherSmallAdLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mContext = context;
        // With attachToRoot set to true, the inflated children are added to this layout, and
        // ButterKnife then fills the bound fields from them.
        ButterKnife.bind(this, LayoutInflater.from(mContext).inflate(2131493694, this, true));
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other kind of context.
        Activity activity = (Activity) context;
        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) mAdImg.getLayoutParams();
        // The width is 26% of StoragePaths.minCount, and the cast truncates it. For example, 1080
        // × 0.26 = 280.8 gives a width of 280.
        adLayoutParams.width = (int) (StoragePaths.minCount * 0.26f);

        setVisibility(GONE);
    }

    /**
     * Both arguments are ignored. Only the adShown flag decides whether the layout is hidden.
     */
    @Override
    public void onFeedResult(String feedId, String adRaw) {
        if(!adShown){
            setVisibility(GONE);
        }
    }

    /**
     * Passed to the guide view as its listener, so the guide can collapse this layout.
     */
    private void hideAd(){
        setVisibility(GONE);
    }

    @OnClick({R.id.ad_close_img, R.id.ad_close_three_pic_img})
    public void onViewClicked(View v) {
        int id = v.getId();
        // Both close buttons are routed here, and any other id does nothing.
        if (id == R.id.ad_close_img || id == R.id.ad_close_three_pic_img) {
            // The guide is shown when the user is not logged in or the promotion window is closed.
            // Only a logged-in user with the window open gets the layout hidden directly.
            if (!SinaLoginChecker.isLoggedIn(mContext) || !FortuneManager.getInstance().isPromotionWindowOpen()) {
                if (vipGuideView == null) {
                    vipGuideView = new VipGuideView(mContext);
                    // These tracking values and the "weather" source are fixed for every guide
                    // created from this layout.
                    vipGuideView.setTrackInfo(-11, 57, 2);
                    vipGuideView.setFrom("weather");
                    vipGuideView.setVipGuideListener(this::hideAd);
                    vipGuideView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ff2c3040));
                }
                // The guide is shown inside the native ad container, in the ad's place, rather
                // than removing the layout right away.
                vipGuideView.showIn(mNativeAdContainer, false);
            } else {
                setVisibility(GONE);
            }
        }
    }
}
