/*
 * Builds and binds one ad card for a feed list. The constructor inflates one of two layouts by
 * mode, and initViews finds the child views and sets text colours for that mode. bindData sizes
 * the image frame and calls bindAdView. For "gdt" cards, bindAdView asks AdManager to load an ad
 * with this view as listener, and AdManager later calls onAdReady, which stores the ad and renders
 * it through bindAdContent; other cards are filled straight from LifeCard fields. adData,
 * adManager and boundView are shared by these paths, and onClick routes taps by the view that was
 * tapped.
 */
package cn.zenrilia.calendar.google.tools.life;

import cn.zenrilia.calendar.google.R;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.data.holder.BucketStub;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;

import org.greenrobot.eventbus.EventBus;

public class AdCardView extends BaseNewsItem implements View.OnClickListener, AdManager.AdActionListener, Destroyable {
    protected TextView actionView;
    private LinearLayout appTagLayout;
    /**
     * Card currently bound. bindAdView compares it by reference to tell a fresh bind from the same
     * "gdt" card being bound again.
     */
    protected LifeCard adData;
    protected RelativeLayout clickArea;
    /**
     * Created on the first "gdt" bind, so it stays null for cards that never load an ad; onClick
     * and onDestroy check it for null.
     */
    protected AdManager adManager;
    /**
     * View whose visibility the bind methods switch: cardLayout when the inflated layout has one,
     * otherwise adLayout.
     */
    protected View boundView;
    /**
     * Width seen on the last layout pass; it starts at 0, so the first updateImageLayout call with
     * a non-zero width always builds the params.
     */
    private int lastScreenWidth;
    private int contentWidth;
    /**
     * Mode from the constructor: 1 picks the cylindrical layout, 0 and 2 to 6 pick the card
     * layout, and several methods branch on it again.
     */
    private int viewType;
    protected ETNetworkImageView sourceIcon;
    protected TextView titleView2;
    protected TextView shortTextView;
    protected TextView longTextView;
    protected TextView shortTitleView;
    protected ETNetworkImageView mainImage;
    protected ETADLayout adLayout;
    /**
     * 0 means a cropped image in a 9/16-high frame; 1 means a fit-centred image on a blurred
     * backdrop in a 7/16-high frame.
     */
    private int imageStyle;
    protected TextView sourceView;
    protected View rootView;
    protected MessageDialog dialog;
    private RelativeLayout.LayoutParams fullLayoutParams;
    private RelativeLayout.LayoutParams halfLayoutParams;
    private FrameLayout placeholderLayout;
    private FrameLayout imageWrapper;
    private LinearLayout cardLayout;

    public AdCardView(Activity context, int style) {
        // Defaults to mode 0, the plain card layout.
        this(context, style, 0);
    }

    public AdCardView(Activity context, int style, int mode) {
        super(context);
        imageStyle = style;
        viewType = mode;
        if (mode == 1) {
            rootView = inflater.inflate(R.layout.ad_view_cylindrical_card, null);
        } else if (mode == 0 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 6) {
            rootView = inflater.inflate(R.layout.ad_view_card, null);
        }
        // initViews reads rootView, so the layout must be inflated first.
        initViews();
    }

