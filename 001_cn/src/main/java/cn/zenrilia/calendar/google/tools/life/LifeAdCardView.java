/*
 * Shows one advertisement card in a life feed, either filled straight from a LifeCard or from an
 * ad object that AdManager delivers later through onAdReady. bindAdItemToContainer (or bindAdItem)
 * must run before anything else, because it stores the LifeCard and the content view that later
 * steps depend on; for "gdt" items it also creates the AdManager. refreshAdView then fills the
 * views from the loaded ad and schedules exposure. When the poster loads, imageLoadListener
 * derives a blurred background from it. Clicks go to AdManager, a confirmation dialog or the
 * layout's own open action, and onDestroy removes this card from AdManager.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.data.holder.BucketStub;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;

/**
 * The deprecation warnings come from Resources.getColor, the BitmapDrawable(Bitmap) constructor
 * and setBackgroundDrawable, all used below.
 */
@SuppressWarnings("deprecation")
public class LifeAdCardView extends BaseNewsItem implements View.OnClickListener, AdManager.AdActionListener, Destroyable {
    private LinearLayout containerLayout;
    private ETADLayout adLayout;
    private TextView descText;
    private ETNetworkImageView posterImage;
    private ETNetworkImageView sourceIconImage;
    private View adContentView;
    private ETNetworkImageView backgroundImage;
    private TextView remarkText;
    private TextView sloganText;
    private TextView downloadButton;
    private TextView titleText;
    private TextView subtitleText;
    private RelativeLayout closeLayout;
    /**
     * The LifeCard currently shown. bindAdItem compares against it by reference, so binding the
     * same instance again only re-requests the SDK ad.
     */
    private LifeCard adItem;
    /**
     * Holds the URL of the last poster requested, from either the SDK ad or the card's first
     * image.
     */
    private String currentImageUrl;
    /**
     * Stays null until a "gdt" item is bound, so onClick and onDestroy check it before use.
     */
    private AdManager adManager;
    private MessageDialog moreDialog;

    protected View rootView;

    /**
     * Caches the width used for the last image sizing, so updateImageSize reapplies layout params
     * only when the width changes. It starts at 0, so the first call sizes the images unless the
     * width is also 0.
     */
    private int lastWidth;

    /**
     * Style code from the constructor. 1 picks the small layout; 0 and 2 to 6 pick the big one. It
     * also decides button styling, title colour, exposure arguments and close behaviour.
     */
    private int adStyle;


    public LifeAdCardView(Activity activity) {
        this(activity, 1);
    }

    /**
     * Views are looked up right after inflation, so the chosen layout must contain every id that
     * initViews reads.
     */
    public LifeAdCardView(Activity activity, int style) {
        super(activity);
        adStyle = style;
        if (style == 1) {//small
            rootView = inflater.inflate(R.layout.cell_news_ad_small_card, null);
        } else if (style == 0 || style == 2 || style == 3
                || style == 4 || style == 5 || style == 6) {
            rootView = inflater.inflate(R.layout.cell_news_big, null);
        }

        // initViews runs after the inflate, so any style other than 0 to 6 leaves rootView unset.
        initViews();
    }

