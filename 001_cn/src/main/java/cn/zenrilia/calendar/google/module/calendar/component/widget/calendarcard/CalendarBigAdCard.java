/*
 * Shows one large-image feed ad inside a calendar card and expands or collapses its container to
 * match. setCardData stores the card and then calls loadAd, either at once or after a posted
 * visibility check. loadAd reads the ad settings from the card's CalendarCardAdBean and throttles
 * repeat requests with lastAdRequestTime. It then either binds ready ad data directly or asks
 * InteractionAdLoader, whose callbacks arrive in onFeedAdLoaded or onFeedResult. The loading and
 * bound flags live on that shared bean, so a card whose ad is already bound only refreshes
 * impressions instead of requesting again.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.core.log.Logger;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardAdBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日历页中展示大图信息流广告的卡片。
 */
public class CalendarBigAdCard extends ETADLayout implements InteractionAdLoader.Callback {

    private Context mContext;

    @BindView(R.id.mNativeAdContainer)
    FrameLayout mNativeAdContainer;
    @BindView(R.id.mBigAdLayout)
    ETADLayout mBigAdLayout;
    @BindView(R.id.mMediaContentLayout)
    FrameLayout mMediaContentLayout;
    @BindView(R.id.mBigAdTxt)
    TextView mBigAdTxt;
    @BindView(R.id.mBigAdImg)
    ImageView mBigAdImg;
    @BindView(R.id.mBigAdLogoImg)
    ImageView mBigAdLogoImg;
    @BindView(R.id.mBigAdSourceTxt)
    TextView mBigAdSourceTxt;
    @BindView(R.id.mBigAdTagTxt)
    TextView mBigAdTagTxt;
    @BindView(R.id.mBigAdDownloadTxt)
    TextView mBigAdDownloadTxt;
    @BindView(R.id.mBigAdImgLayout)
    CardView mBigAdImgLayout;
    @BindView(R.id.mAdCloseImg)
    ImageView mAdCloseImg;

    /**
     * Set by setCardData; loadAd, onFeedAdLoaded and trackAdImpression cast its data to
     * CalendarCardAdBean, and any exception that raises is caught and logged.
     */
    private CalendarCardBean card;
    private InteractionAdLoader adLoader;
    VipGuideView vipGuideView;

    /**
     * Epoch millis of the last load; zero disables throttling, and collapseAdContainer, ad clicks
     * and setCardData with a null card or ad-free mode all set it back to zero.
     */
    private long lastAdRequestTime;

    private int imageHeight;

    /**
     * Copied from the configured ad in loadAd just before reportAdEvent hands it to mBigAdLayout.
     */
    private long adRecordId;
    private AdBase currentAd;
    /**
     * Set true on the first successful bind and never cleared here, so a later failure in
     * onFeedResult leaves an ad that is already shown in place.
     */
    private boolean adBound;

    public CalendarBigAdCard(Context context) {
        this(context, null);
    }

    public CalendarBigAdCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarBigAdCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        // Inflates the layout into this view and fills the bound fields; every line after this
        // depends on those fields being set.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.card_calendar_big_ad, this, true));

