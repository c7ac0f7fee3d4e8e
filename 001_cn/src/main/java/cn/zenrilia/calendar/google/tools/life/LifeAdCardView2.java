/*
 * Builds one card view for a LifeCard from a layout inflated once in the constructor, then fills
 * it and sends taps on its parts to the right handler. The constructor looks up the child views,
 * sets the click and long-click listeners and sizes the banner. bindData then fills the views from
 * a card and keeps the card in item, which onClick and the long-click listener read later. Modes 1
 * and 3 dim the title of items already marked as shown, both when binding and right after a tap.
 * Any exception while binding is caught and hides the content row.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;

public class LifeAdCardView2 extends BaseNewsItem implements View.OnClickListener {
    private ETADLayout adLayout;
    private RelativeLayout bannerContainer;
    private TextView titleText;
    private ETNetworkImageView thumbnail;
    private TextView subtitleText;
    private TextView tipText;
    private LinearLayout contentLayout2;
    private TextView badgeText;
    private RelativeLayout actionLayout;
    private LinearLayout headerLayout;
    private TextView headerText;
    private LinearLayout footerLayout;
    private LifeCard item;
    /**
     * Width used by the last banner sizing. It starts at 0, so the first adjustLayoutSize call
     * always sets the banner size unless the width it reads is also 0.
     */
    private int lastScreenWidth;
    /**
     * Layout variant fixed at construction. The code shown treats 1 and 3 specially and handles
     * every other value, such as the default 0, the same way.
     */
    private int mode = 0;
    private View rootView;

    public LifeAdCardView2(Activity activity) {
        this(activity, 0);
    }

    public LifeAdCardView2(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        this.rootView = this.inflater.inflate(R.layout.tool_item_life_adcard2, null);
        this.initViews();
    }

    private void initViews() {
        this.adLayout = this.rootView.findViewById(R.id.ll_root);
        this.bannerContainer = this.rootView.findViewById(R.id.banner_image_container);
        this.thumbnail = this.rootView.findViewById(R.id.banner_image);
        this.footerLayout = this.rootView.findViewById(R.id.adcard_bottom_layout);
        this.headerLayout = this.rootView.findViewById(R.id.adcard_top_layout);
        this.headerText = this.rootView.findViewById(R.id.adcard_top_text);
        this.titleText = this.rootView.findViewById(R.id.app_title);
        this.contentLayout2 = this.rootView.findViewById(R.id.content_layout2);
        this.subtitleText = this.rootView.findViewById(R.id.app_desc);
        this.tipText = this.rootView.findViewById(R.id.app_tips);
        this.badgeText = this.rootView.findViewById(R.id.adcard_tip_text);
        this.actionLayout = this.rootView.findViewById(R.id.app_action_layout);
        this.adLayout.setOnClickListener(this);
        this.actionLayout.setOnClickListener(this);
        if (this.headerLayout != null) {
            this.headerLayout.setOnClickListener(this);
        }

        if (this.footerLayout != null) {
            this.footerLayout.setOnClickListener(this);
        }

        this.adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Posts the bound card and its source on the default EventBus. Returning true
                // marks the long press as handled, so no click follows it.
                if (LifeAdCardView2.this.item != null) {
                    EventBus.getDefault().post(new LabelledItem(LifeAdCardView2.this.item, LifeAdCardView2.this.source));
                }

                return true;
            }
        });
        // Sizes the banner before any bind happens; bindData calls this again so the banner
        // follows later width changes.
        this.adjustLayoutSize();
    }

    private void adjustLayoutSize() {
        int screenWidth = StoragePaths.minCount;
        // Skips all work while the width is unchanged, so the mode 1 padding and the banner size
        // are reapplied only when the width differs.
        if (screenWidth != this.lastScreenWidth) {
            this.lastScreenWidth = screenWidth;
            if (this.mode == 1) {
                this.contentLayout2.setPadding(ViewUtils.dip2px(this.activity, 9.0F), 0, ViewUtils.dip2px(this.activity, 9.0F), 0);
            }

            // Banner keeps a 345:194 aspect ratio at the screen width minus margins.
            int width = screenWidth - ViewUtils.dip2px(this.activity, 30.0F);
            // For example, a width of 1080 with 30dp equal to 90px gives width 990 and height 990
            // * 194 / 345 = 556, since integer division drops the remainder.
            int height = width * 194 / 345;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            this.bannerContainer.setLayoutParams(params);
        }
    }

    @Override
    protected void onInitViews() {
        // Only mode 3 logs an event here. It reads the bound item's id and the ad layout's
        // position, so item must already be set.
        if (this.mode == 3) {
            AdEventLogger.logEventDetailed("close", this.item.itemId, 25, 0, this.adLayout.getPos(), "");
        }

    }

    public View getRootView() {
        return this.rootView;
    }

    public void setPvAddType(int type) {
        this.adLayout.setItemPvAddType(type);
    }

    public void reloadImage() {
        // Failures while reloading the image are printed and swallowed, so callers never see them.
        try {
            this.thumbnail.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setAdInfo(String first, String second, String third) {
        this.adLayout.setTongjiInfo(first, second, third);
    }

    public void bindData(LifeCard card, int position, int itemType) {
        try {
            boolean isRecycler = false;
            this.adjustLayoutSize();
            // Shows the content row again in case an earlier failed bind hid it.
            this.contentLayout2.setVisibility(View.VISIBLE);
            String imageUrl;
            if (this.mode == 1 || this.mode == 3) {
                // Resets the title to the dark color first, so a recycled view does not keep the
                // dimmed color from a previous item.
                this.titleText.setTextColor(this.activity.getResources().getColor(R.color.c_FF333333));
            }

            if (this.mode == 3 || this.mode == 1) {
                // The shown-item key is the item id as a string; onClick builds the same key in
                // the same way.
                StringBuilder key = new StringBuilder();
                key.append("");
                key.append(card.itemId);
                if (this.isRecentlyShown(key.toString())) {
                    this.titleText.setTextColor(this.activity.getResources().getColor(R.color.c_FF979899));
                }
            }

            if (this.headerLayout != null && this.headerText != null) {
                TextView header = this.headerText;
                StringBuilder headerBuilder = new StringBuilder();
                headerBuilder.append(this.formatTimeAgo(card.publishTime));
                headerBuilder.append(this.activity.getString(R.string.laji_life_ad_item_header));
                header.setText(headerBuilder.toString());
                LinearLayout headerView = this.headerLayout;
                int headerVisibility;
                // 0 and 8 are View.VISIBLE and View.GONE.
                if (card.showContentLayout) {
                    headerVisibility = 0;
                } else {
                    headerVisibility = 8;
                }
                headerView.setVisibility(headerVisibility);
            }

            LinearLayout footer = this.footerLayout;
            if (footer != null) {
                int footerVisibility;
                if (card.showPictureLayout) {
                    footerVisibility = 0;
                } else {
                    footerVisibility = 8;
                }

                footer.setVisibility(footerVisibility);
            }

            ETNetworkImageView image = this.thumbnail;
            // The image view is told it sits in a recycler only when the inherited tracked flag is
            // set.
            if (this.tracked) {
                isRecycler = true;
            }

            image.setIsRecyclerView(isRecycler);
            this.position = position;
            // item is assigned only here, after the header and footer have already been filled
            // from card directly.
            this.item = card;
            this.adLayout.setAdBase(this.item.itemId, itemType, this.item.isAnchor);
            this.adLayout.setThirdUrls(card.thirdStatsView, card.thirdStatsClick);
            this.titleText.setText(this.item.title);
            // With viewType 0 the action area is INVISIBLE (4), so it still takes up its space;
            // any other value shows it.
            this.actionLayout.setVisibility(this.item.viewType == 0 ? 4 : 0);
            // Subtitle precedence is the description, then the download count if it is above 0,
            // otherwise the subtitle is hidden.
            if (!TextUtils.isEmpty(this.item.desc)) {
                this.subtitleText.setVisibility(View.VISIBLE);
                this.subtitleText.setText(this.item.desc);
            } else if (this.item.downloadCount > 0) {
                this.subtitleText.setVisibility(View.VISIBLE);
                this.subtitleText.setText(this.activity.getString(R.string.ad_download_num, ViewUtils.formatCount(this.item.downloadCount)));
            } else {
                this.subtitleText.setVisibility(View.GONE);
            }

            // Only the first image is shown. When the list is empty, an empty URL is passed to
            // loadUrl.
            if (this.item.imgs.size() > 0) {
                imageUrl = this.item.imgs.get(0);
            } else {
                imageUrl = "";
            }

            this.thumbnail.loadUrl(imageUrl, -1);
            if (!TextUtils.isEmpty(card.sourceName)) {
                this.tipText.setVisibility(View.VISIBLE);
                this.tipText.setText(card.sourceName);
            } else {
                this.tipText.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(card.rcmdTagText)) {
                this.badgeText.setVisibility(View.GONE);
            } else {
                this.badgeText.setVisibility(View.VISIBLE);
                this.badgeText.setText(card.rcmdTagText);
                if (!TextUtils.isEmpty(card.rcmdTagColor)) {
                    // The tag color is stored without a hash, for example "FF5500" becomes
                    // "#FF5500". An unparsable value throws, and the catch below hides the content
                    // row.
                    int color = Color.parseColor("#" + card.rcmdTagColor);
                    this.badgeText.setTextColor(color);
                    ViewUtils.setShapeBackground(this.badgeText, 1, color, color, this.activity.getResources().getColor(R.color.common_white), this.activity.getResources().getColor(R.color.common_white), ViewUtils.dip2px(this.activity, 2.0F));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Hides the whole content row, so a partly filled card is never left showing.
            this.contentLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by identity among the four views that were given this listener. Every branch
        // relies on bindData having set item.
        if (view == this.actionLayout) {
            RelativeLayout layout = this.actionLayout;
            LifeCard card = this.item;
            this.showPopup(layout, card.itemId, card.sourceName, card.tags);
        } else if (view == this.adLayout) {
            // Dims the title at once instead of waiting for the next bind; markShown lets later
            // binds dim it too.
            if (this.mode == 3 || this.mode == 1) {
                this.titleText.setTextColor(this.activity.getResources().getColor(R.color.c_FF979899));
            }

            StringBuilder key = new StringBuilder();
            key.append("");
            key.append(this.item.itemId);
            this.markShown(key.toString());
            LifeCard card = this.item;
            // Sets the flag on the shared card object itself, so anything else holding that card
            // sees it as clicked.
            card.clicked = true;
            this.adLayout.openItemWithListener(card, this.extraWriter);
            // Records the position only after the item has been handed to the ad layout to open.
            this.recordPosition();
        } else if (view == this.headerLayout) {
            this.reportExposure();
        } else if (view == this.footerLayout) {
            this.openSettings();
        }

    }
}
