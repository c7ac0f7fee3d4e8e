/*
 * Shows a single splash ad for the host activity. The constructor sets the countdown length, wires
 * the skip controls and loads the ad image at once, either by decoding a cached file or through a
 * network image view. When the image is ready, onImageLoaded sizes the view, starts the inherited
 * countdown, attaches the click handler, adds an interactive cover if the ad asks for one and
 * reports onShow. Timeout, the skip controls and the covers' skip actions all end in finish, which
 * stops the countdown and animations and reports onSkip.
 */
package cn.zenrilia.calendar.google.common.splash;

import app.core.log.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;

/**
 * 开屏广告视图，包含互动开屏功能。
 */
public class SplashAdView extends SplashCountdownView {

    private ETNetworkCustomView adImageView;
    /**
     * Countdown length in milliseconds; it stays at 3000 when the ad gives no positive showTime.
     */
    private long duration = 3000L;
    /**
     * Set only when the image is decoded from a cached file; network loads leave it null, so
     * show() recycles only what loadAd decoded.
     */
    private Bitmap adBitmap;
    private View coverView;
    /**
     * Set once the image is ready, so the stay times logged on skip or click count from display
     * rather than from construction.
     */
    private long startTime;

    /**
     * Passed to setup, so the countdown calls onTimeout and the skip controls call onSkip; for
     * example, a skip 1800 ms after display logs a stay of 1800.
     */
    private SkipCallback skipListener = new SkipCallback() {
        @Override public void onTimeout() {
            finish();
        }

        @Override public void onSkip() {
            stopCountdown();
            finish();
            // logging
            long stayTime = System.currentTimeMillis() - startTime;
            UmengLogger.logSplashClickEvent(activity, "skipClick", "content", (int) stayTime);
        }
    };

    public SplashAdView(Activity activity, ViewGroup container, LinearLayout skipLayout, AdDexBean adData, PeacockManager peacockManager, SplashListener listener) {
        super(activity, container, listener);
        this.adData = adData;
        this.peacockManager = peacockManager;

        // use the ad's own display time, capped at 10 seconds
        if (adData.showTime > 0 && adData.showTime < 10000) {
            duration = adData.showTime;
        } else if (adData.showTime >= 10000) {
            duration = 10000L;
        }

        // init
        setup(skipLayout, duration, skipListener);
        // show or hide skip layout
        if (adData.isFullscreen()) {
            // For fullscreen ads skip_all_tv becomes the skip button; while it is visible, the
            // countdown writes its seconds there instead of in the skip layout.
            setSkipButton((TextView) container.findViewById(R.id.skip_all_tv));
        }
        // load & show ad
        loadAd();
    }

