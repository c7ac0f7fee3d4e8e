/*
 * Shows one advertisement card in a feed, with two alternative layouts: a three-image strip and a
 * single large image. The owner calls bind or bindCard with a LifeCard, which resets the widgets,
 * fills the tag and close views, and asks the AdManager singleton to load an ad through a fresh
 * AdLoadCallback. When the ad is ready, the callback stores it on the bound card and calls
 * loadADImg, which picks one layout, fills its images and texts and schedules exposure. Clicks on
 * either layout and on the close buttons go through onClick. onDestroy passes the current callback
 * to removeFromAll.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.AdWrapper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;

import app.support.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedAdView extends BaseNewsItem implements View.OnClickListener, Destroyable {
    private LinearLayout adContainer;
    /**
     * Card currently bound; bindCard compares it by reference to choose the reload-only path, and
     * AdLoadCallback overwrites its ad, sdkType and adId when a load finishes.
     */
    private LifeCard cardInfo;
    /**
     * Three-image layout, shown by loadADImg only when the ad has at least three image URLs;
     * bottomAdLayout (the large-image layout) is shown in every other case, so after a successful
     * load exactly one of the two is visible.
     */
    private ETADLayout topAdLayout;
    private ETADLayout bottomAdLayout;
    private View rootView;
    /**
     * Style code fixed at construction; it selects the text palette, the exposure arguments in
     * loadADImg, the last argument to loadAd (2 for style 3, else 0) and the close logging in
     * onInitViews.
     */
    private int adStyle;
    private View topInfoView;
    private View bottomInfoView;
    private TextView topAppBadge;
    private TextView topTagLong;
    private TextView topShortTitle;
    private TextView topFootnote;
    private TextView topDescText;
    private TextView topTitleText;
    private RelativeLayout topCloseLayout;
    private ETNetworkImageView image1;
    private ETNetworkImageView image2;
    private ETNetworkImageView image3;
    private TextView bottomAppBadge;
    private TextView bottomTagLong;
    private TextView bottomShortTitle;
    private TextView bottomFootnote;
    private TextView bottomShortTagTop;
    private TextView shortTagTop;
    private TextView bottomDescText;
    private TextView bottomTitleText;
    private RelativeLayout bottomCloseLayout;
    /**
     * Width of one strip image in pixels, recomputed by updateImageSize only when the source width
     * changes.
     */
    private int itemWidth;
    private RelativeLayout imageContainer;
    /**
     * Last width updateImageSize sized for; it starts at 0, so the first call does the layout work
     * unless the width is also 0.
     */
    private int lastContainerWidth;
    private ETNetworkImageView iconImage;
    private ETNetworkImageView topIcon;
    private ETNetworkImageView bottomImage;
    private FrameLayout longPressArea;
    /**
     * Fetched lazily from AdManager.getInstance on the first bind; onClick and onDestroy check it
     * for null because they can run before any bind.
     */
    private AdManager adLoader;
    /**
     * The most recent callback handed to loadAd; it is passed to removeFromAll before being
     * replaced on each bind and in onDestroy.
     */
    private AdLoadCallback loadCallback;
    /**
     * View that loadADImg shows when an ad is present and hides when there is none or when filling
     * fails; bind passes adContainer, while bindCard callers may pass their own view.
     */
    private View outerView;

    /**
     * adStyle is assigned before initViews because that method's colour switch reads it.
     */
    public FeedAdView(Activity context, int adStyle) {
        super(context);
        this.adStyle = adStyle;
        initViews();
    }

    private void initViews() {
        rootView = inflater.inflate(R.layout.adview_news_item, null);
        adContainer = rootView.findViewById(R.id.card_container);
        FrameLayout root = rootView.findViewById(R.id.root);
        pictureLayout = rootView.findViewById(R.id.tip_layout);
        contentLayout = rootView.findViewById(R.id.date_layout);
        titleView = rootView.findViewById(R.id.date_text);
        longPressArea = rootView.findViewById(R.id.goods_item_hander);
        /* ---------------------- 图片广告 start */
        topAdLayout = rootView.findViewById(R.id.image_type_ad);
        topTitleText = rootView.findViewById(R.id.ad_title_text1);
        image1 = rootView.findViewById(R.id.image_view2);
        image2 = rootView.findViewById(R.id.image_view3);
        image3 = rootView.findViewById(R.id.image_view1);
        topInfoView = rootView.findViewById(R.id.ad_info_layout1);
        // The two info views use the same child ids, so these lookups are scoped to topInfoView
        // (and later to bottomInfoView) rather than to rootView, which would return the first
        // match only.
        topAppBadge = topInfoView.findViewById(R.id.app_flag_text);
        shortTagTop = topInfoView.findViewById(R.id.short_tag_text_top);
        topTagLong = topInfoView.findViewById(R.id.app_tag_text);
        topShortTitle = topInfoView.findViewById(R.id.short_title_text);
        topFootnote = topInfoView.findViewById(R.id.footnote_text);
        topCloseLayout = topInfoView.findViewById(R.id.close_layout);
        topIcon = rootView.findViewById(R.id.end_icon1);
        topDescText = topInfoView.findViewById(R.id.desc_text);
        /* ---------------------- 图片广告 end */
        /* ---------------------- 大图广告 start */
        bottomAdLayout = rootView.findViewById(R.id.big_image_type_ad);
        bottomTitleText = rootView.findViewById(R.id.ad_title_text);
        imageContainer = rootView.findViewById(R.id.big_image_layout);
        iconImage = rootView.findViewById(R.id.end_icon);
        bottomImage = rootView.findViewById(R.id.image_view);
        bottomInfoView = rootView.findViewById(R.id.ad_info_layout);
        bottomAppBadge = bottomInfoView.findViewById(R.id.app_flag_text);
        bottomShortTagTop = bottomInfoView.findViewById(R.id.short_tag_text_top);
        bottomTagLong = bottomInfoView.findViewById(R.id.app_tag_text);
        bottomShortTitle = bottomInfoView.findViewById(R.id.short_title_text);
        bottomFootnote = bottomInfoView.findViewById(R.id.footnote_text);
        bottomCloseLayout = bottomInfoView.findViewById(R.id.close_layout);
        bottomDescText = bottomInfoView.findViewById(R.id.desc_text);
        /* ---------------------- 大图广告 end */
        updateImageSize();
        ViewUtils.setRoundBackground(topFootnote, 2, activity.getResources().getColor(R.color.det_stroke_second),
                activity.getResources().getColor(R.color.det_stroke_second));
        ViewUtils.setRoundBackground(bottomFootnote, 2, activity.getResources().getColor(R.color.det_stroke_second),
                activity.getResources().getColor(R.color.det_stroke_second));

        // Styles 0, 3, 5 and 6 share one palette, 2 and 4 each have their own, and any other value
        // such as 1 keeps the colours from the layout file.
        switch (adStyle) {
            case 0:
            case 3:
            case 5:
            case 6:
                topTitleText.setTextColor(activity.getResources().getColor(R.color.normal_text_01));
                topTagLong.setTextColor(activity.getResources().getColor(R.color.beauty_tag_text));
                topShortTitle.setTextColor(activity.getResources().getColor(R.color.beauty_tag_text));
                bottomTitleText.setTextColor(activity.getResources().getColor(R.color.normal_text_01));
                bottomTagLong.setTextColor(activity.getResources().getColor(R.color.beauty_tag_text));
                bottomShortTitle.setTextColor(activity.getResources().getColor(R.color.beauty_tag_text));
                break;
            case 2:
                topTitleText.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_normal_text_color));
                topTagLong.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_text_tag_color));
                topShortTitle.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_text_tag_color));
                bottomTitleText.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_normal_text_color));
                bottomTagLong.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_text_tag_color));
                bottomShortTitle.setTextColor(activity.getResources().getColor(R.color.magazine_news_detail_text_tag_color));
                break;
            case 4:
                topTitleText.setTextColor(activity.getResources().getColor(R.color.picture_item_title));
                topTagLong.setTextColor(activity.getResources().getColor(R.color.picture_news_detail_tag_color));
                topShortTitle.setTextColor(activity.getResources().getColor(R.color.picture_news_detail_tag_color));
                bottomTitleText.setTextColor(activity.getResources().getColor(R.color.picture_item_title));
                bottomTagLong.setTextColor(activity.getResources().getColor(R.color.picture_news_detail_tag_color));
                bottomShortTitle.setTextColor(activity.getResources().getColor(R.color.picture_news_detail_tag_color));
                break;
        }
        // The same listener serves both layouts, both close buttons and both description texts;
        // onClick tells them apart by identity, and the description texts match no branch there.
        bottomCloseLayout.setOnClickListener(this);
        topCloseLayout.setOnClickListener(this);
        if (contentLayout != null)
            contentLayout.setOnClickListener(this);
        if (pictureLayout != null)
            pictureLayout.setOnClickListener(this);
        bottomAdLayout.setOnClickListener(this);
        topAdLayout.setOnClickListener(this);
        bottomDescText.setOnClickListener(this);
        topDescText.setOnClickListener(this);
        // A long press posts a LabelledItem with the bound card and the inherited source field.
        // Returning true consumes the press, so no click follows it; with no card bound nothing is
        // posted.
        longPressArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (cardInfo != null)
                    EventBus.getDefault().post(new LabelledItem(cardInfo, source));
                return true;
            }
        });
    }

    /**
     * Splits the width read from StoragePaths.minCount, minus 36dp, into three images with a
     * 113:74 aspect. Example: with width 1080 and 36dp = 108px, sizeWidth is 972, itemWidth is 324
     * and itemHeight is 324*74/113 = 212 (integer division). The first image has no left margin
     * and the other two have 3dp.
     */
    private void updateImageSize() {
        int width = StoragePaths.minCount;
        if (lastContainerWidth != width) {
            lastContainerWidth = width;
            int sizeWidth = width - ViewUtils.dip2px(activity, 36);
            itemWidth = sizeWidth / 3;
            int itemHeight = itemWidth * 74 / 113;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.leftMargin = 0;
            image1.setLayoutParams(layoutParams);
            layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.leftMargin = ViewUtils.dip2px(activity, 3);
            image2.setLayoutParams(layoutParams);
            layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            layoutParams.leftMargin = ViewUtils.dip2px(activity, 3);
            image3.setLayoutParams(layoutParams);
            // The large-image container gets the same size as one strip image. Its existing params
            // object is changed in place rather than replaced.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            layoutParams2.width = itemWidth;
            layoutParams2.height = itemHeight;
        }
    }

    @Override
    protected void onInitViews() {
        if (adStyle == 3) {
            if (topAdLayout.getVisibility() == View.VISIBLE)
                AdEventLogger.logEventDetailed("close", cardInfo.itemId, 25, 0, topAdLayout.getPos(), "");
            if (bottomAdLayout.getVisibility() == View.VISIBLE)
                AdEventLogger.logEventDetailed("close", cardInfo.itemId, 25, 0, bottomAdLayout.getPos(), "");
        }
    }

    /**
     * Reads cardInfo.ad directly, so it must be called after a card is bound. When an ad is
     * present, its type is appended to the description through ViewUtils.appendAdType. Both
     * layouts always receive the same values.
     */
    public void setTrackingParams(String from, String tag, String description) {
        AdBase ad = cardInfo.ad;
        if (ad != null) {
            String s = ViewUtils.appendAdType(description, ad.getAdType());
            topAdLayout.setTongjiInfo(from, tag, s);
            bottomAdLayout.setTongjiInfo(from, tag, s);
        } else {
            topAdLayout.setTongjiInfo(from, tag, description);
            bottomAdLayout.setTongjiInfo(from, tag, description);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Releases the images of whichever layout is visible. Failures are only printed.
     */
    public void reportExposure2() {
        try {
            if (bottomAdLayout.getVisibility() == View.VISIBLE) {
                bottomImage.recycle();
            }

            if (topAdLayout.getVisibility() == View.VISIBLE) {
                image1.recycle();
                image2.recycle();
                image3.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the ad views from cardInfo.ad and runs only from AdLoadCallback.onAdReady. Any
     * exception is printed and hides outerView, so a malformed ad leaves an empty slot instead of
     * a half-filled card.
     */
    private void loadADImg() {
        try {
            if (cardInfo.ad != null) {
                bottomAdLayout.setOnClickListener(this);
                topAdLayout.setOnClickListener(this);
                outerView.setVisibility(View.VISIBLE);
                // 图片列表
                List<String> imgList = cardInfo.ad.getImageArray();
                int type; //0=三联图，1=大图
                // Layout choice by image count: null or 0 images gives the large image, 1 or 2
                // also give the large image (built from the first URL), and 3 or more give the
                // strip, which uses only the first three.
                if (imgList == null || imgList.size() == 0) { //大图
                    topAdLayout.setVisibility(View.GONE);
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    type = 1;
                } else if (imgList.size() >= 3) { //三联图
                    topAdLayout.setVisibility(View.VISIBLE);
                    bottomAdLayout.setVisibility(View.GONE);
                    type = 0;
                } else {
                    topAdLayout.setVisibility(View.GONE);
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    type = 1;
                }

                // The visible layout is the one used for exposure scheduling, for the onExposured
                // call at the end, and for clicks in onClick.
                final ETADLayout container = type != 0 ? bottomAdLayout : topAdLayout;
                // Styles 1 and 3 pass the anchor coordinates from CalendarListFragment. Every
                // other style passes the status bar height plus 46dp, together with
                // StoragePaths.maxCount.
                switch (adStyle) {
                    case 1:
                    case 3:
                        adLoader.scheduleExposure(cardInfo.ad, container, CalendarListFragment.anchorX, CalendarListFragment.anchorY);
                        break;
                    default:
                        int heightPixels = ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46);
                        adLoader.scheduleExposure(cardInfo.ad, container, heightPixels, StoragePaths.maxCount);
                        break;
                }

                // Both layouts get the same end icon: a bundled logo for the three named ad types,
                // a default drawable when there is no source icon URL, and otherwise the loaded
                // source icon. Each branch makes the icons visible again after bindCard hid them.
                if (TextUtils.equals(cardInfo.ad.getAdType(), "gdt")) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.logo_guangdiantong);
                    topIcon.setVisibility(View.VISIBLE);
                    topIcon.setImageResource(R.drawable.logo_guangdiantong);
                } else if (TextUtils.equals(cardInfo.ad.getAdType(), "baidu")) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.logo_baidu);
                    topIcon.setVisibility(View.VISIBLE);
                    topIcon.setImageResource(R.drawable.logo_baidu);
                } else if (TextUtils.equals(cardInfo.ad.getAdType(), "toutiao")) {
                    iconImage.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.logo_toutiao);
                    topIcon.setVisibility(View.VISIBLE);
                    topIcon.setImageResource(R.drawable.logo_toutiao);
                } else if (TextUtils.isEmpty(cardInfo.ad.getSourceIcon())) {
                    iconImage.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    iconImage.setImageResource(R.drawable.ad_end_icon);
                    topIcon.setImageResource(R.drawable.ad_end_icon);
                } else {
                    iconImage.setVisibility(View.VISIBLE);
                    topIcon.setVisibility(View.VISIBLE);
                    iconImage.loadUrl(cardInfo.ad.getSourceIcon(), 0);
                    topIcon.loadUrl(cardInfo.ad.getSourceIcon(), 0);
                }

                // The description is preferred as the main title and the ad title is used only
                // when the description is empty; the ad title still fills the short title views
                // below.
                if (TextUtils.isEmpty(cardInfo.ad.getDesc())) {
                    topTitleText.setText(cardInfo.ad.getTitle());
                    bottomTitleText.setText(cardInfo.ad.getTitle());
                } else {
                    topTitleText.setText(cardInfo.ad.getDesc());
                    bottomTitleText.setText(cardInfo.ad.getDesc());
                }

                // Large-image source: first list entry if the list is non-empty and that entry is
                // not blank; otherwise the ad's image URL if not blank; otherwise the icon URL.
                // Example: one blank entry in the list falls back to getIconUrl, not to getImgUrl.
                if (type != 0) {
                    String defaultUrl = cardInfo.ad.getIconUrl();
                    String src;
                    if (imgList != null && imgList.size() != 0)
                        src = !StringUtils.isBlank(imgList.get(0)) ? imgList.get(0) : defaultUrl;
                    else
                        src = !StringUtils.isBlank(cardInfo.ad.getImgUrl()) ? cardInfo.ad.getImgUrl() : defaultUrl;
                    bottomImage.loadUrl(src, -1);
                } else {
                    // Indexes 0 to 2 are safe here because type 0 was chosen only when the list
                    // has at least three entries.
                    image1.loadUrl(imgList.get(0), -1);
                    image2.loadUrl(imgList.get(1), -1);
                    image3.loadUrl(imgList.get(2), -1);
                }
                if (cardInfo.ad.isAPP()) {
                    topAppBadge.setVisibility(View.VISIBLE);
                    bottomAppBadge.setVisibility(View.VISIBLE);

                } else {
                    topAppBadge.setVisibility(View.GONE);
                    bottomAppBadge.setVisibility(View.GONE);
                }
                // The length filter runs when setText is called, so the short title shows at most
                // the first 8 characters of the ad title. The filter is set again on every load.
                topShortTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                topShortTitle.setVisibility(View.VISIBLE);
                topShortTitle.setText(cardInfo.ad.getTitle());
                bottomShortTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                bottomShortTitle.setVisibility(View.VISIBLE);
                bottomShortTitle.setText(cardInfo.ad.getTitle());

                // The description line is shown only for AdWrapper ads with a non-empty contact
                // value; every other ad keeps it hidden.
                if (cardInfo.ad instanceof AdWrapper) {
                    AdWrapper wrapper = (AdWrapper) cardInfo.ad;
                    if (TextUtils.isEmpty(wrapper.getContact())) {
                        bottomDescText.setVisibility(View.GONE);
                        topDescText.setVisibility(View.GONE);
                    } else {
                        bottomDescText.setVisibility(View.VISIBLE);
                        topDescText.setVisibility(View.VISIBLE);
                        bottomDescText.setText(wrapper.getContact());
                        topDescText.setText(wrapper.getContact());
                    }
                } else {
                    bottomDescText.setVisibility(View.GONE);
                    topDescText.setVisibility(View.GONE);
                }
                // Called last, after the chosen layout is visible and filled.
                cardInfo.ad.onExposured(container);
            } else {
                outerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            outerView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-checks the image size on every bind in case the source width has changed, then binds with
     * adContainer as the view to show or hide.
     */
    public void bind(LifeCard card, int pos, int source) {
        updateImageSize();
        bindCard(card, pos, source, adContainer);
    }

    /**
     * Starts every bind with the end icons and description texts hidden, so a reused view does not
     * show a previous ad's content before loadADImg runs.
     */
    public void bindCard(final LifeCard card, int pos, int source, View outerView) {
        if (contentLayout != null && titleView != null) {
            titleView.setText(formatTimeAgo(card.publishTime) + activity.getString(R.string.relieve));
            contentLayout.setVisibility(card.showContentLayout ? View.VISIBLE : View.GONE);
        }
        if (pictureLayout != null)
            pictureLayout.setVisibility(card.showPictureLayout ? View.VISIBLE : View.GONE);
        iconImage.setVisibility(View.GONE);
        topIcon.setVisibility(View.GONE);
        bottomDescText.setVisibility(View.GONE);
        topDescText.setVisibility(View.GONE);
        // The inherited tracked flag is passed to all four image views.
        bottomImage.setIsRecyclerView(tracked);
        image1.setIsRecyclerView(tracked);
        image2.setIsRecyclerView(tracked);
        image3.setIsRecyclerView(tracked);
        this.outerView = outerView;
        this.position = pos;
        // Same card instance again: only the ad load is requested again, and the layout setup,
        // close buttons and tags from the first bind are kept as they are.
        if (this.cardInfo == card) {
            if (adLoader == null)
                adLoader = AdManager.getInstance(activity);
            if (loadCallback != null)
                adLoader.removeFromAll(loadCallback);
            loadCallback = new AdLoadCallback(this);
            adLoader.loadAd(cardInfo.ad, loadCallback, card.sdkType, card.adId,
                    card.gdtSdk, adStyle == 3 ? 2 : 0);
            return;
        }
        this.cardInfo = card;
        topAdLayout.setAdBase(card.itemId, source, card.viewType);
        topAdLayout.setThirdUrls(card.thirdStatsView, card.thirdStatsClick);
        bottomAdLayout.setAdBase(card.itemId, source, card.viewType);
        bottomAdLayout.setThirdUrls(card.thirdStatsView, card.thirdStatsClick);
        // closeEnable 0 makes the close buttons INVISIBLE rather than GONE, so they still take up
        // their space; any other value shows them.
        topCloseLayout.setVisibility(cardInfo.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
        bottomCloseLayout.setVisibility(cardInfo.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
        if (adLoader == null)
            adLoader = AdManager.getInstance(activity);
        if (loadCallback != null)
            adLoader.removeFromAll(loadCallback);
        loadCallback = new AdLoadCallback(this);
        // The load is started before the tag and footnote views are set, but the ad views are
        // filled only when the callback arrives.
        adLoader.loadAd(cardInfo.ad, loadCallback, card.sdkType, card.adId,
                card.gdtSdk, adStyle == 3 ? 2 : 0);

        // A recommendation tag of up to 2 characters goes to the short tag views and a longer one
        // to the long tag views. With no tag, a positive read count is formatted into the long tag
        // views; otherwise all four tag views are hidden.
        if (!TextUtils.isEmpty(card.rcmdTagText)) {
            if (card.rcmdTagText.length() <= 2) {
                shortTagTop.setVisibility(View.VISIBLE);
                topTagLong.setVisibility(View.GONE);
                shortTagTop.setText(card.rcmdTagText);

                bottomShortTagTop.setVisibility(View.VISIBLE);
                bottomTagLong.setVisibility(View.GONE);
                bottomShortTagTop.setText(card.rcmdTagText);
            } else {
                shortTagTop.setVisibility(View.GONE);
                topTagLong.setVisibility(View.VISIBLE);
                topTagLong.setText(card.rcmdTagText);

                bottomShortTagTop.setVisibility(View.GONE);
                bottomTagLong.setVisibility(View.VISIBLE);
                bottomTagLong.setText(card.rcmdTagText);
            }
        } else if (card.readCount > 0) {
            shortTagTop.setVisibility(View.GONE);
            topTagLong.setVisibility(View.VISIBLE);
            String countStr = ViewUtils.formatCount(card.readCount);
            topTagLong.setText(activity.getString(R.string.so_explore_count, countStr));

            bottomShortTagTop.setVisibility(View.GONE);
            bottomTagLong.setVisibility(View.VISIBLE);
            bottomTagLong.setText(activity.getString(R.string.so_explore_count, countStr));
        } else {
            shortTagTop.setVisibility(View.GONE);
            topTagLong.setVisibility(View.GONE);

            bottomShortTagTop.setVisibility(View.GONE);
            bottomTagLong.setVisibility(View.GONE);
        }
        // Only the footnote visibility depends on the card here; their text is not set in this
        // method.
        if (!TextUtils.isEmpty(card.footnote)) {
            topFootnote.setVisibility(View.VISIBLE);
            bottomFootnote.setVisibility(View.VISIBLE);
        } else {
            topFootnote.setVisibility(View.GONE);
            bottomFootnote.setVisibility(View.GONE);
        }
    }

    /**
     * Both layouts receive the flag so it holds whichever one loadADImg shows.
     */
    public void setNeedTongji(boolean needTongji) {
        topAdLayout.setIsNeedTongji(needTongji);
        bottomAdLayout.setIsNeedTongji(needTongji);
    }

    public void setItemPvAddType(int type) {
        topAdLayout.setItemPvAddType(type);
        bottomAdLayout.setItemPvAddType(type);
    }

    @Override
    public void onClick(View v) {
        if (v == topAdLayout || v == bottomAdLayout) {
            if (adLoader != null && cardInfo.ad != null) {
                if (topAdLayout.getVisibility() == View.VISIBLE)
                    adLoader.dispatchClick(cardInfo.ad, topAdLayout);
                if (bottomAdLayout.getVisibility() == View.VISIBLE)
                    adLoader.dispatchClick(cardInfo.ad, bottomAdLayout);
            }
            recordPosition();
        } else if (v == topCloseLayout || v == bottomCloseLayout) {
            if (topAdLayout.getVisibility() == View.VISIBLE)
                showPopup(topCloseLayout, cardInfo.itemId, cardInfo.sourceName, cardInfo.tags);
            if (bottomAdLayout.getVisibility() == View.VISIBLE)
                showPopup(bottomCloseLayout, cardInfo.itemId, cardInfo.sourceName, cardInfo.tags);
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }

    @Override
    public void onDestroy() {
        if (adLoader != null && loadCallback != null)
            adLoader.removeFromAll(loadCallback);
    }

    /**
     * A static nested class holds an explicit reference to the view instead of being an inner
     * class. A fresh instance per bind lets the manager tell each request's callback apart.
     */
    private static class AdLoadCallback implements AdManager.AdActionListener {
        private final FeedAdView feedAdView;

        public AdLoadCallback(FeedAdView feedAdView) {
            this.feedAdView = feedAdView;
        }

        @Override
        public void onAdReady(String key, String type, AdBase ad) {
            if (feedAdView.cardInfo != null) {
                feedAdView.cardInfo.ad = ad;
                feedAdView.cardInfo.sdkType = key;
                feedAdView.cardInfo.adId = type;
                feedAdView.loadADImg();
            }
        }
    }
}
