/*
 * Shows one ad card inside a linear layout that starts hidden, and reports changes in its
 * visibility to an optional PofAdListener. refreshAd is the entry point. For ad-free users it
 * hides everything. Otherwise it parses an ad list for the given scene and slot once, caches it in
 * adData, and fills the poff card from the first item. When no item is usable it falls back to
 * showFallbackAd, which asks InteractionAdLoader for a feed and is throttled by lastShowTime. The
 * close buttons either hide the view at once or show a VipGuideView whose listener runs hideAd,
 * and hideAd resets state so the next refreshAd runs again.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.image.glide.ImageLoaderHolder;
import base.util.screen.ScreenScaler;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.InteractionAdLoader;

/**
 * Acts as both the loader callback and its own attach listener, so loader results go to this view
 * and can be switched off while it is detached.
 */
public class HuangLiPoffAdView extends LinearLayout implements InteractionAdLoader.Callback, View.OnAttachStateChangeListener {

    @BindView(R.id.tv_main_page_one_pic_ad_title)
    TextView mTvOnePicAdTitle;
    @BindView(R.id.iv_main_ad_one_pic_img)
    ImageView mAdOnePicImg;
    @BindView(R.id.cl_one_pic_parent)
    ConstraintLayout mClOnePicParent;
    @BindView(R.id.tv_main_page_three_pic_ad_title)
    TextView mTvThreePicAdTitle;
    @BindView(R.id.et_img_1)
    ImageView mEtImg1;
    @BindView(R.id.et_img_2)
    ImageView mEtImg2;
    @BindView(R.id.et_img_3)
    ImageView mEtImg3;
    @BindView(R.id.iv_main_ad_logo_one_pic_img)
    ImageView mAdLogoOnePicImg;
    @BindView(R.id.iv_main_ad_logo_three_pic_img)
    ImageView mAdLogoThreePicImg;
    @BindView(R.id.ll_three_pic_parent)
    LinearLayout mLlThreePicParent;
    @BindView(R.id.main_ad_layout)
    ETADLayout mAdLayout;
    @BindView(R.id.main_native_ad_container)
    FrameLayout mNativeAdContainer;
    @BindView(R.id.tv_hint_main_ad_one_pic_img)
    TextView mTvAdHintOnePic;
    @BindView(R.id.tv_hint_main_ad_three_pic_img)
    TextView mTvAdHintThreePic;
    @BindView(R.id.cl_poff_ad_parent)
    ConstraintLayout mClPoffParent;
    @BindView(R.id.tv_poff_ad_title)
    TextView mTvPoffTitle;
    @BindView(R.id.iv_poff_ad_img)
    ImageView mAdPoffImg;
    @BindView(R.id.ad_poff_sub_title)
    TextView mAdPoffSubTitle;


    /**
     * Kept from the constructor and used for the ad manager, image loading, pixel conversions and
     * creating the VipGuideView.
     */
    private Context context;

    private boolean keepHidden = false;
    /**
     * Together with closed, this lets refreshAd return early while a card is on screen; hideAd
     * sets closed, so a later refresh goes through again.
     */
    private boolean adShown = false;
    private InteractionAdLoader adLoader;
    private AdDexBean currentAd;
    /**
     * Time in milliseconds of the last feed request started by showFallbackAd. Zero makes the next
     * throttle check pass, and hideAd and the ad-free path both restore zero.
     */
    private long lastShowTime;
    private boolean closed = false;
    /**
     * Parsed once and then reused: while this is non-null, refreshAd does not read the ad data
     * again, even after the view was closed.
     */
    private AdItemList adData;
    private PofAdListener pofAdListener;
    private PeacockManager peacockManager;

    /**
     * Created on the first close click that needs it and reused after that; refreshAd calls
     * scheduleAutoDismiss(false) on it when it exists.
     */
    VipGuideView vipGuideView;

