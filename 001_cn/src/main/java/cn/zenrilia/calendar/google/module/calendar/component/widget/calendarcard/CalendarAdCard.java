/*
 * Shows one native ad inside a calendar card, in either a one-picture or a three-picture layout,
 * within a container that collapses to a 1 px strip whenever no ad is shown. setCardData stores
 * the card bean and then either calls loadAd at once or posts loadAdIfVisible, which loads only
 * when at least half of the card is on screen. loadAd either asks the InteractionAdLoader for a
 * feed or rebinds the ad cached on the bean. The flags hasBindAd, isLoadingAd and mAdsBean live on
 * the CalendarCardAdBean, so they stay with the data rather than the view. lastAdLoadTime
 * throttles loads to FortuneManager's refresh interval, and hiding the container or clicking an ad
 * sets it back to 0.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.core.log.Logger;
import app.support.StringUtils;
import app.image.glide.ImageLoaderHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ETADLayout, so the card itself carries the ad info that sendAdTask sets, and it receives
 * feed results as the loader's callback.
 */
public class CalendarAdCard extends ETADLayout implements InteractionAdLoader.Callback {
    @BindView(R.id.ad_download_view)
    TextView mAdDownloadTxt;
    @BindView(R.id.ad_img)
    ImageView mAdImg;
    @BindView(R.id.ad_logo_img)
    ImageView mAdLogoImg;
    @BindView(R.id.ad_logo_three_pic_img)
    ImageView mAdLogoThreePicImg;
    @BindView(R.id.ad_close_img)
    ImageView mAdCloseImg;
    @BindView(R.id.ad_one_pic_layout)
    ETADLayout mAdOnePicLayout;
    @BindView(R.id.ad_source_txt)
    TextView mAdSourceTxt;
    @BindView(R.id.ad_txt)
    TextView mAdTxt;
    @BindView(R.id.et_img_1)
    ImageView mEtImg1;
    @BindView(R.id.et_img_2)
    ImageView mEtImg2;
    @BindView(R.id.et_img_3)
    ImageView mEtImg3;
    @BindView(R.id.ll_three_pic_parent)
    ETADLayout mLlThreePicParent;
    @BindView(R.id.media_content_layout)
    FrameLayout mMediaContentLayout;
    @BindView(R.id.native_ad_container)
    FrameLayout mNativeAdContainer;
    @BindView(2131300768)
    TextView mThreeAdDownloadTxt;
    @BindView(R.id.tv_hl_nongli)
    TextView mThreeAdSourceTxt;
    @BindView(R.id.tv_three_pic_ad_title)
    TextView mTvThreePicAdTitle;
    /**
     * The context given to the constructor; it is also cast to Activity there, so a non-Activity
     * context throws ClassCastException.
     */
    private Context hostContext;
    private CalendarCardBean cardBean;
    /**
     * The last ad passed to bindAd; unbindCurrentAd reads it before it is replaced.
     */
    private AdBase adObject;
    /**
     * Time in milliseconds of the last load that passed the throttle; 0 lets the next loadAd pass
     * the interval check.
     */
    private long lastAdLoadTime;
    /**
     * Copied from data.ad.id when a feed is requested, then used to tag both ad layouts in
     * sendAdTask.
     */
    private long adRecordId;
    private InteractionAdLoader adPresenter;
    /**
     * When non-null, auto-dismiss is turned off with scheduleAutoDismiss(false) each time card
     * data or an ad is bound.
     */
    VipGuideView vipGuideView;

    public CalendarAdCard(Context context) {
        this(context, null);
    }

    public CalendarAdCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CalendarAdCard(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        hostContext = context;
        View inflate = LayoutInflater.from(context).inflate(2131493502, this, true);
        ButterKnife.bind(this, inflate);
        adPresenter = new InteractionAdLoader((Activity) context);
        adPresenter.setCallback(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAdImg.getLayoutParams();
        // The image is 30% of StoragePaths.minCount wide and 65% of that tall; for example,
        // minCount 1080 gives 324 wide and (int) 210.6 = 210 tall.
        int imageWidth = (int) (StoragePaths.minCount * 0.3f);
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.65f);
        // Starts collapsed so that nothing shows before an ad is bound.
        hideAdContainer();
    }

