/*
 * Shows one ad card on the almanac screen and keeps it hidden until there is something to show. A
 * caller first passes the ad to setAdData, which also registers this view as the loader's
 * callback, and then calls showAd. showAd either renders the ad itself through displayAd or asks
 * InteractionAdLoader for a feed, whose result comes back through onFeedResult. lastShowTime
 * throttles reloads: inside the refresh interval only exposure is rechecked, and a click or
 * clearAd sets it to zero so the next showAd loads again.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.image.glide.ImageLoaderHolder;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

public class CalendarAlmanacAdView extends ETADCardView implements InteractionAdLoader.Callback {
    private Context mContext;

    @BindView(R.id.ks_ad_img)
    ImageView mAdImg;

    @BindView(R.id.ks_ad_txt)
    TextView mAdTxt;

    @BindView(R.id.ks_ad_tag_img)
    ImageView mAdTagImg;

    @BindView(R.id.ks_native_ad_container)
    FrameLayout mNativeAdContainer;

    @BindView(R.id.ks_ad_media_content_layout)
    FrameLayout mMediaContentLayout;

    @BindView(R.id.ks_ad_tag_txt)
    TextView mAdTagTxt;

    @BindView(R.id.ks_ad_download_txt)
    TextView mAdDownloadTxt;

    private InteractionAdLoader adPresenter;
    /**
     * Time in milliseconds of the last load. At 0 the next showAd always loads, because the
     * difference from the current time then equals the current time.
     */
    private long lastShowTime;
    /**
     * Set by displayAd and read by onFeedResult to decide whether a feed result may hide the card.
     */
    private boolean adShown;

    private AdDexBean adData;

    public CalendarAlmanacAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarAlmanacAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_almanac_ad_view, this, true);
        // Binding must follow inflation so the annotated fields resolve against the views just
        // added to this card.
        ButterKnife.bind(this, view);
        setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.themeColorBackground));
        setCardElevation(0);
        setRoundLayoutRadius(mContext.getResources().getDimensionPixelSize(R.dimen.dayfun_ad_layout_corner_size));
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException while the view is constructed.
        adPresenter = new InteractionAdLoader((Activity) context);
        // The card starts hidden, and only displayAd makes it visible.
        setVisibility(GONE);
    }

    private void bindAdData(AdDexBean adItemBean) {
        if (adItemBean != null) {
            //广告图片
            ImageLoaderHolder.getInstance().displayDefault(mContext, mAdImg, adItemBean.iconUrl);
            //广告标题
            mAdTxt.setText(adItemBean.title);
            //广告标签
            mAdTagImg.setVisibility(View.GONE);
            // A blank label hides the tag text rather than showing an empty tag.
            if (StringUtils.isBlank(adItemBean.adLabel)) {
                mAdTagTxt.setVisibility(GONE);
            } else {
                mAdTagTxt.setVisibility(VISIBLE);
                mAdTagTxt.setText(adItemBean.adLabel);
            }
            //广告下载按钮
            mAdDownloadTxt.setVisibility(View.GONE);

            // This replaces any earlier listener, so a click acts on the ad bound most recently.
            setOnClickListener(view -> onAdClicked(adItemBean, view));
        }
    }

    private boolean shouldSkipAd(AdDexBean ad) {
        return true;
    }

    private void onAdClicked(AdDexBean adItemBean, View view) {
        AdItemList.showAd(mContext, adItemBean, 99);
        reportClick();
        // Zeroing the timestamp makes the next showAd reload instead of only rechecking exposure.
        resetLastShowTime();
    }

    private void resetLastShowTime() {
        lastShowTime = 0;
    }

    public void showAd() {
        if ( shouldSkipAd(this.adData) || adData == null || adPresenter == null) {
            setVisibility(GONE);
            return ;
        }
        // 如果小于刷新时间间隔，只进行曝光
        if (System.currentTimeMillis() - lastShowTime < FortuneManager.getInstance().getRefreshInterval()) {
            // Taken when the last load is newer than the refresh interval. For example, with an
            // interval of 60000 ms and a load 30000 ms ago, 30000 < 60000, so nothing reloads.
            checkExposure(0, StoragePaths.maxCount);
            return ;
        }
        //黄历原生广告自己的渲染
        if (StringUtils.equalsContent(adData.key, "huangli_right_banner")) {
            // This key is rendered straight from the bean without going through the loader.
            displayAd(adData);
        } else {
            if (adPresenter != null) {
                // The loader answers through onFeedResult, which works only after setAdData has
                // registered this view as the callback.
                adPresenter.loadFeed(adData);
            }
        }
        // The time is stamped after either branch, so the throttle starts even if the feed later
        // returns nothing.
        lastShowTime = System.currentTimeMillis();
    }

    public void clearAd() {
        // Hiding the card and zeroing the timestamp make the next showAd do a full load.
        setVisibility(GONE);
        resetLastShowTime();
    }

    public void setAdData(AdDexBean adData) {
        if (shouldSkipAd(adData)) {
            setVisibility(GONE);
            return;
        }
        this.adData = adData;
        setContentInfo(adData.id, 13, adData.anchorFlag);
        adPresenter.setCallback(this);
    }

    // 广告未展示时隐藏
    @Override
    public void onFeedResult(String thirdPartyCode, String nativeAdCode) {
        // adShown stays true once displayAd has run, so a later feed result cannot hide an ad that
        // is already on screen.
        if (!adShown) {
            setVisibility(GONE);
        }
    }

    public void displayAd(AdDexBean adItemBean) {
        // The next line reads the stored adData, not the argument, so setAdData must have stored
        // an ad first or it throws NullPointerException.
        adShown = true;
        //广告曝光
        setThirdPartyUrls(adData.viewOther, adData.clickOther);
        setVisibility(VISIBLE);
        bindAdData(adItemBean);
        // Exposure is checked only after the card is visible and its views are bound.
        checkExposure(0, StoragePaths.maxCount);
    }
}