    public HuangLiPoffAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuangLiPoffAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_main_poff_ad, this, true);
        ButterKnife.bind(this, view);
        // The cast requires the view to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        adLoader = new InteractionAdLoader((Activity) context);
        // Starts hidden; only refreshAd makes it visible, and only when it has an item to show.
        setVisibility(GONE);
        // Registers itself so the loader callback follows attach and detach.
        addOnAttachStateChangeListener(this);
    }

    private void onPoffAdClick(View v) {
        mAdLayout.launch(currentAd);
    }

    /**
     * Runs through the VipGuideView listener. Besides hiding all three card layouts, it sets
     * closed and zeroes lastShowTime, so the next refreshAd is neither skipped nor throttled.
     */
    private void hideAd() {
        setVisibility(GONE);
        if (pofAdListener != null) {
            pofAdListener.onAdVisibilityChanged(false);
        }
        mClPoffParent.setVisibility(GONE);
        mLlThreePicParent.setVisibility(GONE);
        mClOnePicParent.setVisibility(GONE);

        closed = true;
        lastShowTime = 0;
    }

    /**
     * Loader callback for a feed result. Unless keepHidden is set, the view is hidden and the
     * listener is told false; the scene and ad ids are not used.
     */
    @Override
    public void onFeedResult(String sceneId, String adId) {
        if (!keepHidden) {
            setVisibility(GONE);
            if (pofAdListener != null) {
                pofAdListener.onAdVisibilityChanged(false);
            }
        }
    }

    /**
     * Example: with an empty adzId and adData still null, adData stays null, so control goes to
     * showFallbackAd with defaultAdId instead of the slot id.
     */
    public void refreshAd(int scene, String adzId, String defaultAdId) {
        if (ViewUtils.isAdFree()) {
            setVisibility(GONE);
            if (pofAdListener != null) {
                pofAdListener.onAdVisibilityChanged(false);
            }
            lastShowTime = 0;
            return;
        }
        // Skips repeated calls while a card is shown and has not been closed.
        if (adShown && !closed) {
            return;
        }

        if (adData == null) {
            if (peacockManager == null) {
                peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
            }
            // An empty slot id leaves adData null, which sends control to the fallback below.
            if (!TextUtils.isEmpty(adzId)) {
                adData = AdItemList.parseAdList(peacockManager.getCommonADJSONData(context, scene, adzId), AppSettings.getInstance(context));
            }
        }
        if (adData != null && adData.items != null) {
            // Only the first item is shown, and only the poff layout is made visible; the
            // one-picture and three-picture layouts stay gone.
            if (adData.items.size() >= 1) {
                setVisibility(VISIBLE);
                if (pofAdListener != null) {
                    pofAdListener.onAdVisibilityChanged(true);
                }
                mClPoffParent.setVisibility(VISIBLE);
                mLlThreePicParent.setVisibility(GONE);
                mClOnePicParent.setVisibility(GONE);
                currentAd = adData.items.get(0);
                mAdLayout.setAdBase(currentAd.id, 4, currentAd.anchorFlag);

                //展示广告图片
                mTvPoffTitle.setText(currentAd.title);
                mAdPoffSubTitle.setText(currentAd.subtitle);
                mClPoffParent.setOnClickListener(this::onPoffAdClick);

                ImageLoaderHolder.getInstance().displayDefault(context, mAdPoffImg, currentAd.iconUrl);

                adShown = true;
                closed = false;
                // The position update runs 200 ms later, from updateAdLayoutPosition.
                updateAdLayoutPosition();
            } else {
                showFallbackAd(scene, defaultAdId);
            }
        } else {
            showFallbackAd(scene, defaultAdId);
        }
        if (vipGuideView != null) {
            vipGuideView.scheduleAutoDismiss(false);
        }
    }

    /**
     * currentAd is replaced before the throttle check. So even a throttled call changes which ad a
     * later click on the poff card launches.
     */
    public void showFallbackAd(int scene, String adzId) {
        if (peacockManager == null) {
            peacockManager = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        }
        AdItemList adList = AdItemList.parseAdList(peacockManager.getCommonADJSONData(context, scene, adzId), AppSettings.getInstance(context));
        if (adList != null && adList.items != null && adList.items.size() > 0) {
            currentAd = adList.items.get(0);
        }
        // throttle feed reloads
        if (System.currentTimeMillis() - lastShowTime < FortuneManager.getInstance().getRefreshInterval()) {
            // Example: if the interval were 60000 ms and the last request was 30000 ms ago, then
            // 30000 < 60000 and the call returns without loading.
            return;
        }
        // currentAd may also come from an earlier parse; only when no ad was ever found is the
        // view hidden instead.
        if (currentAd != null) {
            mAdLayout.setAdBase(currentAd.id, 4, currentAd.anchorFlag);
            adLoader.loadFeed(currentAd);
            adLoader.setCallback(this);
            // Recorded only when a load actually starts, so the hide branch does not delay the
            // next attempt.
            lastShowTime = System.currentTimeMillis();
        } else {
            setVisibility(GONE);
            if (pofAdListener != null) {
                pofAdListener.onAdVisibilityChanged(false);
            }
        }

    }

    /**
     * Scales a base height of 76 by StoragePaths.minCount through ScreenScaler and applies that
     * height to the ad layout.
     */
    public void adjustAdLayout() {
        int height = ScreenScaler.scale(StoragePaths.minCount, 76);
        ViewUtils.applyLayoutParams(mAdLayout, height, 1, 4);
    }


    /**
     * Uses a Handler bound to the calling thread's looper, so it must be called from a thread that
     * has one, such as the main thread. The top offset is the status bar height plus 44 dp in
     * pixels. Nothing moves if currentAd is null when the task runs.
     */
    public void updateAdLayoutPosition() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int statusH = ViewUtils.getStatusBarHeight(context);
                int movTop = statusH + ViewUtils.dip2px(context, 44);
                int maxCount = StoragePaths.maxCount;
                if (currentAd != null) {
                    AdLayoutHelper.updateAllAdViews(mAdLayout, movTop, maxCount);
                }
            }
        }, 200);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (adLoader != null) {
            adLoader.setCallback(this);
        }
    }

    /**
     * Clearing the callback keeps loader results from reaching this view while it is detached;
     * attaching sets it back.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (adLoader != null) {
            adLoader.setCallback(null);
        }
    }

    /**
     * All three close buttons reach this method through the binding class. A logged-in user inside
     * the promotion window gets the view hidden at once. That path does not set closed, so
     * refreshAd still returns early afterwards. Anyone else is shown the VipGuideView in the
     * native ad container, and the ad hides only when its listener fires hideAd.
     */
    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_main_ad_one_pic_parent || id == R.id.iv_close_main_ad_three_pic_parent || id == R.id.iv_close_main_ad_poff_parent) {
            if (SinaLoginChecker.isLoggedIn(context) && FortuneManager.getInstance().isPromotionWindowOpen()) {
                setVisibility(GONE);
                if (pofAdListener != null) {
                    pofAdListener.onAdVisibilityChanged(false);
                }
            } else {
                if (vipGuideView == null) {
                    vipGuideView = new VipGuideView(context);
                    vipGuideView.setTrackInfo(-14, 57, 2);
                    vipGuideView.setFrom("almanac");
                    vipGuideView.setVipGuideListener(this::hideAd);
                    ViewUtils.setRoundBackground(vipGuideView, ContextCompat.getColor(context, R.color.main_view_day_00), 3);
                }
                vipGuideView.showIn(mNativeAdContainer, false);
            }
        }

    }

    public void setOnPofAdListener(PofAdListener l) {
        this.pofAdListener = l;
    }

    public void setPofAdBg(int drawable) {
        mAdLayout.setBackgroundResource(drawable);
    }

    /**
     * Receives true when the poff card is shown and false from each hide path after construction.
     */
    public interface PofAdListener {
        void onAdVisibilityChanged(boolean visible);
    }
}