    /**
     * Caches the child views and registers this card as click and destroy listener. pictureLayout,
     * contentLayout and titleView are inherited fields, and they are null-checked because a layout
     * may lack them.
     */
    private void initViews() {

        containerLayout = rootView.findViewById(R.id.card_layout);
        FrameLayout frameLayout = rootView.findViewById(R.id.native_ad_container);
        closeLayout = rootView.findViewById(R.id.layout_news_close);


        descText = rootView.findViewById(R.id.text_desc);
        adLayout = rootView.findViewById(R.id.layout_advertising);
        posterImage = rootView.findViewById(R.id.net_image_poster);
        sourceIconImage = rootView.findViewById(R.id.real_other_icon);
        backgroundImage = rootView.findViewById(R.id.real_other_picture);

        pictureLayout = rootView.findViewById(R.id.layout_picture);
        contentLayout = rootView.findViewById(R.id.layout_text);
        titleView = rootView.findViewById(R.id.text_time);


        remarkText = rootView.findViewById(R.id.text_remark);
        sloganText = rootView.findViewById(R.id.text_slogan);
        titleText = rootView.findViewById(R.id.text_title);
        downloadButton = rootView.findViewById(R.id.button_download);
        subtitleText = rootView.findViewById(R.id.text_subtitle);

        adLayout.setOnClickListener(this);
        // The destroy listener is what later calls onDestroy, which removes this card from
        // AdManager.
        adLayout.setOnDestroyListener(this);
        closeLayout.setOnClickListener(this);
        subtitleText.setOnClickListener(this);

        updateImageSize();

        // Style 1 gets a transparent outlined button and a 3dp corner radius; every other style
        // gets a filled blue button and square corners.
        if (adStyle == 1) {
            downloadButton.setBackgroundResource(R.drawable.shape_round_button_transparent_blue);
            downloadButton.setText("下载");
            downloadButton.setTextColor(activity.getResources().getColor(R.color.main_blue));
            adLayout.setRoundLayoutRadius(ViewUtils.dip2px(activity, 3));
        } else {
            downloadButton.setBackgroundResource(R.drawable.shape_round_button_blue);
            downloadButton.setText("立即下载");
            downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
            adLayout.setRoundLayoutRadius(0);
        }

        // Style 1 sets no title colour because refreshAdView hides the title for that style.
        if (adStyle == 0 || adStyle == 3 || adStyle == 5 || adStyle == 6) {
            titleText.setTextColor(activity.getResources().getColor(R.color.text_black_light));
        } else if (adStyle == 2) {
            titleText.setTextColor(activity.getResources().getColor(R.color.weather_text_color));
        } else if (adStyle == 4) {
            titleText.setTextColor(activity.getResources().getColor(R.color.orange_secondary));
        }


        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        if (pictureLayout != null) {
            pictureLayout.setOnClickListener(this);
        }
    }