    /**
     * show cover view
     */
    private void showCover() {
        // At most one cover is added. Rotate ads take priority over scroll ads, which take
        // priority over the styled covers; style 2 picks the big dark cover, style 3 the light
        // one, and any other style the dark one. An exception while building a cover is logged and
        // the ad is left without a cover.
        try {
            if (adData.isRotateAd()) {
                // rotate cover view
                SplashRotateCoverView cover = new SplashRotateCoverView(activity);
                cover.setRotateSize(adData.shakeAngle);
                cover.setFullscreenAd(adData.isFullscreen());
                cover.setDetailTexts(adData.title, adData.subtitle);
                cover.setRotateListener(new SplashRotateCoverView.RotateListener() {
                    @Override public void onSkip() {
                        finish();
                    }

                    @Override public void onShake() {
                        // A shake counts as a click on the ad image; it reaches clickListener
                        // because onImageLoaded sets the listener before showCover runs.
                        if (adImageView != null) adImageView.performClick();
                    }
                });
                coverView = cover;
                container.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (adData.isScrollAd()) {
                // scroll cover
                SplashScrollCoverView cover = new SplashScrollCoverView(activity);
                cover.setScrollListener(new SplashScrollCoverView.ScrollListener() {
                    @Override public void onSkip() {
                        finish();
                    }

                    @Override public void onSwipeUp() {
                        // A swipe up is handled like a shake, by clicking the ad image.
                        if (adImageView != null) adImageView.performClick();
                    }
                });
                coverView = cover;
                container.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (adData.hasCoverView()) {
                boolean hideDownloadViewRes = adData.isDownloadViewHidden();
                if (adData.style == 2) {
                    // big dark cover view
                    SplashBigDarkCoverView cover = new SplashBigDarkCoverView(activity);
                    cover.setSkipListener(this::finish);
                    // The first flag says whether the ad hides its download view; all three styled
                    // covers pass false as the second flag.
                    cover.bindClickListeners(hideDownloadViewRes, false);
                    cover.setTitles(adData.title, adData.subtitle);
                    cover.setIsFullscreen(adData.isFullscreen());
                    coverView = cover;
                } else if (adData.style == 3) {
                    // light cover view
                    SplashLightCoverView cover = new SplashLightCoverView(activity);
                    cover.setSkipListener(this::finish);
                    cover.bindClickListeners(hideDownloadViewRes, false);
                    cover.setTitles(adData.title, adData.subtitle);
                    cover.setIsFullscreen(adData.isFullscreen());
                    coverView = cover;
                } else {
                    // dark cover view
                    SplashDarkCoverView cover = new SplashDarkCoverView(activity);
                    cover.setSkipListener(this::finish);
                    cover.bindClickListeners(hideDownloadViewRes, false);
                    cover.setTitles(adData.title, adData.subtitle);
                    cover.setIsFullscreen(adData.isFullscreen());
                    coverView = cover;
                }
                // The chosen styled cover is added full size on top of the ad image.
                container.addView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void recycleBitmap() {
        // The guard makes repeated calls harmless: a null or already recycled bitmap is left
        // alone.
        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;
        }
    }

    /**
     * Loading and display start in the constructor. This releases the decoded bitmap, after
     * taking it off the image view.
     */
    @Override
    public void show() {
        // The image view is cleared first so it never draws a recycled bitmap.
        if (adImageView != null && adBitmap != null) adImageView.setImageBitmap(null);
        recycleBitmap();
    }

    void finish() {
        // Stopping the countdown first keeps a pending tick from calling onTimeout, and so finish
        // and onSkip, a second time.
        stopCountdown();
        if (coverView != null) {
            // pause animation
            if (coverView instanceof SplashDarkCoverView) {
                ((SplashDarkCoverView) coverView).stopAnimations();
            } else if (coverView instanceof SplashLightCoverView) {
                ((SplashLightCoverView) coverView).stopAnimations();
            } else if (coverView instanceof SplashRotateCoverView) {
                ((SplashRotateCoverView) coverView).stopAnimations();
            } else if (coverView instanceof SplashBigDarkCoverView) {
                ((SplashBigDarkCoverView) coverView).stopAnimations();
            } else if (coverView instanceof SplashScrollCoverView) {
                ((SplashScrollCoverView) coverView).stopArrowAnim();
            }
        }
        // callback
        if (listener != null) listener.onSkip();
    }

    void onImageLoaded() {
        // The cast requires the image view's layout params to be RelativeLayout params; the image
        // is stretched to fill its parent and centre-cropped, so it fills the space without
        // distortion.
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
        imageLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        imageLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        adImageView.setLayoutParams(imageLayoutParams);
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The description text is shown only when the ad has one; otherwise splash_des_tv keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(adData.desc)) {
            // show bottom text
            TextView desTextView = container.findViewById(R.id.splash_des_tv);
            desTextView.setText(adData.desc);
            desTextView.setVisibility(View.VISIBLE);
        }

        // full screen ad logic
        if (adData.isFullscreen()) {
            // Fullscreen extras are added only when a listener exists; skip_all_tv is made visible
            // here before startCountdown, so the first tick already writes to it.
            if (listener != null) {
                listener.onFullscreenReady();

                // show trans icon
                ImageView transIconImageView = new ImageView(activity);
                transIconImageView.setImageResource(R.drawable.ic_share_trans);
                // The padding is in raw pixels: 32 on the left and 52 on top.
                transIconImageView.setPadding(32, 52, 0, 0);
                container.addView(transIconImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // show skip layout
                TextView skipAllTextView = container.findViewById(R.id.skip_all_tv);
                skipAllTextView.setVisibility(View.VISIBLE);
            }
        }

        // start countdown
        startCountdown();
        // set click event
        adImageView.setOnClickListener(clickListener);
        // update startTime
        startTime = System.currentTimeMillis();
        // show cover view
        showCover();
        // show callback
        if (listener != null) listener.onShow();
    }

    /**
     * Click handler of the ad image, also triggered by the cover views through performClick().
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            int viewId = v.getId();
            // Only clicks on ad_splash_image are handled, including the covers' performClick
            // calls; without an actionUrl the click does nothing, not even logging.
            if (viewId == R.id.ad_splash_image) {
                // basic check
                if (adData == null || TextUtils.isEmpty(adData.actionUrl)) return;

                // peacock ad ugc logging
                int shouldFinish = 1;
                // The click is reported as a UGC event of type 3 carrying the ad's click-tracking
                // value; a failure here is printed and does not block navigation.
                try {
                    ADEventBean bean = new ADEventBean(
                        "click", System.currentTimeMillis(),
                        adData.id, 3, adData.anchorFlag
                    );
                    bean.tongji_type = 1;
                    bean.tongji_url = adData.clickOther;
                    peacockManager.addAdEventUGC(ApplicationManager.appContext, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                // When openAdLink returns false, the URL is turned into an intent if possible, and
                // otherwise showAdWithLoading handles it; in both cases the splash activity is
                // closed afterwards.
                if (!AdItemList.openAdLink(activity, adData)) {
                    if (ViewUtils.fillIntentForUrl(activity, adData.actionUrl, intent)) {
                        try {
                            // Only intents resolved to a named component class are started; start
                            // failures are printed and ignored.
                            if (intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
                                // mark the intent as started from the splash screen
                                intent.putExtra("fromLoadingView", true);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AdItemList.showAdWithLoading(activity, adData, 3, true);
                    }
                    shouldFinish = 0;
                }

                // finish activity
                long stayTime = System.currentTimeMillis() - startTime;
                UmengLogger.logSplashClickEvent(activity, "postClick", "content", (int) stayTime);
                // The countdown stops before the activity closes, so no later tick calls finish
                // and reports onSkip afterwards.
                if (shouldFinish == 0) {
                    stopCountdown();
                    activity.finish();
                    activity.overridePendingTransition(R.anim.ad_fadein, R.anim.ad_fadeout);
                }
            }
        }
    };

    /**
     * callback of load bitmap
     */
    private ETNetCustomView.LoadListener imageLoadListener = new ETNetCustomView.LoadListener() {
        // A failed network load is logged with the ad id and source type and reported through
        // onError; the countdown never starts for this ad.
        @Override public void onLoadFailed(ETNetCustomView customView, String errorMsg) {
            if (adData != null) {
                AdEventLogger.logErrorEvent("info", "ad", "splash", "error",
                    adData.id, "", "peacock", adData.sourceType,
                    "", "img load fail"
                );
            }

            if (listener != null) listener.onError(errorMsg);
        }

        @Override public void onLoadSuccess(ETNetCustomView customView) {
            // Network loads end here and share the display path used for a decoded cached file.
            onImageLoaded();
        }
    };

    @SuppressWarnings("ResultOfMethodCallIgnored")
    void loadAd() {
        // The image view is looked up in the container, so the container must already hold
        // ad_splash_image when the ad is built.
        adImageView = container.findViewById(R.id.ad_splash_image);

        // 显示广告
        if (adData != null) {
            // pic url and ad type
            String adPicUrl = adData.iconUrl;
            // The URL is lowercased only for the extension check, so .GIF also counts as animated.
            String type = adPicUrl.toLowerCase();

            // GIFs always load from the network with animation enabled; fullscreen hosts are told
            // to prepare before the image arrives.
            if (type.endsWith(".gif")) {
                adImageView.setIsAnimationShow(true);
                adImageView.loadUrlWithCallback(adData.iconUrl, R.drawable.the_download_failed, imageLoadListener);

                // on full screen ready
                if (adData.isFullscreen() && listener != null) {
                    listener.onFullscreenReady();
                }
            } else {
                // look up the cached image file
                String result = ImageManager.getInstance(activity.getApplicationContext()).getCachedImagePath(adData.iconUrl, StoragePaths.minCount);

                // online url
                if (result.startsWith("http:")) {
                    adImageView.setIsAnimationShow(true);
                    adImageView.loadUrlWithCallback(adData.iconUrl, R.drawable.the_download_failed, imageLoadListener);
                    return;
                }

                // resize photo to adjust background
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // The first decode reads only the image size. inSampleSize is the smaller of the
                // height ratio to the container and the width ratio to StoragePaths.minCount; for
                // example, a 1920-pixel-high image in a 960-pixel container gives 2 unless the
                // width ratio is smaller. Ratios below 1 decode at full size.
                bitmapOptions.inJustDecodeBounds = true;
                adBitmap = BitmapFactory.decodeFile(result, bitmapOptions);
                ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                int widthRatio = bitmapOptions.outWidth / StoragePaths.minCount;
                bitmapOptions.inSampleSize = Math.min(bitmapOptions.outHeight / containerParams.height, widthRatio);
                bitmapOptions.inJustDecodeBounds = false;

                adBitmap = BitmapFactory.decodeFile(result, bitmapOptions);
                // A null bitmap means the cached file could not be decoded; the file is deleted
                // and the image is downloaded again through the network view.
                if (adBitmap != null) {
                    // on image load success
                    adImageView.setImageBitmap(adBitmap);
                    onImageLoaded();
                } else {
                    // remove damaged file
                    File photoFile = new File(result);
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }

                    // re-download and display the photos
                    adImageView.setIsAnimationShow(true);
                    adImageView.loadUrlWithCallback(adData.iconUrl, R.drawable.the_download_failed, imageLoadListener);
                }
            }
        } else {
            // Missing ad data is logged with id -1 and reported through onError, so nothing is
            // shown.
            AdEventLogger.logErrorEvent("info", "ad", "splash", "error",
                -1L, "", "peacock", 1,
                "", "no data"
            );

            if (listener != null) listener.onError("no data");
        }
    }
}
