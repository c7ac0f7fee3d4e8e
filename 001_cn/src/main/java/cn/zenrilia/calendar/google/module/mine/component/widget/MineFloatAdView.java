/*
 * Floating ad view that stays hidden until an ad image has loaded. setFloatAd stores the AdDexBean
 * and either loads its icon directly or, for an XmActivityManager link, first fetches the
 * activity. In that case it overwrites the bean's action and icon URLs and reports a show. Once an
 * image arrives the view becomes visible and a posted call reports exposure through the
 * ETADLayout. handleAdClick reports clicks for activity ads and launches the ad through
 * ETADLayout. The close button either hides the view or shows a VIP guide dialog whose callback
 * hides the view and its MineFloatAdLayout parent and tells the FloatAdHideListener.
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

public class MineFloatAdView extends FrameLayout {
    /**
     * Current ad; it is null until setFloatAd gets a non-null bean, and the load, click and
     * tracking methods return early while it is null.
     */
    private AdDexBean adBean;
    @BindView(R.id.mFloatAdLayout)
    ETADLayout mFloatAdLayout;
    @BindView(R.id.mFloatAdImg)
    ImageView mFloatAdImg;
    @BindView(R.id.mFloatCloseImg)
    ImageView mFloatCloseImg;
    /**
     * Chooses what the close button does; true shows the VIP guide dialog before hiding.
     */
    private boolean needGuideVip = true;
    private Context context;
    private FloatAdHideListener hideListener;

    public interface FloatAdHideListener {
        void onAdHidden();
    }

    public MineFloatAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFloatAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(2131493617, this, true);

        ButterKnife.bind(this, rootView);
        // Starts GONE so nothing shows before an image loads; only the load callbacks make it
        // visible.
        setVisibility(View.GONE);
        // Container clicks go to handleAdClick. Inside MineFloatAdLayout, touches are consumed by
        // its drag listener, which calls handleAdClick itself.
        setOnClickListener(view -> onContainerClick(view));
    }

    private void loadAdImage() {
        AdDexBean ad = this.adBean;
        if (ad == null) {
            return;
        }
        // GIF path: the image view is first sized to a fixed dimension, then resized to the GIF's
        // intrinsic size when both sides are positive.
        if (GifUrlCheck.isGif(ad.iconUrl)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFloatAdImg.getLayoutParams();
            params.width = context.getResources().getDimensionPixelSize(2131165309);
            params.height = context.getResources().getDimensionPixelSize(2131165309);
            ImageLoaderHolder.getInstance().displayGifWithCallback(context, mFloatAdImg, adBean.iconUrl, new ImageLoader.LoadOptions(2131230996, 2131230996, ImageView.ScaleType.FIT_CENTER), new GifCallback() {
                @Override
                public void onGifReady(GifDrawable gifDrawable) {
                    if (gifDrawable != null) {
                        if (gifDrawable.getIntrinsicWidth() > 0 && gifDrawable.getIntrinsicHeight() > 0) {
                            params.width = gifDrawable.getIntrinsicWidth();
                            params.height = gifDrawable.getIntrinsicHeight();
                        }
                        // Visibility is set only when a non-null drawable arrives, so a failed
                        // load leaves the view hidden.
                        setVisibility(VISIBLE);
                        // Exposure is posted so it runs on a later pass of the main loop, after
                        // the visibility change above.
                        mFloatAdLayout.post(() -> notifyExposure());
                    }
                }

                private void notifyExposure() {
                    mFloatAdLayout.onExposureChanged(0, StoragePaths.maxCount);
                }
            });
        } else {
            // Static path: the drawable is set on the image view only in the callback, with the
            // same visible-then-expose order as the GIF path.
            ImageLoaderHolder.getInstance().loadDrawable(context, adBean.iconUrl, new ImageLoader.LoadOptions(2131230996, 2131230996, ImageView.ScaleType.FIT_CENTER), new DrawableCallback() {
                @Override
                public void onDrawableReady(Drawable drawable) {
                    if (drawable != null) {
                        setVisibility(VISIBLE);
                        mFloatAdImg.setImageDrawable(drawable);
                        mFloatAdLayout.post(() -> notifyExposure());
                    }
                }

                private void notifyExposure() {
                    mFloatAdLayout.onExposureChanged(0, StoragePaths.maxCount);
                }
            });
        }
    }

    private void onContainerClick(View view) {
        handleAdClick();
    }

    /**
     * Unlike the no-guide path of onViewClicked, this also hides a MineFloatAdLayout parent and
     * notifies the hide listener.
     */
    private void hideAd() {
        if (getParent() != null && getParent() instanceof MineFloatAdLayout) {
            ((RelativeLayout) getParent()).setVisibility(View.GONE);
        }
        setVisibility(View.GONE);
        if (hideListener != null) {
            hideListener.onAdHidden();
        }
    }

    private void fetchAdDetail() {
        AdDexBean ad = this.adBean;
        // An activity ad with no action URL is never loaded, so the view stays hidden.
        if (ad == null || StringUtils.isBlank(ad.actionUrl)) {
            return;
        }
        XmActivityManager.getInstance().loadActivity(this.adBean, new XmActivityManager.ActivityCallback() {
            @Override
            public void onActivityLoaded(XmActivityBean activityBean) {
                // The loaded activity replaces the bean's action URL and icon, so the following
                // loadAdImage shows the activity's material and later clicks are reported against
                // activityBean.
                adBean.activityBean = activityBean;
                adBean.actionUrl = XmActivityManager.getInstance().buildActivityUrl(activityBean.placeId);
                adBean.iconUrl = activityBean.materialPath;
                loadAdImage();
                if (adBean.activityBean != null) {
                    XmActivityManager.getInstance().reportShow(adBean.activityBean.placeId, adBean.activityBean.placeMaterialId, adBean.activityBean.materialId);
                }
            }
        });
    }

    /**
     * Public so MineFloatAdLayout can forward taps; it does nothing until both an ad and the bound
     * ETADLayout exist. Clicks are reported and counted only for activity ads, and every ad is
     * then launched through ETADLayout.
     */
    public void handleAdClick() {
        AdDexBean adDexBean = this.adBean;
        if (adDexBean == null || this.mFloatAdLayout == null) {
            return;
        }
        if (adDexBean.activityBean != null) {
            XmActivityManager manager = XmActivityManager.getInstance();
            XmActivityBean info = this.adBean.activityBean;
            manager.reportClick(info.placeId, info.placeMaterialId, info.materialId);
            AppSettings.getInstance(context).increaseActivityClickTimes();
        }
        this.mFloatAdLayout.launch(this.adBean);
    }

    @OnClick(R.id.mFloatCloseImg)
    public void onViewClicked() {
        // Without the guide, only this view is hidden; its parent stays visible and hideListener
        // is not called.
        if (!needGuideVip) {
            setVisibility(View.GONE);
        } else {
            VipGuideDialog dialog = new VipGuideDialog(context, 0);
            dialog.setTrackInfoWithFrom(-224, 22, 4);
            dialog.setVipFrom("wode-icon");
            // The ad is hidden only when the dialog calls its guide listener, not when the dialog
            // is shown.
            dialog.setOnGuideListener(() -> hideAd());
            dialog.show();
        }
    }

    /**
     * Passes the ad id and the given position to ETADLayout; does nothing if called before
     * setFloatAd.
     */
    public void setAdEventMD(int mdPos) {
        AdDexBean ad = this.adBean;
        if (ad != null) {
            this.mFloatAdLayout.setAdBase(ad.id, mdPos, 0);
        }
    }

    /**
     * A null bean is ignored and keeps any previous ad. Activity links go through fetchAdDetail,
     * and other ads load their image at once.
     */
    public void setFloatAd(AdDexBean bean) {
        if (bean != null) {
            this.adBean = bean;
            if (XmActivityManager.getInstance().isXmActivityLink(bean)) {
                fetchAdDetail();
            } else {
                loadAdImage();
            }
        }
    }

    public void setFloatAdHideListener(FloatAdHideListener listener) {
        this.hideListener = listener;
    }

    public void setNeedGuideVip(boolean flag) {
        this.needGuideVip = flag;
    }
}