        // The cast requires the context to be an Activity; any other context makes the constructor
        // throw ClassCastException.
        adLoader = new InteractionAdLoader((Activity) context);
        adLoader.setCallback(this);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBigAdImgLayout.getLayoutParams();
        // Height is 9/16 of minCount minus the minimum_margin dimension; for example, minCount
        // 1080 and a margin of 32 px give (1080 - 32) * 0.5625 = 589.5, truncated to 589.
        imageHeight = (int) ((StoragePaths.minCount - mContext.getResources().getDimensionPixelSize(R.dimen.minimum_margin)) * 0.5625F);
        layoutParams.height = imageHeight;
        // The container starts collapsed until an ad binds.
        collapseAdContainer();
    }

    /**
     * Failure path: clears the loading flag so a later loadAd can retry, and collapses the
     * container only if no ad has been bound yet.
     */
    @Override
    public void onFeedResult(String stage, String msg) {
        if (card != null && card.data instanceof CalendarCardAdBean) {
            ((CalendarCardAdBean) card.data).isLoadingAd = false;
        }
        if (!adBound) {
            collapseAdContainer();
        }
        Logger.e("CalendarBigAdCard get feed ad failed, msg is " + msg);
    }

    /**
     * Success path, reached from the loader callback or directly from loadAd: it records the ad on
     * the bean so later loadAd calls skip requests, then binds it. It expands the container only
     * when the ad is an AdWrapper.
     */
    public void onFeedAdLoaded(AdBase appData) {
        try {
            verifyCurrentAd();
            if (card != null && card.data != null) {
                // Unchecked cast; a bean of another type throws here and the catch below only
                // logs, leaving the views untouched.
                CalendarCardAdBean cardAdBean = (CalendarCardAdBean) card.data;
                cardAdBean.mAdsBean = appData;
                cardAdBean.hasBindAd = true;
                cardAdBean.isLoadingAd = false;
            }
            currentAd = appData;
            adBound = true;

            VipGuideView vipGuideView1 = vipGuideView;
            if (vipGuideView1 != null) {
                vipGuideView1.scheduleAutoDismiss(false);
            }

            mBigAdImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBigAdImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            Logger.d("onGetFeedAdSuccess " + appData);
            if (appData instanceof AdWrapper) {
                showAdContainer();
                AdWrapper adWrapper = (AdWrapper) appData;
                bindFeedAd(adWrapper);
            } else {
                collapseAdContainer();
            }
            // Runs for both the expanded and collapsed cases, on this card and on the inner ad
            // layout.
            AdLayoutHelper.updateAllAdViews(this, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mBigAdLayout, 0, StoragePaths.maxCount);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }


    /**
     * Fills the ad views from the wrapper; a null wrapper leaves them unchanged.
     */
    private void bindFeedAd(final AdWrapper adWrapper) {
        if (adWrapper != null) {
            List<String> imgList = adWrapper.getImageArray();

            mBigAdLayout.setVisibility(View.VISIBLE);

            // Uses the first entry of the image list when there is one, otherwise falls back to
            // the single image URL.
            if (imgList == null || imgList.isEmpty()) {
                ImageLoaderHolder.getInstance().displayDefault(mContext, mBigAdImg, adWrapper.getImgUrl());
            } else {
                ImageLoaderHolder.getInstance().displayDefault(mContext, mBigAdImg, imgList.get(0));
            }

            mBigAdTxt.setText(adWrapper.getDesc());
            mBigAdSourceTxt.setText(adWrapper.getTitle());

            mBigAdLogoImg.setVisibility(View.VISIBLE);

            // A blank source icon falls back to the bundled ad icon so the logo slot is never
            // empty.
            if (StringUtils.isBlank(adWrapper.getSourceIcon())) {
                mBigAdLogoImg.setImageResource(R.drawable.ic_app_icon_ad);
            } else {
                ImageLoaderHolder.getInstance().displayDefault(mContext, mBigAdLogoImg, adWrapper.getSourceIcon());
            }

            mBigAdTagTxt.setText(R.string.ad_txt);

            // The download label appears only for app ads.
            mBigAdDownloadTxt.setVisibility(adWrapper.isAPP() ? View.VISIBLE : View.GONE);

            // Clicks go through onAdClicked so the inner layout reports its pending event and the
            // throttle resets.
            mBigAdLayout.setOnClickListener(view -> onAdClicked(adWrapper, view));
            mBigAdLayout.exposureTracker = adWrapper;
        }
    }

    /**
     * Shrinks the container to a 1 px, invisible strip instead of removing it. It also clears the
     * throttle so the next loadAd can request right away.
     */
    private void collapseAdContainer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNativeAdContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = 1;
        params.topMargin = 0;
        mNativeAdContainer.setVisibility(View.INVISIBLE);
        mNativeAdContainer.setLayoutParams(params);
        mNativeAdContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        lastAdRequestTime = 0;
    }

    /**
     * Forwards the click to the ad, then reports the inner layout's pending event and clears the
     * throttle.
     */
    private void onAdClicked(AdWrapper adWrapper, View mView) {
        adWrapper.onClicked(mView);
        mBigAdLayout.reportPendingEvent();
        resetLastAdRequestTime();
    }

    /**
     * With a card, the card's module_type goes in as a "task" JSON extra through setAdInfo;
     * without one, setAdBase is called with no extra. In both cases the inner layout then receives
     * adRecordId.
     */
    private void reportAdEvent() {
        try {
            JSONObject jsonObject = null;
            if (card != null) {
                jsonObject = new JSONObject();
                jsonObject.put("task", card.module_type);
            }
            if (jsonObject != null) {
                setAdInfo(-1, 88, 0, jsonObject.toString());
            } else {
                setAdBase(-1, 88, 0);
            }
            mBigAdLayout.setAdBase(adRecordId, 99, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses collapseAdContainer: full width, wrap-content height, a top margin and the selector
     * background.
     */
    private void showAdContainer() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNativeAdContainer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.normal_margin);
        mNativeAdContainer.setVisibility(View.VISIBLE);
        mNativeAdContainer.setLayoutParams(params);
        mNativeAdContainer.setBackgroundResource(R.drawable.selector_tab_bg);
    }

    private void resetLastAdRequestTime() {
        lastAdRequestTime = 0;
    }

    private void hideAd() {
        collapseAdContainer();
    }

    /**
     * Tapping the close button only collapses the container; the bound flags stay set, so a later
     * loadAd does not request again.
     */
    @OnClick(R.id.mAdCloseImg)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.mAdCloseImg) {
            hideAd();
        }
    }

    /**
     * Guards are checked in order: no card or ad-free mode collapses; missing ad config returns;
     * an already bound ad only refreshes impressions; an ongoing load returns; a call inside the
     * refresh interval returns.
     */
    public void loadAd() {
        try {
            if (card == null || ViewUtils.isAdFree()) {
                collapseAdContainer();
                return;
            }
            CalendarCardAdBean cardAdBean = (CalendarCardAdBean) card.data;
            if (cardAdBean == null || cardAdBean.ad == null) {
                return;
            }
            if (cardAdBean.hasBindAd) {
                trackAdImpression();
                return;
            }
            if (cardAdBean.isLoadingAd) {
                return;
            }
            // For example, with a 30000 ms interval and a request 10000 ms ago, 10000 < 30000 and
            // the call returns with nothing loaded.
            if (System.currentTimeMillis() - lastAdRequestTime < FortuneManager.getInstance().getRefreshInterval()) {
                return;
            }
            AdBase appData = cardAdBean.mAdsBean;
            // Without cached ad data, the settings are copied into an AdDexBean and the loading
            // flag is set before any request, so overlapping calls return early.
            if (null == appData) {
                AdDexBean adDexBean = new AdDexBean();
                adDexBean.sdkKey = cardAdBean.ad.ad_id;
                adRecordId = cardAdBean.ad.id;
                adDexBean.sdkType = cardAdBean.ad.sdk_type;
                adDexBean.backupAdId = cardAdBean.ad.backup_ad_id;
                adDexBean.backupSdk = cardAdBean.ad.backup_sdk;
                adDexBean.title = cardAdBean.ad.title;
                adDexBean.banner = cardAdBean.ad.banner;
                adDexBean.actionUrl = cardAdBean.ad.action_url;
                cardAdBean.isLoadingAd = true;
                reportAdEvent();
                // 配置里已带标题和图片时直接展示，否则向广告 SDK 请求
                if (!StringUtils.isBlank(adDexBean.title) && !StringUtils.isBlank(adDexBean.banner)) {
                    onFeedAdLoaded(cardAdBean.ad);
                } else {
                    adLoader.loadFeed(adDexBean);
                }
            } else {
                onFeedAdLoaded(appData);
            }
            // Stamped after onFeedAdLoaded, so a collapse inside that call does not clear the
            // throttle for this load.
            lastAdRequestTime = System.currentTimeMillis();
        } catch (Exception e) {
            if (card != null && card.data instanceof CalendarCardAdBean) {
                ((CalendarCardAdBean) card.data).isLoadingAd = false;
            }
            collapseAdContainer();
            Logger.e(e.getMessage());
        }
    }

    /**
     * A null card or ad-free mode hides the whole card without touching the stored card.
     */
    public void setCardData(CalendarCardBean card, boolean isFutureMonth) {
        if (card == null || ViewUtils.isAdFree()) {
            setVisibility(View.GONE);
            resetLastAdRequestTime();
            return;
        }
        this.card = card;
        this.setVisibility(View.VISIBLE);

        VipGuideView vipGuideView1 = vipGuideView;
        if (vipGuideView1 != null) {
            vipGuideView1.scheduleAutoDismiss(false);
        }

        try {
            // Future months load at once; otherwise loadAdIfVisible is posted so it measures the
            // card after pending UI work rather than during this call.
            if (isFutureMonth) {
                loadAd();
            } else {
                post(() -> loadAdIfVisible());
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void loadAdIfVisible() {
        if (!isAdHidden()) {
            loadAd();
        }
    }

    public void verifyCurrentAd() {
        try {
            if (currentAd != null) {
                if (currentAd instanceof AdWrapper) {
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Counts the card as hidden when it is not VISIBLE, has no on-screen rect, or shows less than
     * half its measured area.
     */
    public boolean isAdHidden() {
        if (getVisibility() != View.VISIBLE) {
            return true;
        }
        Rect rect = new Rect();
        boolean isVisible = getGlobalVisibleRect(rect);
        if (!isVisible) {
            return true;
        }
        // For example, a measured 1000x400 card (400000 px) with a visible rect of 1000x150
        // (150000 px) gives 150000 < 200000, so it counts as hidden.
        int visibleArea = rect.width() * rect.height();
        int totalArea = getMeasuredHeight() * getMeasuredWidth();
        return visibleArea < totalArea / 2;
    }

    public void verifyAdState() {
        try {
            if (currentAd != null) {
                if (currentAd instanceof AdWrapper) {
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Called from loadAd once an ad is bound; refreshes the inner layout's ad views only when ad
     * data is cached on the bean, and logs any cast failure.
     */
    public void trackAdImpression() {
        try {
            if (card != null) {
                CalendarCardAdBean cardAdBean = (CalendarCardAdBean) card.data;
                if (cardAdBean != null) {
                    AdBase appData = cardAdBean.mAdsBean;
                    if (null != appData) {
                        AdLayoutHelper.updateAllAdViews(mBigAdLayout, 0, StoragePaths.maxCount);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
