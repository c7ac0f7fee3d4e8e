/*
 * Renders one LifeCard post as a feed card, inflating one of two layouts chosen by the type given
 * at construction, then filling a headline, up to three images, badges, tag or count text, praise
 * and comment counts and a label. Construction inflates the layout, looks up child views, applies
 * per-type text colors and sizes the image row; bindPost is then called for each post and stores
 * it as the current post. Posts whose sdkType is "gdt" get their card hidden; an ad later handed
 * to PostUpdateCallback is copied onto the current post and drawn by bindPostAd. onDestroy
 * unregisters that callback from the AdManager.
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

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.data.holder.LabelledItem;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ad.AdManager;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import org.greenrobot.eventbus.EventBus;

public class PostCardView extends BaseNewsItem implements View.OnClickListener, Destroyable {
    /**
     * screenWidth caches the width last used for sizing, so adjustImageSize recomputes image sizes
     * only when StoragePaths.minCount changes; it starts at 0, so the first call sizes them unless
     * that value is 0.
     */
    private int screenWidth, itemWidth;
    private LinearLayout cardLayout;
    private ETADLayout adLayout;
    private TextView titleView4;
    private TextView praiseCountView, commentCountView;
    private LinearLayout imagesLayout;
    private ETNetworkImageView image1, image2, image3;
    private AdManager adManager;
    /**
     * Created only in the gdt branches of bindPost when their sdkType test passes; onDestroy
     * removes it from adManager when both are set.
     */
    private PostUpdateCallback gdtCallback;
    private MessageDialog dialog;
    /**
     * The post last stored by bindPost; the click handlers, the dialog button and
     * PostUpdateCallback all read this field when they run, not the post from when they were set
     * up.
     */
    private LifeCard post;
    private TextView appBadge, labelView;
    private TextView tagView, countView, tipView;
    private RelativeLayout clickLayout;
    private View rootView;
    /**
     * Selects the layout (1 uses the card layout; 0, 2, 3 and 4 use the cmb one), the title and
     * count colors, the read-state title colors for 1 and 3, and the logging in onInitViews for 3.
     */
    private int type;

    public PostCardView(Activity context) {
        this(context, 0);
    }

    public PostCardView(Activity context, int type) {
        super(context);
        this.type = type;
        // Only types 0 to 4 inflate a layout; any other value leaves rootView null and initViews
        // fails on its first lookup, so type must be in that range.
        if (type == 0 || type == 2 || type == 3 || type == 4)
            rootView = inflater.inflate(R.layout.post_styled_item_cmb, null);
        else if (type == 1)
            rootView = inflater.inflate(R.layout.post_styled_item_card, null);
        // initViews must run first because adjustImageSize sets layout params on the image views
        // it looks up.
        initViews();
        adjustImageSize();
    }

    private void initViews() {
        cardLayout = (LinearLayout) rootView.findViewById(R.id.ad_left_layout);
        pictureLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.comment_left_layout);
        titleView = (TextView) rootView.findViewById(R.id.item_comment_time);
        adLayout = (ETADLayout) rootView.findViewById(R.id.comment_content_layout);
        titleView4 = (TextView) rootView.findViewById(R.id.item_post_title);
        praiseCountView = (TextView) rootView.findViewById(R.id.item_video_praise_count);
        commentCountView = (TextView) rootView.findViewById(R.id.item_video_comment_count);
        imagesLayout = (LinearLayout) rootView.findViewById(R.id.picture_items);
        image1 = (ETNetworkImageView) rootView.findViewById(R.id.item_post_image_a);
        image2 = (ETNetworkImageView) rootView.findViewById(R.id.item_post_image_b);
        image3 = (ETNetworkImageView) rootView.findViewById(R.id.item_post_image_c);
        appBadge = (TextView) rootView.findViewById(R.id.item_gdt_badge);
        labelView = (TextView) rootView.findViewById(R.id.item_label_text);
        tagView = (TextView) rootView.findViewById(R.id.item_post_tag);
        countView = (TextView) rootView.findViewById(R.id.item_comment_count);
        tipView = (TextView) rootView.findViewById(R.id.item_post_tip);
        clickLayout = (RelativeLayout) rootView.findViewById(R.id.item_post_option_layout);
        // Types 0 and 3 share the night colors; type 1 matches no branch and keeps the layout's
        // own colors.
        if (type == 0 || type == 3) {
            titleView4.setTextColor(activity.getResources().getColor(R.color.new_text_title_color_night));
            countView.setTextColor(activity.getResources().getColor(R.color.title_blue_night));
            tipView.setTextColor(activity.getResources().getColor(R.color.title_blue_night));
        } else if (type == 2) {
            titleView4.setTextColor(activity.getResources().getColor(R.color.cmb_title_color));
            countView.setTextColor(activity.getResources().getColor(R.color.cmb_text_color));
            tipView.setTextColor(activity.getResources().getColor(R.color.cmb_text_color));
        } else if (type == 4) {
            titleView4.setTextColor(activity.getResources().getColor(R.color.small_title_color_night));
            countView.setTextColor(activity.getResources().getColor(R.color.small_text_color_night));
            tipView.setTextColor(activity.getResources().getColor(R.color.small_text_color_night));
        }

        adLayout.setOnClickListener(this);
        adLayout.setOnDestroyListener(this);
        // A long press posts a LabelledItem with the current post and source on the default
        // EventBus; returning true consumes the press, so the normal click handler does not also
        // run.
        adLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (post != null)
                    EventBus.getDefault().post(new LabelledItem(post, source));
                return true;
            }
        });
        clickLayout.setOnClickListener(this);

        // contentLayout and pictureLayout are null-checked because findViewById returns null when
        // the inflated layout lacks them; each registered view routes to onClick below.
        if (contentLayout != null)
            contentLayout.setOnClickListener(this);

        if (pictureLayout != null)
            pictureLayout.setOnClickListener(this);
    }

    /**
     * Draws the ad that PostUpdateCallback attached to post.ad; any exception thrown while
     * binding, including from the ad object, hides the whole card rather than leaving it partly
     * filled.
     */
    private void bindPostAd() {
        try {
            if (post.ad != null) {
                adManager.scheduleExposure(post.ad, adLayout, 0, StoragePaths.maxCount);
                cardLayout.setVisibility(View.VISIBLE);
                // The headline prefers the ad's description and falls back to its title; the title
                // is also shown in tipView below.
                if (TextUtils.isEmpty(post.ad.getDesc()))
                    titleView4.setText(post.ad.getTitle());
                else titleView4.setText(post.ad.getDesc());
                // Image slots follow the list size: 1 fills image1, 2 fills image1 and image2, 3
                // or more fill all three and ignore the rest; unused slots are INVISIBLE rather
                // than GONE, so the filled ones keep their row positions.
                if (post.ad.getImageArray() != null && post.ad.getImageArray().size() > 0) {
                    imagesLayout.setVisibility(View.VISIBLE);
                    if (post.ad.getImageArray().size() == 1) {
                        image1.setVisibility(View.VISIBLE);
                        String url = post.ad.getImageArray().get(0);
                        image1.loadUrl(url, -1);
                        image2.setVisibility(View.INVISIBLE);
                        image3.setVisibility(View.INVISIBLE);
                    } else if (post.ad.getImageArray().size() == 2) {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        String url = post.ad.getImageArray().get(0);
                        image1.loadUrl(url, -1);
                        String url2 = post.ad.getImageArray().get(1);
                        image2.loadUrl(url2, -1);
                        image3.setVisibility(View.INVISIBLE);
                    } else {
                        image1.setVisibility(View.VISIBLE);
                        image2.setVisibility(View.VISIBLE);
                        image3.setVisibility(View.VISIBLE);
                        String url = post.ad.getImageArray().get(0);
                        image1.loadUrl(url, -1);
                        String url2 = post.ad.getImageArray().get(1);
                        image2.loadUrl(url2, -1);
                        String url3 = post.ad.getImageArray().get(2);
                        image3.loadUrl(url3, -1);
                    }
                } else imagesLayout.setVisibility(View.INVISIBLE);
                if (post.ad.isAPP())
                    appBadge.setVisibility(View.VISIBLE);
                else appBadge.setVisibility(View.GONE);
                // The 8-character limit applies to ad binds only. Non-ad binds clear it before
                // setting tipText.
                tipView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(post.ad.getTitle());
                // Called last, after every view of the card has been filled.
                post.ad.onExposured(adLayout);
            } else cardLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            cardLayout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Sizes the three image slots to share the screen width: for example a width of 1080 px with
     * 36 dp equal to 108 px gives (1080 - 108) / 3 = 324 px wide and 324 * 74 / 113 = 212 px high
     * after integer division.
     */
    private void adjustImageSize() {
        if (screenWidth != StoragePaths.minCount) {
            screenWidth = StoragePaths.minCount;
            // three images in a row, each with a 113:74 aspect ratio
            itemWidth = (screenWidth - ViewUtils.dip2px(activity, 36.0F)) / 3;
            int itemHeight = itemWidth * 74 / 113;

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Only the first image has no left margin; the next two each sit 3 dp after their
            // neighbor.
            params1.leftMargin = 0;
            image1.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params2.leftMargin = ViewUtils.dip2px(activity, 3.0F);
            image2.setLayoutParams(params2);

            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params3.leftMargin = ViewUtils.dip2px(activity, 3.0F);
            image3.setLayoutParams(params3);
        }
    }

    /**
     * The dialog is built once on first use and reused; its continue button logs the read event
     * and opens whatever post is bound at the moment it is pressed, while the confirm button only
     * dismisses it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new MessageDialog(activity);
            dialog.setTitle(R.string.warn_msg);
            dialog.setMessageId(R.string.mobile_net_tip);
            dialog.setFirstButton(activity.getString(R.string.continue_read), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(post, extraWriter);
                }
            });
            dialog.setSecondButton(activity.getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * For type 3 this logs a close event with the post id and adLayout position, so post must
     * already be bound when it runs.
     */
    @Override
    protected void onInitViews() {
        if (type == 3)
            AdEventLogger.logEventDetailed("close", post.postId, 25, 0, adLayout.getPos(), "");
    }

    public View getRootView() {
        return rootView;
    }

    public void setTrackParams(String source, String reason, String feed) {
        adLayout.setTongjiInfo(source, reason, feed);
    }

    /**
     * All three resets run in order inside one try, so an exception from one image skips the
     * resets after it and is only printed.
     */
    public void refreshImages() {
        try {
            image1.onReset();
            image2.onReset();
            image3.onReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index is stored in the inherited position field, while the position argument, which shadows
     * that field, is what goes to adLayout.setAdBase.
     */
    public void bindPost(LifeCard post, int index, int position) {
        adjustImageSize();
        this.position = index;
        // Types 1 and 3 first reset the title to its unread color because a reused view may still
        // show the read color from an earlier post; the next test switches it back for posts seen
        // recently.
        if (type == 3 || type == 1) {
            titleView4.setTextColor(activity.getResources().getColor(R.color.new_text_title_color_night));
        }
        if ((type == 1 || type == 3) && isRecentlyShown(post.postId + "")) {
            titleView4.setTextColor(activity.getResources().getColor(R.color.timeline_tv_read));
        }
        // The time line shows the publish time formatted by formatTimeAgo followed by the
        // old_content string, and each optional row follows its own show flag on the post.
        if (contentLayout != null && titleView != null) {
            titleView.setText(formatTimeAgo(post.publishTime) + activity.getString(R.string.old_content));
            contentLayout.setVisibility(post.showContentLayout ? View.VISIBLE : View.GONE);
        }
        if (pictureLayout != null)
            pictureLayout.setVisibility(post.showPictureLayout ? View.VISIBLE : View.GONE);

        // third-party ads fill in their content later through the ad manager callback
        if (this.post == post && post.sdkType.equals("gdt")) {
            // Reached when the same post object, compared by reference, is bound again with
            // sdkType "gdt": the ad manager is fetched if needed, the card is hidden and binding
            // stops before adLayout, images and text rows are touched. post.sdkType must be
            // non-null since equals is called on it.
            if (adManager == null) adManager = AdManager.getInstance(activity);
            if (post.sdkType.equals("baidu"))
                gdtCallback = new PostUpdateCallback(this);
            else cardLayout.setVisibility(View.GONE);
            return;
        }
        // From here on this post is the current one, so clicks and a later ad callback act on it.
        this.post = post;
        adLayout.setAdBase(post.postId, position, post.isAnchor);
        adLayout.setThirdUrls(post.thirdStatsView, post.thirdStatsClick);

        // closeEnable 0 hides the close option but keeps its space; any other value shows it.
        clickLayout.setVisibility(this.post.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
        image1.setIsRecyclerView(tracked);
        image2.setIsRecyclerView(tracked);
        image3.setIsRecyclerView(tracked);
        // A gdt post bound for the first time draws no post content here and its card is hidden;
        // bindPostAd makes the card visible again when it draws an ad.
        if (post.sdkType.equals("gdt")) {
            if (adManager == null) adManager = AdManager.getInstance(activity);
            if (post.sdkType.equals("baidu"))
                gdtCallback = new PostUpdateCallback(this);
            else cardLayout.setVisibility(View.GONE);
        } else {
            // Every other sdkType draws straight from the post fields; the image slots follow the
            // same one, two, three-or-more rule as bindPostAd.
            cardLayout.setVisibility(View.VISIBLE);
            titleView4.setText(post.title);
            if (post.imgs != null && post.imgs.size() > 0) {
                imagesLayout.setVisibility(View.VISIBLE);
                if (post.imgs.size() == 1) {
                    image1.setVisibility(View.VISIBLE);
                    String url = post.imgs.get(0);
                    image1.loadUrl(url, -1);
                    image2.setVisibility(View.INVISIBLE);
                    image3.setVisibility(View.INVISIBLE);
                } else if (post.imgs.size() == 2) {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    String url = post.imgs.get(0);
                    image1.loadUrl(url, -1);
                    String url2 = post.imgs.get(1);
                    image2.loadUrl(url2, -1);
                    image3.setVisibility(View.INVISIBLE);
                } else {
                    image1.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.VISIBLE);
                    image3.setVisibility(View.VISIBLE);
                    String url = post.imgs.get(0);
                    image1.loadUrl(url, -1);
                    String url2 = post.imgs.get(1);
                    image2.loadUrl(url2, -1);
                    String url3 = post.imgs.get(2);
                    image3.loadUrl(url3, -1);
                }
            } else imagesLayout.setVisibility(View.INVISIBLE);

            // isDownload equal to 1 shows the app badge; the same flag makes onClick ask before
            // opening when not on WIFI.
            if (post.isDownload == 1)
                appBadge.setVisibility(View.VISIBLE);
            else appBadge.setVisibility(View.GONE);

            // An empty sourceName hides tipView rather than leaving text from an earlier post
            // visible.
            if (!TextUtils.isEmpty(post.sourceName)) {
                tipView.setFilters(new InputFilter[0]);
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(post.sourceName);
            } else tipView.setVisibility(View.GONE);
        }
        // A desc of at most two characters is shown as a tag and a longer one as count text, so
        // "ab" goes to tagView and "abc" to countView; with no desc, a positive readCount is
        // formatted into the post_read_count_day string, and otherwise both views are hidden.
        if (!TextUtils.isEmpty(post.desc)) {
            if (post.desc.length() <= 2) {
                tagView.setVisibility(View.VISIBLE);
                countView.setVisibility(View.GONE);
                tagView.setText(post.desc);
            } else {
                tagView.setVisibility(View.GONE);
                countView.setVisibility(View.VISIBLE);
                countView.setText(post.desc);
            }
        } else if (post.readCount > 0) {
            tagView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            countView.setText(activity.getString(R.string.post_read_count_day, ViewUtils.formatDuration(post.readCount)));
        } else {
            tagView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        }

        // Praise and comment views are hidden when commentBean is absent.
        if (post.stats != null) {
            // Each count shows only when above zero, formatted by NumberFormatUtils and followed
            // by a fixed suffix; zero or a negative value hides that view.
            if (post.stats.praise > 0) {
                praiseCountView.setVisibility(View.VISIBLE);
                praiseCountView.setText(NumberFormatUtils.formatCount(post.stats.praise) + "赞");
            } else praiseCountView.setVisibility(View.GONE);
            if (post.stats.comment > 0) {
                commentCountView.setVisibility(View.VISIBLE);
                commentCountView.setText(NumberFormatUtils.formatCount(post.stats.comment) + "评论");
            } else commentCountView.setVisibility(View.GONE);
        } else {
            praiseCountView.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
        }

        // An empty rcmdTagText hides the label; a non-empty one shows the fixed ad_label_tag text
        // in google_green rather than the tag text itself.
        if (TextUtils.isEmpty(post.rcmdTagText)) {
            if (TextUtils.isEmpty(post.rcmdTagText)) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setText(post.rcmdTagText);
                int color = Color.parseColor("#" + post.rcmdTagColor);
                labelView.setTextColor(color);
                ViewUtils.setShapeBackground(labelView, 1, color, color, activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent), ViewUtils.dip2px(activity, 2.0F));
            }
        } else {
            labelView.setText(R.string.ad_label_tag);
            labelView.setVisibility(View.VISIBLE);
            labelView.setTextColor(activity.getResources().getColor(R.color.google_green));
            ViewUtils.setShapeBackground(labelView, 1, activity.getResources().getColor(R.color.google_green), activity.getResources().getColor(R.color.google_green), activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent), ViewUtils.dip2px(activity, 2.0F));
        }
    }

    public void setPvAddType(int type) {
        adLayout.setItemPvAddType(type);
    }

    public void setNeedTongji(boolean needTongji) {
        adLayout.setIsNeedTongji(needTongji);
    }

    /**
     * Routes clicks by which view was pressed; any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == adLayout) {
            // A pressed item switches to the read color at once for types 1 and 3 and is marked
            // shown by its post id.
            if (type == 3 || type == 1)
                titleView4.setTextColor(activity.getResources().getColor(R.color.timeline_tv_read));
            markShown(post.postId + "");
            // Posts with isDownload 1 open directly only when getNetworkTypeName returns exactly
            // "WIFI"; on any other network the warning dialog offers to continue. recordPosition
            // runs in every case, including when only the dialog is shown.
            if (post.isDownload == 1) {
                if (ViewUtils.getNetworkTypeName(activity).equals("WIFI")) {
                    UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                    adLayout.openItemWithListener(post, extraWriter);
                } else showDialog();
            } else {
                UmengLogger.logFeedInfiniteEvent(activity, "read", "postClick");
                adLayout.openItemWithListener(post, extraWriter);
            }
            recordPosition();
        } else if (v == clickLayout) {
            showPopup(clickLayout, post.postId, post.sourceName, post.tags);
        } else if (v == contentLayout) {
            reportExposure();
        } else if (v == pictureLayout) {
            openSettings();
        }
    }

    /**
     * Unregisters the ad callback only when both the manager and the callback exist, so it does
     * nothing before a gdt bind has created them.
     */
    @Override
    public void onDestroy() {
        if (adManager != null && gdtCallback != null)
            adManager.removeFromAll(gdtCallback);
    }

    /**
     * Static nested class holding an explicit reference to the card; onAdReady writes the ad, its
     * sdk type and key into whichever post the card holds at that moment, then redraws through
     * bindPostAd.
     */
    private static class PostUpdateCallback implements AdManager.AdActionListener {
        private final PostCardView postCard;

        public PostUpdateCallback(PostCardView postCard) {
            this.postCard = postCard;
        }

        @Override
        public void onAdReady(String type, String key, AdBase adBase) {
            // Before the first bindPost there is no post to attach the ad to, so the ad is
            // dropped.
            if (postCard.post != null) {
                postCard.post.ad = adBase;
                postCard.post.sdkType = type;
                postCard.post.adId = key;
                postCard.bindPostAd();
            }
        }
    }
}
