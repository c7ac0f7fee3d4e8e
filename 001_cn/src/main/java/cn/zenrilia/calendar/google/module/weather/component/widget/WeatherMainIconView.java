/*
 * Card-styled ad slot for the weather main screen. The constructor inflates the ad layout into
 * this card, binds the image, tag, container and text views through ButterKnife, makes the card
 * transparent and flat with rounded corners, and starts it hidden. As an InteractionAdLoader
 * callback, onFeedResult hides the card again whenever adReady is false.
 */
package cn.zenrilia.calendar.google.module.weather.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

public class WeatherMainIconView extends ETADCardView implements InteractionAdLoader.Callback {

    private Context mContext;
    private boolean adReady;

    @BindView(R.id.ad_img)
    ImageView mAdImg;
    @BindView(R.id.ad_tag_img)
    ImageView mAdTagImg;
    @BindView(R.id.native_ad_container)
    FrameLayout mNativeAdContainer;
    @BindView(R.id.ad_tag_txt)
    TextView mAdTagTxt;
    @BindView(R.id.ad_download_txt)
    TextView mAdDownloadTxt;

    public WeatherMainIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherMainIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with attachToRoot true adds the layout as a child of this card, and
        // ButterKnife binds the fields against that inflated root, so the @BindView fields are
        // filled once the constructor returns.
        ButterKnife.bind(this, LayoutInflater.from(context)
                .inflate(R.layout.layout_weather_main_icon_ad, this, true));
        setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
        setCardElevation(0);
        // The corner radius is the dp_14 dimension in pixels, passed to the rounding support of
        // the ETADCardView base.
        setRoundLayoutRadius(context.getResources().getDimensionPixelSize(R.dimen.dp_14));
        Activity mActivity = (Activity) context;
        setVisibility(View.GONE);
    }

    @Override
    public void onFeedResult(String adId, String adSource) {
        if (!adReady) {
            setVisibility(View.GONE);
        }
    }
}
