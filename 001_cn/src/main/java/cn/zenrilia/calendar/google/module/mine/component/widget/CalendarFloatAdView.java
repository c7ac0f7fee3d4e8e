/*
 * Floating ad image that stays hidden until its picture loads, then shows itself and reports
 * exposure through ETADLayout. setFloatAd is the entry point: ads that are XmActivity links first
 * load the activity, which overwrites the ad's action and icon URLs before display and a show
 * report; other ads are displayed directly. A tap on the container reports activity clicks, counts
 * them and launches the ad through ETADLayout. The close image either just hides the view or opens
 * a VIP guide dialog whose completion hides this view, its MineFloatAdLayout parent and notifies
 * the hide listener.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import cn.zenrilia.calendar.google.R;

import app.image.glide.DrawableCallback;
import app.image.glide.GifCallback;
import app.image.glide.GifUrlCheck;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.ad.manager.XmActivityManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.main.XmActivityBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class CalendarFloatAdView extends FrameLayout {
    private Context context;
    @BindView(R.id.float_ad_img)
    ImageView mFloatAdImg;
    @BindView(R.id.float_ad_layout)
    ETADLayout mFloatAdLayout;
    @BindView(R.id.float_close_img)
    ImageView mFloatCloseImg;
    /**
     * The ad currently held; fetchActivity changes its fields in place, so later clicks use the
     * rewritten URLs.
     */
    private AdDexBean floatAdInfo;
    private MineFloatAdView.FloatAdHideListener floatAdHideListener;
    /**
     * Defaults to true, so the close image opens the VIP guide unless setNeedGuideVip(false) is
     * called.
     */
    private boolean needGuideVip = true;

    public CalendarFloatAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarFloatAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131493510, this, true);
        ButterKnife.bind(this, view);

        // Starts GONE; only a non-null image from either load branch makes it visible.
        setVisibility(GONE);
        // The close image has its own listener, so its taps do not reach this container handler.
        setOnClickListener(this::onContainerClick);
    }

    private void showAd() {
        if (floatAdInfo == null) {
            return;
        }
        // For GIFs the loader is given mFloatAdImg to fill, while the static branch below sets the
        // drawable itself.
        if (GifUrlCheck.isGif(floatAdInfo.iconUrl)) {
            ImageLoaderHolder.getInstance()
                    .displayGifWithCallback(context,
                            mFloatAdImg,
                            floatAdInfo.iconUrl,
                            new ImageLoader.LoadOptions(2131230996, 2131230996, ImageView.ScaleType.FIT_CENTER),
                            new GifCallback() {
                                @Override
                                public void onGifReady(GifDrawable gifDrawable) {
                                    if (gifDrawable != null) {
                                        setVisibility(VISIBLE);
                                        // Exposure is posted to run after the visibility change,
                                        // passing 0 and StoragePaths.maxCount.
                                        mFloatAdLayout.post(() -> mFloatAdLayout.onExposureChanged(0, StoragePaths.maxCount));
                                    }
                                }
                            });
        } else {
            ImageLoaderHolder.getInstance()
                    .loadDrawable(context,
                            floatAdInfo.iconUrl,
                            new ImageLoader.LoadOptions(2131230996, 2131230996,
                                    ImageView.ScaleType.FIT_CENTER),
                            new DrawableCallback() {
                                @Override
                                public void onDrawableReady(Drawable drawable) {
                                    if (drawable != null) {
                                        setVisibility(VISIBLE);
                                        mFloatAdImg.setImageDrawable(drawable);
                                        mFloatAdLayout.post(() -> mFloatAdLayout.onExposureChanged(0, StoragePaths.maxCount));
                                    }
                                }
                            });
        }
    }

    private void onContainerClick(View v) {
        onAdClick();
    }

    private void hideFloatAd() {
        // Only a MineFloatAdLayout parent is hidden as well; under any other parent just this view
        // goes away.
        if (getParent() != null && getParent() instanceof MineFloatAdLayout) {
            ((RelativeLayout) getParent()).setVisibility(GONE);
        }
        setVisibility(GONE);
        if (floatAdHideListener != null) {
            floatAdHideListener.onAdHidden();
        }
    }

    private void fetchActivity() {
        if (floatAdInfo == null) {
            return;
        }
        // With a blank actionUrl no activity is loaded and nothing is shown.
        if (!StringUtils.isBlank(floatAdInfo.actionUrl)) {
            XmActivityManager.getInstance().loadActivity(floatAdInfo, new XmActivityManager.ActivityCallback() {
                @Override
                public void onActivityLoaded(XmActivityBean xmActivity) {
                    // Overwriting actionUrl and iconUrl makes showAd load the activity's material
                    // and later clicks launch the built activity URL.
                    floatAdInfo.activityBean = xmActivity;
                    floatAdInfo.actionUrl = XmActivityManager.getInstance().buildActivityUrl(xmActivity.placeId);
                    floatAdInfo.iconUrl = xmActivity.materialPath;
                    showAd();

                    // 上报展示
                    if (floatAdInfo.activityBean != null) {
                        XmActivityManager.getInstance()
                                .reportShow(floatAdInfo.activityBean.placeId,
                                        floatAdInfo.activityBean.placeMaterialId,
                                        floatAdInfo.activityBean.materialId);
                    }
                }
            });
        }
    }

    public void onAdClick() {
        // Returns quietly before any ad is set, or once the binding has been cleared and
        // mFloatAdLayout is null.
        if (floatAdInfo == null || mFloatAdLayout == null) {
            return;
        }

        // 上报点击信息
        if (floatAdInfo.activityBean != null) {
            // Only activity ads are reported and counted, and both happen before launch.
            XmActivityManager.getInstance().reportClick(floatAdInfo.activityBean.placeId, floatAdInfo.activityBean.placeMaterialId, floatAdInfo.activityBean.materialId);
            AppSettings.getInstance(context).increaseActivityClickTimes();
        }
        mFloatAdLayout.launch(floatAdInfo);
    }

    @OnClick
    public void onViewClicked() {
        if (!needGuideVip) {
            setVisibility(GONE);
            return;
        }
        // The guide dialog's completion callback hides the whole float ad, not just this view.
        VipGuideDialog vipGuideDialog = new VipGuideDialog(context, 0);
        vipGuideDialog.setTrackInfoWithFrom(-224, 22, 4);
        vipGuideDialog.setVipFrom("wode-icon");
        vipGuideDialog.setOnGuideListener(()-> hideFloatAd());
        vipGuideDialog.show();
    }

    /**
     * Does nothing before setFloatAd; it passes the ad id, md and 0 to the ETADLayout.
     */
    public void setAdEventMD(int md) {
        if (floatAdInfo!= null){
            mFloatAdLayout.setAdBase(floatAdInfo.id, md, 0);
        }
    }

    public void setFloatAd(AdDexBean adDex) {
        // A null ad is ignored and any previous ad stays in place.
        if (adDex != null) {
            floatAdInfo = adDex;
            if (XmActivityManager.getInstance().isXmActivityLink(adDex)) {
                fetchActivity();
            } else {
                //  显示广告
                showAd();
            }
        }
    }

    public void setFloatAdHideListener(MineFloatAdView.FloatAdHideListener listener) {
        this.floatAdHideListener = listener;
    }

    public void setNeedGuideVip(boolean need) {
        needGuideVip = need;
    }
}
