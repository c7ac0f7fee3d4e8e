/*
 * Renders one advertising card in a feed list, either straight from a LifeCard's own fields or
 * from an ad that AdManager loads for cards whose sdkType is "gdt". bindCard picks the container
 * view and calls bindCardView, which for "gdt" cards registers an AdDataListener; its onAdReady
 * writes the loaded ad into the shared adData and calls bindAdData to fill the same views and
 * schedule exposure. adData, adManager, dataListener and cardView are shared between these paths,
 * and bindCardView must run before bindAdData because cardView is only assigned there. Taps are
 * routed in onClick by which child view was hit, and onDestroy detaches the pending listener.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.main.MainCommentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LifeAdItemView extends BaseNewsItem implements View.OnClickListener, Destroyable {
    private ETADLayout adLayout;
    private View rootView;
    private TextView adTitleView;
    private TextView tagView, shortTextView, longTextView, praiseView, commentView;
    private ETNetworkImageView sourceIconView;
    private ImageView adSourceIcon;
    private View cardView;
    private ETNetworkImageView adImageView;
    private RelativeLayout adImageContainer;
    /**
     * Pixel width of the image area, derived in updateCardSize from the screen width.
     */
    private int cardWidth;
    /**
     * Last width used by updateCardSize; starts at 0 so the first call always computes the size.
     */
    private int lastWidth;

    /**
     * Card currently bound; SDK results are written into its ad, sdkType and adId fields.
     */
    private LifeCard adData;
    private AdManager adManager;
    private RelativeLayout clickLayout;
    private MessageDialog messageDialog;
    private TextView appTagView;
    /**
     * Listener of the latest AdManager request, or null when none is pending.
     */
    private AdDataListener dataListener;
    private TextView adDescView;
    /**
     * Chooses both the layout and the colour scheme; only 0 to 6 are handled.
     */
    private int viewType;
    private LinearLayout adContainer;

    public LifeAdItemView(Activity activity) {
        this(activity, 0);
    }

    /**
     * Values 0 and 2 to 6 inflate the compact layout and 1 the big one; any other value leaves
     * rootView null before initViews reads from it.
     */
    public LifeAdItemView(Activity activity, int itemType) {
        super(activity);

        this.viewType = itemType;

        if (itemType == 0 || itemType == 2 || itemType == 3 || itemType == 4
                || itemType == 5 || itemType == 6) {
            rootView = inflater.inflate(R.layout.life_top_news_3ad_section, null);
        } else if (itemType == 1) {
            rootView = inflater.inflate(R.layout.life_top_news_3ad_big_section, null);
        }
        initViews();
    }

    private void initViews() {
        adContainer = rootView.findViewById(R.id.ad_container);

        contentLayout = rootView.findViewById(R.id.l_header_ad);
        pictureLayout = rootView.findViewById(R.id.l_ad_icon);
        titleView = rootView.findViewById(R.id.title);
        adLayout = rootView.findViewById(R.id.l_ad);
        adTitleView = rootView.findViewById(R.id.life_ad_title_text);

        praiseView = rootView.findViewById(R.id.praise);
        commentView = rootView.findViewById(R.id.comment);
        adSourceIcon = rootView.findViewById(R.id.ad_source_icon);
        adImageView = rootView.findViewById(R.id.iv_ad_image);
        adImageContainer = rootView.findViewById(R.id.rl_image_container);
        sourceIconView = rootView.findViewById(R.id.ad_source_icon_imgview);
        appTagView = rootView.findViewById(R.id.ad_app_tag);

        tagView = rootView.findViewById(R.id.tv_tag);
        shortTextView = rootView.findViewById(R.id.tv_short_content);
        longTextView = rootView.findViewById(R.id.tv_long_content);
        adDescView = rootView.findViewById(R.id.ad_desc_text);

        clickLayout = rootView.findViewById(R.id.rl_header_ad);
        // viewType 1 is not listed, so its text keeps the colours from the layout file.
        if (viewType == 0 || viewType == 3 || viewType == 5 || viewType == 6) {
            adTitleView.setTextColor(activity.getResources().getColor(R.color.text_dark_color));
            longTextView.setTextColor(activity.getResources().getColor(R.color.gray));
            adDescView.setTextColor(activity.getResources().getColor(R.color.gray));
        } else if (viewType == 2) {
            adTitleView.setTextColor(activity.getResources().getColor(R.color.left_slide_text));
            longTextView.setTextColor(activity.getResources().getColor(R.color.left_slide_grayed_bg));
            adDescView.setTextColor(activity.getResources().getColor(R.color.left_slide_grayed_bg));
        } else if (viewType == 4) {
            adTitleView.setTextColor(activity.getResources().getColor(2131100857));
            longTextView.setTextColor(activity.getResources().getColor(2131100867));
            adDescView.setTextColor(activity.getResources().getColor(2131100867));
        }

        adLayout.setOnClickListener(this);
        adLayout.setOnDestroyListener(this);
        // Posts the bound card with the inherited source on EventBus; returning true consumes the
        // long press so no click follows it.
        adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adData != null) {
                    EventBus.getDefault().post(new LabelledItem(adData, source));
                }
                return true;
            }
        });
        clickLayout.setOnClickListener(this);
        // contentLayout and pictureLayout are looked up by id and may be absent in a layout, hence
        // the null checks here and in bindCardView.
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        if (pictureLayout != null) {
            pictureLayout.setOnClickListener(this);
        }
        // Sizes the image container once at construction so it has its final size before any image
        // is loaded.
        updateCardSize();
    }

    /**
     * Runs only from AdDataListener.onAdReady, after bindCardView has set cardView. Any exception
     * is printed and swallowed, which can leave the views partly updated.
     */
    private void bindAdData() {
        try {
            if (adData.ad != null) {
                adLayout.setOnClickListener(this);
                // Types 3 and 1 take their exposure bounds from CalendarListFragment's anchors;
                // the others use a top offset of 46 dp plus the status-bar height, e.g. 138 + 72 =
                // 210 px at density 3 if dip2px multiplies by density.
                if (viewType == 3 || viewType == 1) {
                    adManager.scheduleExposure(adData.ad, adLayout, CalendarListFragment.anchorX, CalendarListFragment.anchorY);
                } else {
                    int addOnSize = ViewUtils.dip2px(activity, 46.0F) + ViewUtils.getStatusBarHeight(activity);
                    adManager.scheduleExposure(adData.ad, adLayout, addOnSize, StoragePaths.maxCount);
                }
                cardView.setVisibility(View.VISIBLE);
                // The description is preferred as the headline; the title is also written to
                // adDescView below, so with an empty description the title appears in both.
                if (TextUtils.isEmpty(adData.ad.getDesc())) {
                    adTitleView.setText(adData.ad.getTitle());
                } else {
                    adTitleView.setText(adData.ad.getDesc());
                }
                adImageContainer.setVisibility(View.VISIBLE);
                String imgUrl = adData.ad.getImgUrl();
                adImageView.loadUrl(imgUrl, -1);
                // Three known ad types use bundled source icons; any other type loads its own icon
                // URL, or hides the icon when it has none.
                if (TextUtils.equals(adData.ad.getAdType(), "gdt")) {
                    sourceIconView.setVisibility(View.VISIBLE);
                    sourceIconView.setImageResource(R.drawable.ad_source_icon_gdt);//广点通图标
                } else if (TextUtils.equals(adData.ad.getAdType(), "baidu")) {
                    sourceIconView.setVisibility(View.VISIBLE);
                    sourceIconView.setImageResource(R.drawable.ad_source_icon_baidu);//百度图标
                } else if (TextUtils.equals(adData.ad.getAdType(), "toutiao")) {
                    sourceIconView.setVisibility(View.VISIBLE);
                    sourceIconView.setImageResource(R.drawable.ic_ad_toutiao); //穿山甲图标
                } else if (TextUtils.isEmpty(adData.ad.getSourceIcon())) {
                    sourceIconView.setVisibility(View.GONE);
                } else {
                    sourceIconView.setVisibility(View.VISIBLE);
                    sourceIconView.loadUrl(adData.ad.getSourceIcon(), 0);
                }
                if (adData.ad.isAPP()) {
                    appTagView.setVisibility(View.VISIBLE);
                } else {
                    appTagView.setVisibility(View.GONE);
                }
                // TextView applies this filter in setText, so a title longer than 8 characters
                // shows only its first 8; bindCardView clears it again for plain cards.
                adDescView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                adDescView.setVisibility(View.VISIBLE);
                adDescView.setText(adData.ad.getTitle());
                // Reported only after every view has been filled for this ad.
                adData.ad.onExposured(adLayout);
            } else {
                // With no loaded ad the whole card, not just the image, is hidden.
                cardView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the screen width minus 36 dp of margins into three columns at an aspect of 113:74.
     * With 1080 px and density 3: (1080 - 108) / 3 = 324 wide and 324 * 74 / 113 = 212 high. The
     * layout params are changed only when the width differs from lastWidth.
     */
    private void updateCardSize() {
        // 按屏幕宽度计算三列图片尺寸
        int width = StoragePaths.minCount;
        if (lastWidth != width) {
            lastWidth = width;
            int margin = ViewUtils.dip2px(activity, 36.0F);
            int viewWidth = (width - margin) / 3;

            cardWidth = viewWidth;
            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) adImageContainer.getLayoutParams();
            imgLp.width = cardWidth;
            imgLp.height = cardWidth * 74 / 113;
        }

    }

    /**
     * Builds the dialog on first use and reuses it afterwards. Its first button reads adData when
     * tapped, so it opens whichever card is bound at that moment rather than the one bound when
     * the dialog was built.
     */
    private void showDislikeDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(activity);
            messageDialog.setTitle(R.string.dialog_title);
            messageDialog.setMessageId(R.string.dialog_message_non_wifi);
            messageDialog.setFirstButton(activity.getString(R.string.dialog_message_non_wifi_continue_jump), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(adData, extraWriter);
                }
            });
            messageDialog.setSecondButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
        }
        messageDialog.show();
    }

    @Override
    protected void onInitViews() {
        // Only viewType 3 logs here, and it reads adData.itemId, so a card must already be bound
        // before this is called.
        if (viewType == 3) {
            AdEventLogger.logEventDetailed("close", adData.itemId, 25, 0, adLayout.getPos(), "");
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 设置埋点内容
     */
    public void setTongjiInfo(String source, String child, String dsp2) {
        // Reads adData.ad, so this needs a bound card; when an SDK ad is present its ad type is
        // appended to the tracking value through ViewUtils.appendAdType.
        AdBase adBase = adData.ad;
        String dsp;
        if (adBase != null) {
            dsp = ViewUtils.appendAdType(dsp2, adBase.getAdType());
            adLayout.setTongjiInfo(source, child, dsp);
        } else {
            dsp = dsp2;
            adLayout.setTongjiInfo(source, child, dsp);
        }
    }

    /**
     * Reloads only the image; any failure is printed and ignored.
     */
    public void refreshAdView() {
        try {
            adImageView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the size first in case the screen width changed, then uses adContainer as the
     * view to show or hide when the layout has one, otherwise adLayout.
     */
    public void bindCard(LifeCard card, int position, int flag) {
        updateCardSize();
        if (adContainer == null) {
            bindCardView(card, position, flag, adLayout);
        } else {
            bindCardView(card, position, flag, adContainer);
        }
    }

    public void setNeedTongji(boolean needTJ) {
        adLayout.setIsNeedTongji(needTJ);
    }

    /**
     * Views are reused across cards, so every visibility, text and colour set here must be reset
     * for each card. A card with the same instance and "gdt" type only triggers a new load; any
     * other card rewrites all fields. card.sdkType must be non-null.
     */
    public void bindCardView(LifeCard card, int position, int flag, View cardLayout) {
        // Restores the dark title first so a grey colour left by a previous card does not carry
        // over; a card already shown or clicked is then greyed again.
        if (viewType == 3 || viewType == 1) {
            adTitleView.setTextColor(activity.getResources().getColor(R.color.text_dark_color));
        }
        if (!card.sdkType.equals("gdt")) {
            if ((viewType == 3 || viewType == 1) && isRecentlyShown("" + card.itemId)) {
                adTitleView.setTextColor(activity.getResources().getColor(R.color.light_gray));//浏览过的内容，标题灰色
            }
        }
        if (contentLayout != null && titleView != null) {
            titleView.setText(formatTimeAgo(card.publishTime) + activity.getString(R.string.l_ad_sub_title));
            contentLayout.setVisibility(card.showContentLayout ? View.VISIBLE : View.GONE);
        }
        if (pictureLayout != null) {
            pictureLayout.setVisibility(card.showPictureLayout ? View.VISIBLE : View.GONE);
        }
        // Hidden on every bind; only bindAdData shows it again once an SDK ad arrives.
        sourceIconView.setVisibility(View.GONE);
        adImageView.setIsRecyclerView(tracked);
        cardView = cardLayout;
        this.position = position;
        // Detaches the previous request's listener so a late result for an earlier card cannot
        // overwrite the card being bound now.
        if (adManager != null && dataListener != null) {
            adManager.removeFromAll(dataListener);
            dataListener = null;
        }
        // Rebinding the same "gdt" card skips all field setup and only requests the ad again,
        // passing any ad loaded earlier.
        if (adData == card && card.sdkType.equals("gdt")) {
            if (adManager == null) {
                adManager = AdManager.getInstance(activity);
            }
            dataListener = new AdDataListener(this);
            adManager.loadAd(adData.ad, dataListener, card.sdkType, card.adId, card.gdtSdk,
                    viewType == 3 ? 2 : 0);
        } else {
            // A different card: store it and reset click tracking, third-party stat URLs and the
            // close button.
            adData = card;
            adLayout.setAdBase(card.itemId, flag, card.isAnchor);
            adLayout.setThirdUrls(card.thirdStatsView, card.thirdStatsClick);
            // INVISIBLE rather than GONE keeps the close button's space so the row layout does not
            // shift.
            clickLayout.setVisibility(adData.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
            // albumImages must be non-null; a non-empty list shows the album marker.
            adSourceIcon.setVisibility(adData.albumImages.size() > 0 ? View.VISIBLE : View.GONE);
            // For "gdt" the title, image and description are filled later by bindAdData, while the
            // tag, stats and label below still come from the card.
            if (card.sdkType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                dataListener = new AdDataListener(this);
                adManager.loadAd(adData.ad, dataListener, card.sdkType, card.adId, card.gdtSdk,
                        viewType == 3 ? 2 : 0);
            } else {
                cardView.setVisibility(View.VISIBLE);
                if (card.isDownload == 1) {
                    appTagView.setVisibility(View.VISIBLE);
                } else {
                    appTagView.setVisibility(View.GONE);
                }
                adTitleView.setText(card.title);
                ArrayList<String> imageUrls = card.imgs;
                if (imageUrls != null && imageUrls.size() > 0) {
                    adImageContainer.setVisibility(View.VISIBLE);
                    String imgUrl = card.imgs.get(0);
                    adImageView.loadUrl(imgUrl, -1);
                } else {
                    // The big layout keeps the empty image slot's space with INVISIBLE; the
                    // compact layouts collapse it with GONE.
                    if (viewType == 1) {
                        adImageContainer.setVisibility(View.INVISIBLE);
                    } else {
                        adImageContainer.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(card.sourceName)) {
                    // Removes the 8-character limit that bindAdData may have left on this reused
                    // view.
                    adDescView.setFilters(new InputFilter[]{});
                    adDescView.setVisibility(View.VISIBLE);
                    adDescView.setText(card.sourceName);
                } else {
                    adDescView.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(card.rcmdTagText)) {
                // Tags of up to two characters go to the short view, longer ones to the long view:
                // "AB" is short, "ABCD" is long. Without a tag, a positive read count is shown
                // through sub_title_184 instead.
                if (card.rcmdTagText.length() <= 2) {
                    shortTextView.setVisibility(View.VISIBLE);
                    longTextView.setVisibility(View.GONE);
                    shortTextView.setText(card.rcmdTagText);
                } else {
                    shortTextView.setVisibility(View.GONE);
                    longTextView.setVisibility(View.VISIBLE);
                    longTextView.setText(card.rcmdTagText);
                }
            } else if (card.readCount > 0) {
                shortTextView.setVisibility(View.GONE);
                longTextView.setVisibility(View.VISIBLE);
                longTextView.setText(activity.getString(R.string.sub_title_184, ViewUtils.formatCount(card.readCount)));
            } else {
                shortTextView.setVisibility(View.GONE);
                longTextView.setVisibility(View.GONE);
            }
            MainCommentBean commentBean = card.stats;
            // Praise and comment counts are each shown only when above zero and hidden when stats
            // is missing.
            if (commentBean != null) {
                if (commentBean.praise > 0) {
                    praiseView.setVisibility(View.VISIBLE);
                    praiseView.setText(NumberFormatUtils.formatCount(card.stats.praise) + "赞");
                } else {
                    praiseView.setVisibility(View.GONE);
                }
                if (card.stats.comment > 0) {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText(NumberFormatUtils.formatCount(card.stats.comment) + "评论");
                } else {
                    commentView.setVisibility(View.GONE);
                }
            } else {
                praiseView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
            }
            // Without an ad mark the recommendation tag is shown. Its colour is hex without the
            // '#', so "FF0000" becomes "#FF0000"; Color.parseColor throws IllegalArgumentException
            // on a malformed value, and nothing here catches it.
            if (TextUtils.isEmpty(card.adMark)) {
                if (TextUtils.isEmpty(card.rcmdTagText)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(card.rcmdTagText);
                    if (!TextUtils.isEmpty(card.rcmdTagColor)) {
                        int color = Color.parseColor("#" + card.rcmdTagColor);
                        tagView.setTextColor(color);
                        ViewUtils.setShapeBackground(tagView, 1, color, color, activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent), ViewUtils.dip2px(activity, 2.0F));
                    }
                }
            } else {
                // A non-empty ad mark always shows the fixed ad label in the deep ad colour,
                // whatever the tag text.
                tagView.setText(R.string.l_ad_news);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.news_ad_bg_color_deep));
                ViewUtils.setShapeBackground(tagView, 1, activity.getResources().getColor(R.color.news_ad_bg_color_deep), activity.getResources().getColor(R.color.news_ad_bg_color_deep), activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent), ViewUtils.dip2px(activity, 2.0F));
            }

        }
    }

    public void setItemPvAddType(int itemPvAddType) {
        adLayout.setItemPvAddType(itemPvAddType);
    }

    /**
     * Dispatches on the tapped view; every branch reads adData, so it assumes a card has been
     * bound.
     */
    @Override
    public void onClick(View v) {
        if (v == adLayout) {
            // Follows the sdkType that onAdReady may have overwritten. SDK ads pass the click to
            // AdManager, and only once an ad has loaded.
            if (adData.sdkType.equals("gdt")) {
                if (adManager != null && adData.ad != null) {
                    adManager.dispatchClick(adData.ad, adLayout);
                }
            } else {
                // Greys the title and marks the item as shown, so a later rebind also greys it
                // through isRecentlyShown.
                if (viewType == 3 || viewType == 1) {
                    adTitleView.setTextColor(activity.getResources().getColor(R.color.light_gray));
                }
                markShown("" + adData.itemId);//标记点击
                if (adData.albumImages.size() > 0) {
                    adData.isAlbum = true;
                } else {
                    adData.isAlbum = false;
                }

                // Download cards open directly only when the network type name is "WIFI"; on any
                // other network the confirmation dialog asks first.
                if (adData.isDownload == 1) {
                    if (ViewUtils.getNetworkTypeName(activity).equals("WIFI")) {//wifi下不提醒任何信息
                        UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                        adLayout.openItemWithListener(adData, extraWriter);
                    } else {//非wifi下提醒
                        showDislikeDialog();
                    }
                } else {//非app正常打开
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(adData, extraWriter);
                }
            }
            // Runs after every adLayout click, SDK or not.
            recordPosition();
        } else if (v == clickLayout) {
            // The close area opens the popup with the card's id, source name and tags.
            showPopup(clickLayout, adData.itemId, adData.sourceName, adData.tags);
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }

    /**
     * Registered through adLayout.setOnDestroyListener; it removes the pending listener so no
     * result reaches this view after destruction, but dataListener itself is not cleared.
     */
    @Override
    public void onDestroy() {
        if (adManager != null && dataListener != null) {
            adManager.removeFromAll(dataListener);
        }
    }

    /**
     * Static class holding a strong reference to the view; it stays registered until bindCardView
     * or onDestroy removes it from AdManager.
     */
    private static class AdDataListener implements AdManager.AdActionListener {
        private final LifeAdItemView adItemView;

        public AdDataListener(LifeAdItemView adItemView) {
            this.adItemView = adItemView;
        }

        @Override
        public void onAdReady(String source, String child, AdBase adInfo) {
            if (adItemView.adData != null) {
                adItemView.adData.ad = adInfo;
                adItemView.adData.sdkType = source;
                adItemView.adData.adId = child;
                adItemView.bindAdData();
            }
        }
    }
}
