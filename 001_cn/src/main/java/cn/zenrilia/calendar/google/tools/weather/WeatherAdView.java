/*
 * Shows one ad card on the weather page and handles its two click targets. showAd stores the city
 * code and the ad, then either hides the card or fills its title, image and tracking data; reload
 * repeats this with the stored pair. A tap on the ad opens it and reports a click event. A tap on
 * the VIP button either hides the card and records a close time, or shows a VIP guide whose
 * listener calls closeAd.
 */
package cn.zenrilia.calendar.google.tools.weather;

import app.support.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipGuideView;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.ad.IntervalGate;

public class WeatherAdView implements View.OnClickListener {
    private View rootView;
    private Context context;
    private ETNetworkImageView image;
    private TextView titleText;
    private ImageView vipButton;
    private ETADLayout adLayout;
    private VipGuideView vipGuide;

    /**
     * showAd sets both fields before any early return, so reload, closeAd and the click handlers
     * see the last pair passed even when the card ended up hidden.
     */
    private AdDexBean adInfo;
    private String cityCode;

    public WeatherAdView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Only reached from showAd after its null check, so ad is non-null here. A failed icon load
     * hides the whole card; a successful one leaves it as showAd set it.
     */
    private void bindAd(AdDexBean ad) {
        adLayout.setAdBase(ad.id, 13, ad.anchorFlag);
        adLayout.setTongjiInfo("", "M.1", "");
        adLayout.setThirdUrls(ad.viewOther, ad.clickOther);

        image.loadUrlWithCallback(ad.iconUrl, R.drawable.bg_default_1_1, new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView imageView) {}

            @Override
            public void onError(ETNetImageView imageView, String errorMessage) {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.view_weather_ad_layout, null);
        rootView = root;
        adLayout = (ETADLayout) rootView.findViewById(R.id.ad_layout);

        image = (ETNetworkImageView) rootView.findViewById(R.id.image);
        image.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
        image.setImageRoundedPixel(32);

        titleText = (TextView) rootView.findViewById(R.id.article_title);

        // The image height is a seventh of StoragePaths.minCount less 30dp, by integer division.
        // For example, 1080 minus 90 (30dp at density 3) gives 990, and 990 / 7 gives 141 px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        lp.height = (StoragePaths.minCount - ViewUtils.dip2px(context, 30.0F)) / 7;

        vipButton = (ImageView) rootView.findViewById(R.id.iv_vip_button);

        adLayout.setOnClickListener(this);
        vipButton.setOnClickListener(this);
    }

    /**
     * The VIP guide listener calls this. It hides the card and, when an ad is present, saves the
     * time under the city code joined to the ad id, the same key showAd hands to IntervalGate. For
     * example, "101010100" and id 7 give "1010101007".
     */
    private void closeAd() {
        rootView.setVisibility(View.GONE);
        if (adInfo != null) {
            HistoryCacheManager.getInstance(context).saveCloseAd(cityCode + adInfo.id, "WeatherAd", System.currentTimeMillis());
        }
    }

    /**
     * The offset is the status bar height plus 44dp. Nothing is updated until an ad has been
     * stored.
     */
    public void updateTopMargin() {
        int extraTop = ViewUtils.getStatusBarHeight(context) + ViewUtils.dip2px(context, 44.0F);
        if (adInfo != null) {
            AdLayoutHelper.updateAllAdViews(adLayout, extraTop, StoragePaths.maxCount);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Re-runs showAd with the stored pair. Before the first showAd both are null, so the card gets
     * hidden.
     */
    public void reload(boolean networkAvailable) {
        showAd(this.cityCode, this.adInfo);
    }

    public void showAd(String cityCode, AdDexBean adInfo) {
        this.cityCode = cityCode;
        this.adInfo = adInfo;
        // This is checked first, so an active promotion hides the card even when the ad and city
        // code are valid.
        if (FortuneManager.getInstance().isPromotionActiveSafe()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        if (adInfo == null || TextUtils.isEmpty(this.cityCode)) {
            rootView.setVisibility(View.GONE);
            return;
        }

        String keyCode = this.cityCode + adInfo.id;
        // shown again at most once every 12 hours after being closed
        if (IntervalGate.canShow(context, keyCode, "WeatherAd", 43200000L)) {
            if (!StringUtils.isBlank(adInfo.title)) {
                titleText.setText(adInfo.title);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            bindAd(adInfo);
            rootView.setVisibility(View.VISIBLE);
            // When a VIP guide is open from an earlier tap, scheduleAutoDismiss(false) is called
            // on it each time the card is shown again.
            if (vipGuide != null && vipGuide.getVisibility() == View.VISIBLE) {
                vipGuide.scheduleAutoDismiss(false);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == vipButton) {
            // For a logged-in user inside the promotion window, the card is hidden at once and the
            // same close record closeAd writes is saved. Anyone else sees the VIP guide over the
            // ad layout.
            if (SinaLoginChecker.isLoggedIn(context) && FortuneManager.getInstance().isPromotionWindowOpen()) {
                rootView.setVisibility(View.GONE);
                if (adInfo != null) {
                    HistoryCacheManager.getInstance(context).saveCloseAd(cityCode + adInfo.id, "WeatherAd", System.currentTimeMillis());
                }
            } else {
                // The guide is built once and reused, so its tracking values and listener are set
                // only on the first tap.
                if (vipGuide == null) {
                    vipGuide = new VipGuideView(context);
                    vipGuide.setTrackInfo(-11, 57, 3);
                    vipGuide.setFrom("weather");
                    vipGuide.setVipGuideListener(this::closeAd);
                    vipGuide.setRoundBackground(context, 16);
                }
                vipGuide.showIn(adLayout, false);
            }
        } else if (v == adLayout) {
            if (adInfo != null) {
                AdItemList.showAd(context, adInfo, 13);
                // The event carries the ad id, the constant 13 and position "M.1", as given to the
                // ad layout in bindAd. A non-blank third-party click URL is attached with
                // tongji_type 1.
                ADEventBean event = new ADEventBean("click", System.currentTimeMillis(), adInfo.id, 13, adInfo.anchorFlag);
                event.pos = "M.1";
                if (!StringUtils.isBlank(adInfo.clickOther)) {
                    event.tongji_type = 1;
                    event.tongji_url = adInfo.clickOther;
                }
                PeacockManager.getInstance(context.getApplicationContext(), StoragePaths.exitPageDir)
                        .addAdEventUGC(ApplicationManager.appContext, event);
            }
        }
    }
}