    /**
     * Sizes the poster at a 16:7 ratio, using StoragePaths.minCount as the full width. Example:
     * width 1080 and 36dp = 108px gives deo = 324. Style 1 subtracts 12dp (36px), so newWidth =
     * 720 and height = 315. Other styles subtract 30dp (90px), so newWidth = 666 and height = 291
     * after integer division. The background spans the parent width at that same height.
     */
    private void updateImageSize() {
        int widthFull = StoragePaths.minCount;

        if (widthFull != lastWidth) {
            lastWidth = widthFull;
            int originalText = ViewUtils.dip2px(activity, 36);
            int deo = (widthFull - originalText) / 3;
            int newWidth;
            int minValue;
            if (adStyle == 1) {
                newWidth = widthFull - deo - ViewUtils.dip2px(activity, 12);
            } else {
                newWidth = widthFull - deo - ViewUtils.dip2px(activity, 30);
            }
            // poster keeps a 16:7 aspect ratio
            minValue = newWidth * 7 / 16;

            {
                RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minValue);
                backgroundImage.setLayoutParams(backgroundParams);

                RelativeLayout.LayoutParams posterParams = new RelativeLayout.LayoutParams(newWidth, minValue);
                posterImage.setLayoutParams(posterParams);
            }
        }
    }

    @Override
    public void onAdReady(String type, String subType, AdBase ad) {
        if (adItem != null) {
            if (ad != null && adStyle == 1) {
                BucketStub bucketStub = new BucketStub();
                EventBus.getDefault().post(bucketStub);
            }
            adItem.ad = ad;
            adItem.sdkType = type;
            adItem.adId = subType;
            refreshAdView();
        }
    }

    @Override
    protected void onInitViews() {
        // Only style 3 logs anything here, and it reads adItem without a null check, so it needs a
        // bound card.
        if (adStyle == 3) {
            AdEventLogger.logEventDetailed("close", adItem.itemId, 25, 0, adLayout.getPos(), "");
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Fills the card from adItem.ad and expects bindAdItem to have set adContentView and
     * adManager. Any exception is printed, and the views stay as they were.
     */
    protected void refreshAdView() {
        try {
            if (adItem.ad != null) {
                adLayout.setOnClickListener(this);

                // Styles 1 and 3 pass the anchor coordinates held in CalendarListFragment to
                // scheduleExposure. Other styles pass 46dp plus the status bar height, and
                // StoragePaths.maxCount.
                if (adStyle == 1 || adStyle == 3) {
                    adManager.scheduleExposure(adItem.ad, adLayout, CalendarListFragment.anchorX, CalendarListFragment.anchorY);
                } else {
                    int height = ViewUtils.dip2px(activity, 46) + ViewUtils.getStatusBarHeight(activity);
                    adManager.scheduleExposure(adItem.ad, adLayout, height, StoragePaths.maxCount);
                }

                adContentView.setVisibility(View.VISIBLE);

                descText.setVisibility(View.VISIBLE);
                // The description falls back to the ad title when the ad has no description.
                if (TextUtils.isEmpty(adItem.ad.getDesc())) {
                    descText.setText(adItem.ad.getTitle());
                } else {
                    descText.setText(adItem.ad.getDesc());
                }

                // The three known SDK types show bundled source icons. Any other type shows the
                // ad's remote source icon, or hides the icon when it has none.
                if (TextUtils.equals(adItem.ad.getAdType(), "gdt")) {
                    sourceIconImage.setVisibility(View.VISIBLE);
                    sourceIconImage.setImageResource(R.drawable.ad_source_icon_gdt);
                } else if (TextUtils.equals(adItem.ad.getAdType(), "baidu")) {
                    sourceIconImage.setVisibility(View.VISIBLE);
                    sourceIconImage.setImageResource(R.drawable.ad_source_icon_baidu);
                } else if (TextUtils.equals(adItem.ad.getAdType(), "toutiao")) {
                    sourceIconImage.setVisibility(View.VISIBLE);
                    sourceIconImage.setImageResource(R.drawable.toutiao_source_icon);
                } else {
                    if (TextUtils.isEmpty(adItem.ad.getSourceIcon())) {
                        sourceIconImage.setVisibility(View.GONE);
                    } else {
                        sourceIconImage.setVisibility(View.VISIBLE);
                        sourceIconImage.loadUrl(adItem.ad.getSourceIcon(), 0);
                    }
                }

                posterImage.setVisibility(View.VISIBLE);
                backgroundImage.setVisibility(View.VISIBLE);

                currentImageUrl = adItem.ad.getImgUrl();
                // The background is not loaded here; imageLoadListener builds it from the poster
                // once the poster arrives.
                posterImage.loadUrlWithCallback(currentImageUrl, -1, imageLoadListener);
                if (adItem.ad.isAPP()) {
                    // app_ad
                    downloadButton.setVisibility(View.VISIBLE);
                    if (sloganText != null) {
                        sloganText.setText("立即下载\n抢先体验");
                    }
                } else {
                    downloadButton.setVisibility(View.GONE);
                    if (sloganText != null) {
                        sloganText.setText("更多精彩\n点击查看");
                    }

                }

                if (adStyle == 1) {
                    titleText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(adItem.ad.getTitle());
                }

                // Only AdWrapper ads can supply a subtitle, and only when their contact text is
                // non-empty.
                if (adItem.ad instanceof AdWrapper) {
                    AdWrapper ad = (AdWrapper) adItem.ad;
                    if (TextUtils.isEmpty(ad.getContact())) {
                        subtitleText.setVisibility(View.GONE);
                    } else {
                        subtitleText.setVisibility(View.VISIBLE);
                        subtitleText.setText(ad.getContact());
                    }
                } else {
                    subtitleText.setVisibility(View.GONE);
                }


                // The exposure callback is made last, after every view has been filled and made
                // visible.
                adItem.ad.onExposured(adLayout);
            } else {
                adContentView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success, scales the loaded poster bitmap by 10 and blurs it by 8, then sets it as the
     * background image. On failure, poster and background become INVISIBLE, keeping their space in
     * the layout.
     */
    public ETNetImageView.LoadCallback imageLoadListener = new ETNetImageView.LoadCallback() {
        @Override
        public void onSuccess(ETNetImageView netImageView) {
            try {
                Bitmap map = posterImage.getImageBitmap();
                map = BitmapUtils.scaleBitmap(map, 10);
                map = BitmapUtils.blurBitmap(map, 8, true);

                // setBackground is used above JELLY_BEAN; otherwise the deprecated
                // setBackgroundDrawable is used.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundImage.setBackground(new BitmapDrawable(map));
                } else {
                    backgroundImage.setBackgroundDrawable(new BitmapDrawable(map));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(ETNetImageView netImageView, String msg) {
            posterImage.setVisibility(View.INVISIBLE);
            backgroundImage.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Resets both image views. An exception here is printed and does not stop the caller.
     */
    public void releaseImages() {
        try {
            posterImage.onReset();
            backgroundImage.onReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad type is appended to the page name only when an SDK ad is loaded; otherwise the page
     * name is passed through unchanged.
     */
    public void reportEvent(String channelName, String title, String pageName) {
        AdBase ad = adItem.ad;
        if (ad != null) {
            pageName = ViewUtils.appendAdType(pageName, ad.getAdType());
            adLayout.setTongjiInfo(channelName, title, pageName);
        } else {
            adLayout.setTongjiInfo(channelName, title, pageName);
        }
    }

    /**
     * Binds a feed card to the reused view. The source icon and subtitle are hidden first, so
     * values from a previous card never show through. Any exception, including one raised when
     * sdkType is null, is printed and hides the content view.
     */
    public void bindAdItem(LifeCard feedItem, int position, int columns, View adContentView) {
        try {
            sourceIconImage.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            super.position = position;
            this.adContentView = adContentView;

            if (contentLayout != null && titleView != null) {
                titleView.setText(formatTimeAgo(feedItem.publishTime) + activity.getString(R.string.ago));
                contentLayout.setVisibility(feedItem.showContentLayout ? View.VISIBLE : View.GONE);
            }

            if (pictureLayout != null) {
                pictureLayout.setVisibility(feedItem.showPictureLayout ? View.VISIBLE : View.GONE);
            }

            posterImage.setIsRecyclerView(tracked);
            backgroundImage.setIsRecyclerView(tracked);

            // Rebinding the same instance only requests the SDK ad again and returns. This skips
            // the stats, close-button and content setup done on the first bind.
            if (this.adItem == feedItem) {
                if (adItem.sdkType.equals("gdt")) {
                    if (adManager == null) {
                        adManager = AdManager.getInstance(activity);
                    }
                    if (!feedItem.sdkType.equals("baidu")) {
                        // Style 3 passes 2 as the final loadAd argument; all other styles pass 0.
                        adManager.loadAd(adItem.ad, this, feedItem.sdkType, feedItem.adId, feedItem.gdtSdk, adStyle == 3 ? 2 : 0);
                    }
                }
                return;
            }
            this.adItem = feedItem;


            adLayout.setAdBase(feedItem.itemId, columns, feedItem.isAnchor);
            adLayout.setThirdUrls(adItem.thirdStatsView, adItem.thirdStatsClick);
            closeLayout.setVisibility(adItem.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);


            // SDK-backed cards fill themselves later through onAdReady. Other cards are filled
            // right away from the LifeCard's own fields.
            if (adItem.sdkType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                if (!feedItem.sdkType.equals("baidu")) {
                    adManager.loadAd(adItem.ad, this, feedItem.sdkType, feedItem.adId, feedItem.gdtSdk, adStyle == 3 ? 2 : 0);
                }
            } else {
                adContentView.setVisibility(View.VISIBLE);

                // viewType 1 marks an app card, which shows the download button and the download
                // slogan.
                if (adItem.viewType == 1) {//app_ad//下载按钮
                    downloadButton.setVisibility(View.VISIBLE);
                    if (sloganText != null) {
                        sloganText.setText("立即下载\n抢先体验");
                    }
                } else {
                    downloadButton.setVisibility(View.GONE);
                    if (sloganText != null) {
                        sloganText.setText("更多精彩\n点击查看");
                    }
                }


                if (TextUtils.isEmpty(adItem.desc)) {
                    // An empty description uses INVISIBLE rather than GONE, so the text row keeps
                    // its height.
                    descText.setVisibility(View.INVISIBLE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(adItem.desc);
                }

                // The first image of the list is used as the poster; an empty or missing list
                // hides both images.
                if (adItem.imgs != null && feedItem.imgs.size() > 0) {
                    posterImage.setVisibility(View.VISIBLE);
                    backgroundImage.setVisibility(View.VISIBLE);

                    currentImageUrl = feedItem.imgs.get(0);
                    posterImage.loadUrlWithCallback(adItem.imgs.get(0), -1, imageLoadListener);
                } else {
                    posterImage.setVisibility(View.INVISIBLE);
                    backgroundImage.setVisibility(View.INVISIBLE);
                }
            }

            // The remark comes from the feed card for both branches, and it is hidden when empty.
            if (!TextUtils.isEmpty(feedItem.remark)) {//备注
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setText(feedItem.remark);
            } else {
                remarkText.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
            this.adContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes image sizes before binding, since the width may have changed. The card_layout
     * container is the content view that gets shown and hidden when the layout has one; otherwise
     * adLayout takes that role.
     */
    public void bindAdItemToContainer(LifeCard feedItem,
                                      int position, int columns) {
        updateImageSize();
        if (containerLayout == null) {
            bindAdItem(feedItem, position, columns, adLayout);
        } else {
            bindAdItem(feedItem, position, columns, containerLayout);
        }
    }

    public void setNeedStatistics(boolean needStatistics) {
        adLayout.setIsNeedTongji(needStatistics);
    }

    public void setPvAddType(int feed) {
        adLayout.setItemPvAddType(feed);
    }

    /**
     * Built once and reused on later shows. Its first button logs the click and opens the item
     * exactly as a direct click does.
     */
    protected void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new MessageDialog(activity);
            moreDialog.setTitle(R.string.tips);
            moreDialog.setMessageId(R.string.shouldclick3g);
            moreDialog.setFirstButton(activity.getString(R.string.download),
                    v -> {
                        UmengLogger.logFeedInfiniteEvent(activity, "read",
                                "postClick");
                        adLayout.openItemWithListener(adItem,
                                extraWriter);
                    });
            moreDialog.setSecondButton(activity.getString(R.string.cancel),
                    v -> moreDialog.dismiss());
        }

        moreDialog.show();
    }

    /**
     * All click targets are resolved by identity against the cached views. Ad clicks always end
     * with recordPosition, whatever path they took.
     */
    @Override
    public void onClick(View v) {
        if (v == adLayout) {
            // SDK ads hand the click to AdManager, but only once both the manager and the ad
            // exist; otherwise the click does nothing beyond recordPosition.
            if (adItem.sdkType.equals("gdt")) {
                if (adManager != null && adItem.ad != null) {
                    adManager.dispatchClick(adItem.ad, adLayout);
                }
            } else {
                if (adItem.viewType == 1) {//app_ad
                    // 如果不是wifi，弹出对话框，否则直接跳转
                    String network = ViewUtils.getNetworkTypeName(activity);
                    // Only the exact network name "WIFI" opens the app card directly; any other
                    // network first shows the confirmation dialog.
                    if (network.equals("WIFI")) {
                        UmengLogger.logFeedInfiniteEvent(activity, "read",
                                "postClick");
                        adLayout.openItemWithListener(adItem,
                                extraWriter);
                    } else {
                        // click->dialog
                        showMoreDialog();
                    }
                } else {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(adItem, extraWriter);
                }
            }
            recordPosition();
        } else if (v == closeLayout) {//关闭按钮
            // Style 1 logs a close event and reports it directly; other styles open a popup built
            // from the card's id, source and tags.
            if (adStyle == 1) {
                AdEventLogger.logEventDetailed("close", adItem.itemId, 1, 0, "-3.2", "");
                reportClick(adItem.itemId);
            } else {
                showPopup(closeLayout, adItem.itemId, adItem.sourceName, adItem.tags);
            }
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }

    /**
     * Called through the destroy listener set in initViews; it does nothing when no SDK card was
     * ever bound.
     */
    @Override
    public void onDestroy() {
        if (adManager != null) {
            adManager.removeFromAll(this);
        }
    }
}
