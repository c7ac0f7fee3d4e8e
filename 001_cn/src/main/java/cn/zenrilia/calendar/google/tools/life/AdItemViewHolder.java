/*
 * Shows one ad card in a feed list and binds a LifeCard into it. The card takes one of two
 * layouts, chosen by the constructor. A "gdt" card gets its content later: bindItem asks AdManager
 * to load an SDK ad, onAdReady stores the returned AdBase on the card, and bindAd fills the views
 * from it. Any other card is drawn at once from its own fields. bindItem, onAdReady, bindAd and
 * onClick all share the bound card in item, so bindItem must run before any click. Click and
 * callback handling are both dispatched back into this same object.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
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
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;

public class AdItemViewHolder extends BaseNewsItem implements View.OnClickListener, AdManager.AdActionListener {
    private View rootView;

    private ETADLayout adLayout;
    private ETNetworkImageView image;
    private TextView titleView5;
    private View separator;
    private ETNetworkImageView sourceIcon;
    private RelativeLayout imageContainer;

    private RelativeLayout actionContainer;
    /**
     * Created lazily on the first "gdt" bind and stays null for cards of other types. For that
     * reason onClick checks it before dispatching an SDK click.
     */
    protected AdManager adHelper;
    /**
     * The card currently bound. bindItem compares it by reference to detect a rebind of the same
     * object. It is null until the first bind: the long-click listener guards against that, but
     * onClick and onInitViews dereference it directly.
     */
    private LifeCard item;
    /**
     * Starts at 0, so the first updateLayoutSize applies the image size unless the width itself is
     * 0.
     */
    private int lastScreenWidth;
    private TextView tagView;
    private LinearLayout appTag;
    private LinearLayout contentLayout4;
    private TextView shortLabel;
    private TextView longLabel;
    private TextView descView;

    public AdItemViewHolder(Activity context) {
        this(context, false);
    }

    /**
     * Views that initViews checks for null (contentLayout, pictureLayout, sourceIcon) may be
     * missing from a layout. The other views are used without a check, so both layouts must
     * contain them.
     */
    public AdItemViewHolder(Activity context, boolean largeSize) {
        super(context);
        if (largeSize) {
            rootView = inflater.inflate(R.layout.news_item_ad4, null);
        } else {
            rootView = inflater.inflate(R.layout.news_item_ad5, null);
        }

        initViews();
    }

    private void initViews() {
        adLayout = rootView.findViewById(R.id.ad_item_container);
        imageContainer = rootView.findViewById(R.id.card_image_container);
        image = rootView.findViewById(R.id.news_image);
        titleView5 = rootView.findViewById(R.id.title5);
        separator = rootView.findViewById(R.id.cycle_0);

        pictureLayout = rootView.findViewById(R.id.life_news_picture_container);
        contentLayout = rootView.findViewById(R.id.image_content_container);
        titleView = rootView.findViewById(R.id.news_title_text);
        contentLayout4 = rootView.findViewById(R.id.title_content_container);
        shortLabel = rootView.findViewById(R.id.text_ad_label_short);
        longLabel = rootView.findViewById(R.id.text_ad_label_long);
        descView = rootView.findViewById(R.id.text_ad_description);
        tagView = rootView.findViewById(R.id.text_ad_tag);
        appTag = rootView.findViewById(R.id.app_tag);
        sourceIcon = rootView.findViewById(R.id.news_icon);
        actionContainer = rootView.findViewById(R.id.card_top_border);

        adLayout.setOnClickListener(this);
        actionContainer.setOnClickListener(this);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }

        if (pictureLayout != null) {
            pictureLayout.setOnClickListener(this);
        }

        // Posts the card with the base class's source value to the default EventBus. Returning
        // true consumes the long press, so no click follows it.
        adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (item != null) {
                    EventBus.getDefault().post(new LabelledItem(item, source));
                }

                return true;
            }
        });

        updateLayoutSize();
    }

    /**
     * Gives the image container a 16:9 box at the stored width. For example, a width of 1080 gives
     * 1080 * 9 / 16 = 607 with integer division. The layout params are replaced only when the
     * width has changed since the last call, so repeated binds do not reset them.
     */
    private void updateLayoutSize() {
        int screenWidth = StoragePaths.minCount;

        if (screenWidth != this.lastScreenWidth) {
            this.lastScreenWidth = screenWidth;
            int imageHeight = screenWidth * 9 / 16;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, imageHeight);
            imageContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ignored when no card is bound. Otherwise resId replaces the card's sdkType and pos replaces
     * its adId, so later binds and clicks see the values reported by the callback.
     */
    @Override
    public void onAdReady(String resId, String pos, AdBase info) {
        if (item != null) {
            item.ad = info;
            item.sdkType = resId;
            item.adId = pos;
            bindAd();
        }
    }

    @Override
    protected void onInitViews() {
        // Reads item.itemId without a null check, so it needs a bound card.
        AdEventLogger.logEventDetailed("close", item.itemId, 25, 0, adLayout.getPos(), "");
    }

    /**
     * Runs after an SDK ad arrives. Exposure is scheduled on adLayout using CalendarListFragment's
     * anchor coordinates before the views are filled. Any exception is only logged, which can
     * leave the card partly bound.
     */
    protected void bindAd() {
        try {
            if (item.ad != null) {
                adLayout.setOnClickListener(this);
                adHelper.scheduleExposure(item.ad, adLayout, CalendarListFragment.anchorX, CalendarListFragment.anchorY);
                contentLayout4.setVisibility(View.VISIBLE);
                titleView5.setVisibility(View.VISIBLE);

                // The description takes priority: an ad with an empty description shows its title
                // instead.
                if (TextUtils.isEmpty(item.ad.getDesc())) {
                    titleView5.setText(item.ad.getTitle());
                } else {
                    titleView5.setText(item.ad.getDesc());
                }

                // The three named ad types get a bundled tag drawable. Any other type loads its
                // own source icon URL, or hides the icon when that URL is empty.
                if (sourceIcon != null) {
                    if (TextUtils.equals(item.ad.getAdType(), "gdt")) {
                        sourceIcon.setVisibility(View.VISIBLE);
                        sourceIcon.setImageResource(R.drawable.ad_tag_gdt);
                    } else if (TextUtils.equals(item.ad.getAdType(), "baidu")) {
                        sourceIcon.setVisibility(View.VISIBLE);
                        sourceIcon.setImageResource(R.drawable.ad_tag_baidu);
                    } else if (TextUtils.equals(item.ad.getAdType(), "toutiao")) {
                        sourceIcon.setVisibility(View.VISIBLE);
                        sourceIcon.setImageResource(R.drawable.ad_tag_toutiao);
                    } else if (TextUtils.isEmpty(item.ad.getSourceIcon())) {
                        sourceIcon.setVisibility(View.GONE);
                    } else {
                        sourceIcon.setVisibility(View.VISIBLE);
                        sourceIcon.loadUrl(item.ad.getSourceIcon(), 0);
                    }
                }

                String imgUrl = item.ad.getImgUrl();
                image.loadUrl(imgUrl, -1);

                if (item.ad.isAPP()) {
                    appTag.setVisibility(View.VISIBLE);
                } else {
                    appTag.setVisibility(View.GONE);
                }

                // setText applies this filter, so the title is cut to 8 characters. The filter
                // stays on the view, so the non-gdt branch clears it before setting its slogan.
                descView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                descView.setVisibility(View.VISIBLE);
                descView.setText(item.ad.getTitle());
                // Called after every view is filled, with the same layout that was passed to
                // scheduleExposure.
                item.ad.onExposured(adLayout);
            } else {
                // With no ad loaded yet, the title block stays hidden until onAdReady calls bindAd
                // again.
                contentLayout4.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter for every getView. It first resets the parts shared by all cards
     * (size, position, publish-time text, separator). When the same card object is bound again and
     * it is "gdt", it only requests the ad again and returns early. That skips the tag, label and
     * click setup, which still hold the values from the previous bind of that card.
     */
    public void bindItem(LifeCard item, int pos, int pageSize) {
        try {
            updateLayoutSize();
            position = pos;

            if (sourceIcon != null) {
                // Hidden here so that only bindAd can show it once an SDK ad is present.
                sourceIcon.setVisibility(View.GONE);
            }

            if (contentLayout != null && titleView != null) {
                titleView.setText(formatTimeAgo(item.publishTime) + activity.getString(R.string.text_publish));
                contentLayout.setVisibility(item.showContentLayout ? View.VISIBLE : View.GONE);
            }

            if (pictureLayout != null) {
                pictureLayout.setVisibility(item.showPictureLayout ? View.VISIBLE : View.GONE);
            }

            // For example, position 0 never shows the separator. A later row shows it only when
            // both the content and picture layouts are hidden.
            if (pos != 0 && !item.showContentLayout && !item.showPictureLayout) {
                separator.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
            }

            image.setIsRecyclerView(tracked);

            if (this.item == item && item.sdkType.equals("gdt")) {

                if (adHelper == null) {
                    adHelper = AdManager.getInstance(activity);
                }

                if (!item.sdkType.equals("baidu")) {
                    adHelper.loadAd(this.item.ad, this, item.sdkType, item.adId, item.gdtSdk, 0);
                }

                return;
            }

            this.item = item;
            adLayout.setAdBase(item.itemId, pageSize, item.isAnchor);
            adLayout.setThirdUrls(item.thirdStatsView, item.thirdStatsClick);
            // A closeEnable of 0 makes the close area INVISIBLE rather than GONE, so it still
            // takes space in the layout.
            actionContainer.setVisibility(this.item.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);

            // "gdt" cards fill their text and image later, through AdManager calling onAdReady and
            // then bindAd. Every other type is filled right here from the card's fields.
            if (item.sdkType.equals("gdt")) {
                if (adHelper == null) {
                    adHelper = AdManager.getInstance(activity);
                }

                if (!item.sdkType.equals("baidu")) {
                    adHelper.loadAd(this.item.ad, this, item.sdkType, item.adId, item.gdtSdk, 0);
                }
            } else {

                contentLayout4.setVisibility(View.VISIBLE);

                if (item.isDownload == 1) {
                    appTag.setVisibility(View.VISIBLE);
                } else {
                    appTag.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(this.item.desc)) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setFilters(new InputFilter[0]);
                    descView.setText(this.item.desc);
                } else {
                    descView.setVisibility(View.GONE);
                }

                // An empty imgs list loads an empty URL. A null list throws, and the catch at the
                // end of the method then hides the title block.
                String thumbUrl = (this.item.imgs.size() > 0) ? this.item.imgs.get(0) : "";
                image.loadUrl(thumbUrl, -1);
                titleView5.setText(this.item.title);
            }

            // Tag text of one or two characters goes in the short label and longer text goes in
            // the long label: "AB" is short, "ABC" is long. Without tag text, a positive read
            // count is shown in the long label, and otherwise both labels are hidden.
            if (!TextUtils.isEmpty(item.rcmdTagText)) {

                if (item.rcmdTagText.length() <= 2) {
                    shortLabel.setVisibility(View.VISIBLE);
                    longLabel.setVisibility(View.GONE);
                    shortLabel.setText(item.rcmdTagText);
                } else {
                    shortLabel.setVisibility(View.GONE);
                    longLabel.setVisibility(View.VISIBLE);
                    longLabel.setText(item.rcmdTagText);
                }

            } else if (item.readCount > 0) {
                shortLabel.setVisibility(View.GONE);
                longLabel.setVisibility(View.VISIBLE);
                longLabel.setText(activity.getString(R.string.topic_reading_count,
                        ViewUtils.formatCount(item.readCount)));
            } else {
                shortLabel.setVisibility(View.GONE);
                longLabel.setVisibility(View.GONE);
            }

            // Empty tag text hides tagView. Non-empty tag text shows a fixed string resource in
            // tagView instead, drawn in the border_color_DF524B resource colour.
            if (TextUtils.isEmpty(item.rcmdTagText)) {
                if (TextUtils.isEmpty(item.rcmdTagText)) {
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(item.rcmdTagText);
                    int tagColor = Color.parseColor("#" + item.rcmdTagColor);
                    tagView.setTextColor(tagColor);
                    ViewUtils.setShapeBackground(tagView, 1, tagColor, tagColor,
                            activity.getResources().getColor(R.color.text_color_white_FFFFFF),
                            activity.getResources().getColor(R.color.text_color_white_FFFFFF),
                            ViewUtils.dip2px(activity, 2.0f));
                }

            } else {
                tagView.setText(R.string.personal_event_state_coming);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTextColor(activity.getResources().getColor(R.color.border_color_DF524B));
                ViewUtils.setShapeBackground(tagView, 1,
                        activity.getResources().getColor(R.color.border_color_DF524B),
                        activity.getResources().getColor(R.color.border_color_DF524B),
                        activity.getResources().getColor(R.color.text_color_white_FFFFFF),
                        activity.getResources().getColor(R.color.text_color_white_FFFFFF),
                        ViewUtils.dip2px(activity, 2.0f));
            }

        } catch (Exception e) {
            // Any failure while binding hides the title block instead of leaving stale ad text in
            // view.
            e.printStackTrace();
            contentLayout4.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter stores this holder as the tag of this view so it can reuse the holder with
     * recycled rows.
     */
    public View getRootView() {
        return rootView;
    }

    public void releaseImage() {
        try {
            // Exceptions are logged and swallowed, so calling this after the image is already
            // released does not propagate an error.
            this.image.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter calls this before bindItem, passing the card's contentModel, the
     * "prefix.position" string and the subject JSON.
     */
    public void setTrackInfo(String resId, String pos, String data) {
        adLayout.setTongjiInfo(resId, pos, data);
    }

    public void setAdPvAddType(int pvAddType) {
        adLayout.setItemPvAddType(pvAddType);
    }

    @Override
    public void onClick(View v) {
        if (v == actionContainer) {
            showPopup(actionContainer, item.itemId, item.sourceName, item.tags);
        } else if (v == adLayout) {
            // "gdt" clicks go to the SDK, and only once both adHelper and the loaded ad exist;
            // before that, clicks do nothing. Other cards are marked dismissed and opened through
            // adLayout.
            if (item.sdkType.equals("gdt")) {
                if (adHelper != null && item.ad != null) {
                    adHelper.dispatchClick(item.ad, adLayout);
                }
            } else {
                item.dismissed = true;
                adLayout.openItem(item);
                recordPosition();
            }
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }
}