    /**
     * A null list or fewer than three images selects the one-picture layout; three or more use
     * only the first three images, so a list of five shows images 0 to 2.
     */
    private void bindAdData(AdWrapper adWrapper) {
        if (adWrapper != null) {
            List<String> imageArray = adWrapper.getImageArray();
            if (imageArray == null || imageArray.size() < 3) {
                mLlThreePicParent.setVisibility(View.GONE);
                mAdOnePicLayout.setVisibility(View.VISIBLE);
                // Uses the main image URL and falls back to the icon URL when it is blank.
                if (!StringUtils.isBlank(adWrapper.getImgUrl())) {
                    ImageLoaderHolder.getInstance()
                            .displayDefault(hostContext, mAdImg, adWrapper.getImgUrl());
                } else {
                    ImageLoaderHolder.getInstance()
                            .displayDefault(hostContext, mAdImg, adWrapper.getIconUrl());
                }
                mAdTxt.setText(adWrapper.getDesc());
                mAdSourceTxt.setText(adWrapper.getTitle());
                // Without a source icon, a bundled logo drawable is shown instead.
                if (StringUtils.isBlank(adWrapper.getSourceIcon())) {
                    mAdLogoImg.setImageResource(2131232170);
                } else {
                    ImageLoaderHolder.getInstance()
                            .displayDefault(hostContext, mAdLogoImg, adWrapper.getSourceIcon());
                }
                mAdDownloadTxt.setVisibility(adWrapper.isAPP() ? VISIBLE : View.GONE);
                // The listener captures this wrapper, so binding a later ad replaces it.
                mAdOnePicLayout.setOnClickListener((view) -> onOnePicClicked(adWrapper, view));
                // Lets the layout report exposure for this particular ad.
                mAdOnePicLayout.exposureTracker = adWrapper;

            } else {
                mLlThreePicParent.setVisibility(View.VISIBLE);
                mAdOnePicLayout.setVisibility(View.GONE);
                ImageLoaderHolder.getInstance()
                        .displayDefault(hostContext, mEtImg1, imageArray.get(0));
                ImageLoaderHolder.getInstance()
                        .displayDefault(hostContext, mEtImg2, imageArray.get(1));
                ImageLoaderHolder.getInstance()
                        .displayDefault(hostContext, mEtImg3, imageArray.get(2));
                mTvThreePicAdTitle.setText(adWrapper.getDesc());
                mThreeAdSourceTxt.setText(adWrapper.getTitle());
                if (StringUtils.isBlank(adWrapper.getSourceIcon())) {
                    mAdLogoThreePicImg.setImageResource(2131232170);
                } else {
                    ImageLoaderHolder.getInstance()
                            .displayDefault(hostContext, mAdLogoThreePicImg, adWrapper.getSourceIcon());
                }
                mThreeAdDownloadTxt.setVisibility(adWrapper.isAPP() ? VISIBLE : View.GONE);
                mLlThreePicParent.setOnClickListener((view) -> {
                    onThreePicClicked(adWrapper, view);
                });
                mLlThreePicParent.exposureTracker = adWrapper;
            }
        }
    }