    /**
     * Sets the scale type by imageStyle, then loads the URL; other style values keep the view's
     * current scale type.
     */
    private void loadImage(String url) {
        if (imageStyle == 0) {
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (imageStyle == 1) {
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        //第二个参数置为-1
        mainImage.loadUrlWithCallback(url, -1, new ETNetImageView.LoadCallback() {
            @Override
            public void onSuccess(ETNetImageView etNetImageView) {
                try {
                    // For style 1 only, a bitmap derived from the loaded image through the
                    // BitmapUtils scale and blur helpers becomes the view background behind the
                    // fit-centred picture.
                    if (imageStyle == 1) {
                        Bitmap bitmap = BitmapUtils.scaleBitmap(mainImage.getImageBitmap(), 10);
                        bitmap = BitmapUtils.blurBitmap(bitmap, 8, true);
                        // API 16 takes the older setBackgroundDrawable path here, since the check
                        // is strictly greater than 16.
                        if (Build.VERSION.SDK_INT > 16) {
                            mainImage.setBackground(new BitmapDrawable(bitmap));
                        } else {
                            mainImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ETNetImageView etNetImageView, String s) {
                // A failed load hides the image, so the card shows without a picture.
                mainImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Worked example: minCount 1080 with 30dp at 90px gives contentWidth 990, a full height of
     * 990*9/16 = 556 and a half height of 990*7/16 = 433 (integer division truncates).
     */
    private void updateImageLayout() {
        // StoragePaths.minCount is used as the available width, and the params are only rebuilt
        // when it changes.
        int screenWidth = StoragePaths.minCount;
        if (screenWidth != lastScreenWidth) {
            lastScreenWidth = screenWidth;
            contentWidth = lastScreenWidth - ViewUtils.dip2px(activity, 30);
            int height = contentWidth * 9 / 16;
            fullLayoutParams = new RelativeLayout.LayoutParams(contentWidth, height);
            height = contentWidth * 7 / 16;
            halfLayoutParams = new RelativeLayout.LayoutParams(contentWidth, height);
            // Both param objects are built, but only the one matching imageStyle is applied to the
            // image wrapper.
            if (imageStyle == 0) {
                imageWrapper.setLayoutParams(fullLayoutParams);
            } else if (imageStyle == 1) {
                imageWrapper.setLayoutParams(halfLayoutParams);
            }
        }
    }

    @Override
    public void onAdReady(String oldUrl, String newUrl, AdBase adBase) {
        if (this.adData != null) {
            // In mode 1, a loaded ad posts a BucketStub on the default EventBus.
            if (adBase != null && viewType == 1) {
                BucketStub dismiss = new BucketStub();
                EventBus.getDefault().post(dismiss);
            }
            adData.ad = adBase;
            adData.sdkType = oldUrl;
            adData.adId = newUrl;
            // Renders the just-stored ad into the views.
            bindAdContent();
        }
    }

    @Override
    protected void onInitViews() {
        if (viewType == 3) {
            AdEventLogger.logEventDetailed("close",
                    adData.itemId,
                    25,
                    0,
                    adLayout.getPos(),
                    "");
        }
    }

    /**
     * Renders adData.ad once AdManager has delivered it, and hides the bound view when no ad is
     * present.
     */
    protected void bindAdContent() {
        try {
            if (adData.ad != null) {
                adLayout.setOnClickListener(this);
                // Modes 1 and 3 pass the list fragment's anchor values to exposure tracking; other
                // modes pass 46dp plus the status bar height and StoragePaths.maxCount.
                if (viewType == 1 || viewType == 3) {
                    adManager.scheduleExposure(adData.ad, adLayout, CalendarListFragment.anchorX, CalendarListFragment.anchorY);
                } else {
                    adManager.scheduleExposure(adData.ad, adLayout, ViewUtils.dip2px(activity, 46) + ViewUtils.getStatusBarHeight(activity), StoragePaths.maxCount);
                }
                adLayout.setOnClickListener(this);
                boundView.setVisibility(View.VISIBLE);
                titleView2.setVisibility(View.VISIBLE);
                // The description is preferred, and the title appears here only when the
                // description is empty.
                if (TextUtils.isEmpty(adData.ad.getDesc())) {
                    titleView2.setText(adData.ad.getTitle());
                } else {
                    titleView2.setText(adData.ad.getDesc());
                }

                // Three fixed ad-type strings map to bundled source drawables; any other type
                // loads the ad's own icon URL, or hides the icon if it has none.
                if (TextUtils.equals(adData.ad.getAdType(), "gdt")) {
                    sourceIcon.setVisibility(View.VISIBLE);
                    sourceIcon.setImageResource(R.drawable.drawable_ic_ad_gdt);
                } else if (TextUtils.equals(adData.ad.getAdType(), "baidu")) {
                    sourceIcon.setVisibility(View.VISIBLE);
                    sourceIcon.setImageResource(R.drawable.drawable_ic_ad_baidu);
                } else if (TextUtils.equals(adData.ad.getAdType(), "toutiao")) {
                    sourceIcon.setVisibility(View.VISIBLE);
                    sourceIcon.setImageResource(R.drawable.drawable_ic_ad_toutiao);
                } else if (TextUtils.isEmpty(adData.ad.getSourceIcon())) {
                    sourceIcon.setVisibility(View.GONE);
                } else {
                    sourceIcon.setVisibility(View.VISIBLE);
                    sourceIcon.loadUrl(adData.ad.getSourceIcon(), 0);
                }
                // Reported on every render, right after exposure tracking is scheduled.
                adData.ad.onExposured(adLayout);

                // The placeholder is hidden before loading, and loadImage's error callback may
                // hide mainImage again.
                placeholderLayout.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                loadImage(adData.ad.getImgUrl());

                if (adData.ad.isAPP()) {
                    appTagLayout.setVisibility(View.VISIBLE);
                } else {
                    appTagLayout.setVisibility(View.GONE);
                }

                // The length filter also applies to setText, so a 12-character title shows only
                // its first 8 characters; bindAdView clears it again for non-ad cards on a reused
                // view.
                shortTitleView.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(8)
                });
                shortTitleView.setVisibility(View.VISIBLE);
                shortTitleView.setText(adData.ad.getTitle());
                // Contact text only exists on AdWrapper ads; every other ad type hides the source
                // view.
                if (adData.ad instanceof AdWrapper) {
                    AdWrapper adr = (AdWrapper) adData.ad;
                    if (!TextUtils.isEmpty(adr.getContact())) {
                        sourceView.setVisibility(View.VISIBLE);
                        sourceView.setText(adr.getContact());
                    } else {
                        sourceView.setVisibility(View.GONE);
                    }
                } else {
                    sourceView.setVisibility(View.GONE);
                }
            } else {
                boundView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks the image frame size in case minCount changed since the last bind, then binds
     * against cardLayout if present, else adLayout.
     */
    public void bindData(LifeCard data, int position, int type) {
        updateImageLayout();
        if (cardLayout == null) {
            bindAdView(data, position, type, adLayout);
        } else {
            bindAdView(data, position, type, cardLayout);
        }
    }

    protected void initViews() {
        // pictureLayout, contentLayout and titleView are base-class fields; findViewById gives
        // null when the inflated layout lacks an id, which is why those are null-checked below.
        cardLayout = (LinearLayout) rootView.findViewById(R.id.card_layout);
        pictureLayout = (LinearLayout) rootView.findViewById(R.id.picture_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        titleView = (TextView) rootView.findViewById(R.id.title);
        FrameLayout adRootLayout = (FrameLayout) rootView.findViewById(R.id.ad_view_root);
        adLayout = (ETADLayout) rootView.findViewById(R.id.ad_view_layout);
        titleView2 = (TextView) rootView.findViewById(R.id.title_2);
        imageWrapper = (FrameLayout) rootView.findViewById(R.id.image_wrapper);
        placeholderLayout = (FrameLayout) rootView.findViewById(R.id.place_holder_layout);
        mainImage = (ETNetworkImageView) rootView.findViewById(R.id.main_image);
        shortTextView = (TextView) rootView.findViewById(R.id.short_text_view);
        actionView = (TextView) rootView.findViewById(R.id.action_view);
        shortTitleView = (TextView) rootView.findViewById(R.id.short_title_view);
        longTextView = (TextView) rootView.findViewById(R.id.long_text_view);
        appTagLayout = (LinearLayout) rootView.findViewById(R.id.app_tag_layout);
        clickArea = (RelativeLayout) rootView.findViewById(R.id.click_area);
        LinearLayout sourceLayout = (LinearLayout) rootView.findViewById(R.id.source_layout);
        ImageView adTag = (ImageView) rootView.findViewById(R.id.ad_tag);
        sourceIcon = (ETNetworkImageView) rootView.findViewById(R.id.source_icon);
        sourceView = (TextView) rootView.findViewById(R.id.source_view);
        // Modes 0, 3, 5 and 6 share one colour set, while 2 and 4 each have their own; mode 1
        // keeps the layout's colours.
        if (viewType == 0 || viewType == 3 || viewType == 5 || viewType == 6) {
            titleView2.setTextColor(activity.getResources().getColor(R.color.black_87p));
            longTextView.setTextColor(activity.getResources().getColor(R.color.card_bottom_text_color));
            shortTitleView.setTextColor(activity.getResources().getColor(R.color.card_bottom_text_color));
        } else if (viewType == 2) {
            titleView2.setTextColor(activity.getResources().getColor(R.color.grey_512380));
            longTextView.setTextColor(activity.getResources().getColor(R.color.grey_87232321));
            shortTitleView.setTextColor(activity.getResources().getColor(R.color.grey_87232321));
        } else if (viewType == 4) {
            titleView2.setTextColor(activity.getResources().getColor(R.color.black_cc464e53));
            longTextView.setTextColor(activity.getResources().getColor(R.color.black_cc66635a));
            shortTitleView.setTextColor(activity.getResources().getColor(R.color.black_cc66635a));
        }
        // Must follow the imageWrapper lookup, because updateImageLayout sets that view's params.
        updateImageLayout();
        // Lets the ad layout call onDestroy, which unregisters this view from AdManager.
        adLayout.setOnDestroyListener(this);
        clickArea.setOnClickListener(this);
        sourceView.setOnClickListener(this);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        if (pictureLayout != null) {
            pictureLayout.setOnClickListener(this);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Resets the main image view; exceptions are printed and ignored.
     */
    public void releaseImage() {
        try {
            mainImage.onReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportClick(String adId, String pos, String extra) {
        // With a loaded ad, the ad type is appended to the extra string before it is passed to the
        // ad layout's stats info.
        if (adData.ad != null) {
            extra = ViewUtils.appendAdType(extra, adData.ad.getAdType());
            adLayout.setTongjiInfo(adId, pos, extra);
        } else {
            adLayout.setTongjiInfo(adId, pos, extra);
        }
    }

    /**
     * Views are reused, so the source icon and source text are hidden first and each bind sets
     * only what it needs.
     */
    public void bindAdView(LifeCard data, int position, int type, View boundView) {
        this.boundView = boundView;
        this.position = position;
        sourceIcon.setVisibility(View.GONE);
        sourceView.setVisibility(View.GONE);
        // Mode 3 resets the title colour, then switches it to the recently_shown colour for a
        // non-"gdt" item whose id markShown recorded on an earlier tap.
        if (viewType == 3) {
            titleView2.setTextColor(activity.getResources().getColor(R.color.black_87p));
        }
        if (!data.sdkType.equals("gdt") && viewType == 3) {
            if (isRecentlyShown("" + data.itemId)) {
                titleView2.setTextColor(activity.getResources().getColor(R.color.recently_shown));
            }
        }
        if (contentLayout != null && titleView != null) {
            // Header text is the relative publish time followed by the promotion label.
            titleView.setText(formatTimeAgo(data.publishTime) + activity.getString(R.string.promotion));
            contentLayout.setVisibility(data.showContentLayout ? View.VISIBLE : View.GONE);
        }
        if (pictureLayout != null) {
            pictureLayout.setVisibility(data.showPictureLayout ? View.VISIBLE : View.GONE);
        }
        mainImage.setIsRecyclerView(tracked);
        // A new card or any non-"gdt" card gets a full rebind. Binding the same "gdt" object again
        // only reloads its ad, so the views it rendered are not reset.
        if (adData != data || !data.sdkType.equals("gdt")) {
            adData = data;
            adLayout.setAdBase(data.itemId, type, data.isAnchor);
            adLayout.setThirdUrls(data.thirdStatsView, data.thirdStatsClick);
            // INVISIBLE rather than GONE, so the close area keeps its space when closing is
            // disabled.
            clickArea.setVisibility(adData.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
            // For "gdt" cards, content arrives later through onAdReady, not from LifeCard fields.
            if (data.sdkType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                if (!data.sdkType.equals("baidu")) {
                    // Worked cases: mode 3 or 6 with style 0 gives 6, mode 3 with style 1 gives 2,
                    // and every other case gives 0.
                    int dw = 0;
                    if ((viewType == 3 || viewType == 6) && imageStyle == 0 && data.sdkType.contains("gdt")) {
                        dw = 6;
                    } else if (viewType == 3) {
                        dw = 2;
                    }
                    // Passes the current ad, which is null on a first bind, with this view as the
                    // listener.
                    adManager.loadAd(adData.ad, this, data.sdkType, data.adId, data.gdtSdk, dw);
                }
            } else {
                adLayout.setOnClickListener(this);
                boundView.setVisibility(View.VISIBLE);
                placeholderLayout.setVisibility(View.GONE);
                // data.viewType 1 shows the app tag here, and onClick uses the same field to
                // choose the Wi-Fi prompt.
                if (data.viewType == 1) {
                    appTagLayout.setVisibility(View.VISIBLE);
                } else {
                    appTagLayout.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(data.title)) {
                    // INVISIBLE keeps the title line's height even when there is no title.
                    titleView2.setVisibility(View.INVISIBLE);
                } else {
                    titleView2.setVisibility(View.VISIBLE);
                    titleView2.setText(data.title);
                }

                // Only the first image URL is shown.
                if (data.imgs != null && data.imgs.size() > 0) {
                    mainImage.setVisibility(View.VISIBLE);
                    loadImage(data.imgs.get(0));
                } else {
                    mainImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(data.sourceName)) {
                    // The empty filter array removes the 8-character limit that bindAdContent may
                    // have left on this reused view.
                    shortTitleView.setFilters(new InputFilter[]{
                    });
                    shortTitleView.setVisibility(View.VISIBLE);
                    shortTitleView.setText(data.sourceName);
                } else {
                    shortTitleView.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(data.rcmdTagText)) {
                // A tag of up to 2 characters goes in the short view; "热门" is short, while a
                // 3-character tag uses the long view.
                if (data.rcmdTagText.length() <= 2) {
                    shortTextView.setVisibility(View.VISIBLE);
                    longTextView.setVisibility(View.GONE);
                    shortTextView.setText(data.rcmdTagText);
                } else {
                    shortTextView.setVisibility(View.GONE);
                    longTextView.setVisibility(View.VISIBLE);
                    longTextView.setText(data.rcmdTagText);
                }
            } else if (data.readCount > 0) {
                shortTextView.setVisibility(View.GONE);
                longTextView.setVisibility(View.VISIBLE);
                longTextView.setText(activity.getString(R.string.click_count, ViewUtils.formatCount(data.readCount)));
            } else {
                shortTextView.setVisibility(View.GONE);
                longTextView.setVisibility(View.GONE);
            }
            // An empty downloadState shows the card's own action text and colour; any non-empty
            // state shows the downloading label in white.
            if (TextUtils.isEmpty(data.downloadState)) {
                if (TextUtils.isEmpty(data.actionText)) {
                    actionView.setVisibility(View.GONE);
                } else {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(data.actionText);
                    // actionColor must be hex digits without the '#', so "FF5500" becomes
                    // "#FF5500"; Color.parseColor throws on anything it cannot parse.
                    int textColor = Color.parseColor("#" + data.actionColor);
                    actionView.setTextColor(textColor);
                    ViewUtils.setShapeBackground(actionView, 1,
                            textColor,
                            textColor,
                            activity.getResources().getColor(R.color.transparent),
                            activity.getResources().getColor(R.color.transparent),
                            ViewUtils.dip2px(activity, 2));
                }
            } else {
                actionView.setText(R.string.ad_view_downloading);
                actionView.setVisibility(View.VISIBLE);
                actionView.setTextColor(activity.getResources().getColor(R.color.white));
                ViewUtils.setShapeBackground(actionView, 1,
                        activity.getResources().getColor(R.color.white),
                        activity.getResources().getColor(R.color.white),
                        activity.getResources().getColor(R.color.transparent),
                        activity.getResources().getColor(R.color.transparent),
                        ViewUtils.dip2px(activity, 2));
            }
        } else {
            // Same gdt card bound again: only reload the ad
            if (adManager == null) {
                adManager = AdManager.getInstance(activity);
            }
            // Same dw choice as the full-bind path above.
            if (!data.sdkType.equals("baidu")) {
                int dw = 0;
                if ((viewType == 3 || viewType == 6) && imageStyle == 0 && data.sdkType.contains("gdt")) {
                    dw = 6;
                } else if (viewType == 3) {
                    dw = 2;
                }
                adManager.loadAd(adData.ad, this, data.sdkType, data.adId, data.gdtSdk, dw);
            }
        }
    }

    /**
     * Forwards the page-view add type to the ad layout.
     */
    public void setPvAddType(int type) {
        adLayout.setItemPvAddType(type);
    }

    protected void showDislikeDialog() {
        // Built once and reused. The first button logs a read event and opens the item; the second
        // dismisses the dialog.
        if (dialog == null) {
            dialog = new MessageDialog(activity);
            dialog.setTitle(R.string.prompt);
            dialog.setMessageId(R.string.ad_set_tip);
            dialog.setFirstButton(activity.getString(R.string.btn_keep_browsing), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(adData, extraWriter);
                }
            });
            dialog.setSecondButton(activity.getString(R.string.btn_ok), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // A tap on the ad body goes to AdManager for "gdt" cards. Other cards mark the item as
        // shown, grey the title in mode 3, and open it, and every ad-body tap ends with
        // recordPosition.
        if (v == adLayout) {
            if (adData.sdkType.equals("gdt")) {
                if (adManager != null && adData.ad != null) {
                    adManager.dispatchClick(adData.ad, adLayout);
                }
            } else {
                if (viewType == 3) {
                    titleView2.setTextColor(activity.getResources().getColor(R.color.recently_shown));
                }
                markShown("" + adData.itemId);
                if (adData.viewType == 1) {
                    String networkState = ViewUtils.getNetworkTypeName(activity);
                    // Items with viewType 1 open straight away only when the network type name is
                    // "WIFI"; on any other network the prompt dialog asks first.
                    if (networkState.equals("WIFI")) {
                        UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                        adLayout.openItemWithListener(adData, extraWriter);
                    } else {
                        showDislikeDialog();
                    }
                } else {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(adData, extraWriter);
                }
            }
            recordPosition();
        } else if (v == clickArea) {
            // In mode 1, the close area logs a "close" event and reports the item; other modes
            // open the popup with the card's source and tags.
            if (viewType == 1) {
                AdEventLogger.logEventDetailed("close",
                        adData.itemId,
                        1,
                        0,
                        "-3.2",
                        "");
                reportClick(adData.itemId);
            } else {
                showPopup(clickArea, adData.itemId, adData.sourceName, adData.tags);
            }
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }

    @Override
    public void onDestroy() {
        // Removes this listener through removeFromAll, but only if a "gdt" bind ever created the
        // manager.
        if (adManager != null) adManager.removeFromAll(this);
    }
}
