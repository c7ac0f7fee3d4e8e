/*
 * Displays a rounded, flat ad card for the floor slot, and the card starts hidden. The constructor
 * inflates the floor layout, binds its views through Butter Knife, and applies the theme
 * background, zero elevation and the floor corner radius. As an InteractionAdLoader callback,
 * onFeedResult hides the card whenever adShown is false.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

public class CalendarFloorAdView extends ETADCardView implements InteractionAdLoader.Callback {
    private Context mContext;
    @BindView(R.id.ks_ad_img)
    RoundedImageView mAdImg;

    @BindView(R.id.ks_ad_txt)
    TextView mAdTxt;

    @BindView(R.id.ks_ad_tag_img)
    ImageView mAdTagImg;

    @BindView(R.id.ks_ad_tag_txt)
    TextView mAdTagTxt;

    @BindView(R.id.ks_ad_download_txt)
    TextView mAdDownloadTxt;

    /**
     * Read by onFeedResult; while it is false, every feed result hides the card.
     */
    private boolean adShown;

    public CalendarFloorAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarFloorAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_floor_ad_view, this, true);
        // Binding must follow inflation so the annotated fields resolve against the views just
        // added.
        ButterKnife.bind(this, view);
        setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.themeColorBackground));
        setCardElevation(0);
        // The radius comes from the floor-specific dimension, not the one used by the almanac ad
        // card.
        setRoundLayoutRadius(mContext.getResources().getDimensionPixelSize(R.dimen.floor_ad_layout_corner_size));
        Activity activity = (Activity) context;
        // The card stays hidden until other code makes it visible.
        setVisibility(GONE);
    }

    // 广告未展示时隐藏
    @Override
    public void onFeedResult(String thirdPartyCode, String nativeAdCode) {
        if (!adShown) {
            setVisibility(GONE);
        }
    }
}