    /**
     * Tags the card with placement 88, using the card's module_type as JSON task info when the
     * bean has data, and tags both sub-layouts with placement 99 and adRecordId. If put throws
     * JSONException, the sub-layout tagging is skipped and the error is only printed.
     */
    private void sendAdTask() {
        JSONObject jSONObject = null;
        try {
            if (!(cardBean == null || cardBean.data == null)) {
                jSONObject = new JSONObject();
                jSONObject.put("task", cardBean.module_type);
            }
            if (jSONObject != null) {
                setAdInfo(-1L, 88, 0, jSONObject.toString());
            } else {
                setAdBase(-1L, 88, 0);
            }
            mLlThreePicParent.setAdBase(adRecordId, 99, 0);
            mAdOnePicLayout.setAdBase(adRecordId, 99, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the container at full width but 1 px tall with no margin and INVISIBLE, so it still
     * takes up layout space. It also clears lastAdLoadTime, so the next loadAd is not throttled.
     */
    private void hideAdContainer() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNativeAdContainer.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = 1;
        layoutParams.topMargin = 0;
        mNativeAdContainer.setVisibility(INVISIBLE);
        mNativeAdContainer.setLayoutParams(layoutParams);
        mNativeAdContainer.setBackgroundColor(ContextCompat.getColor(hostContext, 2131100853));
        lastAdLoadTime = 0;
    }

    /**
     * Forwards the click to the ad, flushes the layout's pending event, then clears the throttle
     * timestamp.
     */
    private void onThreePicClicked(AdWrapper adWrapper, View view) {
        adWrapper.onClicked(view);
        mLlThreePicParent.reportPendingEvent();
        resetLoadTime();
    }

    private void onOnePicClicked(AdWrapper adWrapper, View view) {
        adWrapper.onClicked(view);
        mAdOnePicLayout.reportPendingEvent();
        resetLoadTime();
    }

    private void resetLoadTime() {
        lastAdLoadTime = 0;
    }

    /**
     * Expands the container to wrap its content, with a top margin taken from a dimension
     * resource.
     */
    private void showAdContainer() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mNativeAdContainer.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.topMargin = hostContext.getResources().getDimensionPixelOffset(2131165353);
        mNativeAdContainer.setVisibility(VISIBLE);
        mNativeAdContainer.setLayoutParams(layoutParams);
        mNativeAdContainer.setBackgroundResource(2131232885);
    }

    /**
     * Only clicks whose view id matches one of the three ids checked below collapse the container;
     * any other id does nothing.
     */
    @OnClick({R.id.ad_close_img, 2131296809, R.id.ad_close_three_pic_img})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_ad_close || id == R.id.iv_ad_close2 || id == R.id.ad_close_three_pic_img) {
            onAdDismissed();
        }
    }

    /**
     * Only the view is collapsed; the bean's hasBindAd and mAdsBean are left as they were.
     */
    private void onAdDismissed() {
        hideAdContainer();
    }

    /**
     * Clears isLoadingAd so a later loadAd may request again; hideAdContainer also zeroes
     * lastAdLoadTime.
     */
    @Override
    public void onFeedResult(String s, String s1) {
        if (cardBean != null && cardBean.data instanceof CalendarCardAdBean) {
            ((CalendarCardAdBean) cardBean.data).isLoadingAd = false;
        }
        hideAdContainer();
    }

    /**
     * Loads only when all of these hold: a bean is set, the user is not ad-free, the bean has an
     * ad config, it is neither bound nor loading, and the interval has passed. For example, with
     * an interval of 30000, a last load at 10000 and a current time of 25000, the gap of 15000 is
     * too short and the call does nothing. Any exception, such as data that is not a
     * CalendarCardAdBean, collapses the container.
     */
    public void loadAd() {
        try {
            if (cardBean == null || ViewUtils.isAdFree()) {
                hideAdContainer();
                return;
            }
            CalendarCardAdBean data = (CalendarCardAdBean) cardBean.data;
            if (data != null && data.ad != null) {
                if (!data.hasBindAd && !data.isLoadingAd) {
                    if (System.currentTimeMillis() - lastAdLoadTime
                            >= FortuneManager.getInstance().getRefreshInterval()) {
                        if (data.mAdsBean == null) {
                            AdDexBean adDexBean = new AdDexBean();
                            adDexBean.sdkKey = data.ad.ad_id;
                            adRecordId = data.ad.id;
                            adDexBean.sdkType = data.ad.sdk_type;
                            adDexBean.backupAdId = data.ad.backup_ad_id;
                            adDexBean.backupSdk = data.ad.backup_sdk;
                            // Set before the request so that calls made while it is in flight are
                            // skipped.
                            data.isLoadingAd = true;
                            adPresenter.loadFeed(adDexBean);
                            sendAdTask();
                        } else {
                            bindAd(data.mAdsBean);
                        }
                        // Stamped in both branches, so rebinding a cached ad also restarts the
                        // interval.
                        lastAdLoadTime = System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception e) {
            hideAdContainer();
            Logger.e(e.getMessage());
        }
    }

    /**
     * A null bean or an ad-free user hides the whole card. Otherwise the load runs now when
     * immediate is true, or else after a post, so the visibility check sees a laid-out view.
     */
    public void setCardData(CalendarCardBean calendarCardBean, boolean immediate) {
        if (calendarCardBean == null || ViewUtils.isAdFree()) {
            setVisibility(GONE);
            return;
        }
        cardBean = calendarCardBean;
        setVisibility(VISIBLE);
        if (vipGuideView != null) {
            vipGuideView.scheduleAutoDismiss(false);
        }

        try {
            if (immediate) {
                loadAd();
                return;
            }
            post(this::loadAdIfVisible);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public void loadAdIfVisible() {
        if (!isMostlyHidden()) {
            loadAd();
        }
    }

    /**
     * Runs from bindAd before adObject is replaced; any exception is only logged.
     */
    public void unbindCurrentAd() {
        try {
            if (adObject == null) {
                return;
            }
            // Only checks the type of the current ad; nothing is released here.
            boolean isWrapper = adObject instanceof AdWrapper;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Hidden means not VISIBLE, not on screen at all, or showing less than half of the measured
     * area. For example, a 1000x200 view has a threshold of 100000, so a visible strip of 1000x90
     * = 90000 counts as hidden.
     */
    public boolean isMostlyHidden() {
        if (getVisibility() != VISIBLE) {
            return true;
        }
        Rect rect = new Rect();
        return getGlobalVisibleRect(rect) ? rect.width() * rect.height()
                < (getMeasuredHeight() * getMeasuredWidth()) / 2
                : true;
    }

    /**
     * Caches the ad on the bean and marks it bound and not loading, so later loadAd calls for this
     * bean do nothing. Only an AdWrapper is shown; any other ad collapses the container.
     */
    public void bindAd(AdBase adBase) {
        try {
            unbindCurrentAd();
            adObject = adBase;

            if (this.cardBean != null) {
                Object data = this.cardBean.data;

                if (data != null) {
                    // If data is not a CalendarCardAdBean, this cast throws; the error is logged
                    // and the remaining steps are skipped.
                    CalendarCardAdBean adBean = (CalendarCardAdBean) data;
                    adBean.mAdsBean = adBase;
                    adBean.hasBindAd = true;
                    adBean.isLoadingAd = false;
                }
            }

            if (vipGuideView != null) {
                vipGuideView.scheduleAutoDismiss(false);
            }

            if (adBase instanceof AdWrapper) {
                showAdContainer();
                bindAdData((AdWrapper) adBase);
            } else {
                hideAdContainer();
            }

            // Refreshes the ad views under the card and under both layouts, using the range 0 to
            // StoragePaths.maxCount.
            AdLayoutHelper.updateAllAdViews(this, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mLlThreePicParent, 0, StoragePaths.maxCount);
            AdLayoutHelper.updateAllAdViews(mAdOnePicLayout, 0, StoragePaths.maxCount);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }
}
