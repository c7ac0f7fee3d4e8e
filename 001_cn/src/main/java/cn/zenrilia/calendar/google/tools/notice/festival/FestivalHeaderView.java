/*
 * Builds the header of a festival detail screen: it inflates one layout, then fills in the
 * festival name, tag, subtitle and introduction text, and optionally a card holding a featured
 * video post plus a list of related items. bindList sends the first list entry to bindVideoAd,
 * which stores the video's id, cover and URL and loads the full post into item in the background.
 * The praise, comment, share and card clicks all act on that loaded item through onClick. Praise
 * changes are applied locally, sent through TodayRepository and posted on EventBus, while
 * updateStats and updateUser let the host apply changes made elsewhere. Call setFestivalName
 * before bindCard, because bindCard reads the name back from its view.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.mvp.ui.today.task.ShareImageTask;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.manager.ImageManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayShareDialog;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayMainDetailActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Owns the header view tree: the host adds getView() to its layout, and back presses come back to
 * it through ClickCallback.
 */
public class FestivalHeaderView implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    private LinearLayout backLayout;
    private TextView festivalNameView;
    private TextView tagView;
    private TextView subtitleView;
    private TextView introTitleView;
    private FestivalHeaderIntroduceView introView;
    private FestivalIntroduceView festivalIntroView;
    private FestivalDetailsADView adView;
    private ImageView introDivider;
    private LinearLayout moreContainer;
    private TodayRepository repository;
    private CardView cardView;
    private ETADLayout mainAdLayout;
    private FrameLayout videoContainer;
    private ImageView coverView;
    private TextView videoTitleView;
    private ImageView shareButton;
    private TextView praiseButton;
    private TextView commentButton;
    private AlbumTagTextView albumTag;
    private View relatedDivider;
    private TextView moreTitleView;
    private ClickCallback callback;

    private LottieAnimationView praiseAnimation;
    private Drawable praisedIcon;
    private Drawable unpraisedIcon;
    private TodayShareDialog shareDialog;

    /**
     * These three are set only by bindVideoAd when the post has a non-blank video URL; otherwise
     * they keep their earlier values, or 0 and null.
     */
    private long itemId;
    private String coverUrl;
    private String adUrl;
    /**
     * Full post detail, null until loadPostDetail delivers it; while it is null, the card click
     * and the comment button do nothing.
     */
    private TodayItemBean item;
    /**
     * Image to share: the item's image URL, replaced by a non-blank cached path and then by a
     * non-blank path that ShareImageTask reports.
     */
    private String shareImage;

    public FestivalHeaderView(Activity activity) {
        this.activity = activity;
        // Inflated with the application context and no parent, so the XML's root layout params are
        // not applied; the next line sets AbsListView params, the type a ListView or GridView
        // parent expects.
        this.rootView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.layout_festival_header, null);
        this.rootView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.festivalNameView = this.rootView.findViewById(R.id.header_festival_title);
        this.subtitleView = this.rootView.findViewById(R.id.header_festival_subtitle);
        this.introTitleView = this.rootView.findViewById(R.id.header_intro_title);
        this.introView = this.rootView.findViewById(R.id.header_intro_view);
        this.festivalIntroView = this.rootView.findViewById(R.id.header_festival_intro);
        this.introDivider = this.rootView.findViewById(R.id.divider_intro);
        this.adView = this.rootView.findViewById(R.id.header_ad_view);
        this.backLayout = this.rootView.findViewById(R.id.full_screen_back);
        this.backLayout.setOnClickListener(this);
        this.tagView = this.rootView.findViewById(R.id.tv_tags);

        moreContainer = rootView.findViewById(R.id.album_more_container);
        repository = new TodayRepository();

        cardView = rootView.findViewById(R.id.main_cardview);
        mainAdLayout = rootView.findViewById(R.id.main_ad_layout);
        videoContainer = rootView.findViewById(R.id.today_item_video_container);
        coverView = rootView.findViewById(R.id.today_item_video_cover);
        videoTitleView = rootView.findViewById(R.id.main_video_title);
        shareButton = rootView.findViewById(R.id.main_btn_share);
        praiseButton = rootView.findViewById(R.id.main_btn_praise);
        commentButton = rootView.findViewById(R.id.main_btn_comment);
        albumTag = rootView.findViewById(R.id.today_main_album_tag);
        relatedDivider = rootView.findViewById(R.id.main_related_divider);
        moreTitleView = rootView.findViewById(R.id.album_more_title);
        praiseAnimation = rootView.findViewById(R.id.main_praise_animation);

        albumTag.setColors(R.color.color_7B, R.drawable.shape_2c2c2c_12dp_lay);
        this.praisedIcon = ContextCompat.getDrawable(this.activity, R.drawable.svg_mine_item_praised);
        this.unpraisedIcon = ContextCompat.getDrawable(this.activity, R.drawable.svg_mine_item_unpraised);
        // setCompoundDrawables uses the drawable's bounds as they are, so without these calls the
        // praise icon would not show; a null drawable is skipped.
        if (this.praisedIcon != null) {
            this.praisedIcon.setBounds(0, 0, this.praisedIcon.getMinimumWidth(), this.praisedIcon.getMinimumHeight());
        }
        if (this.unpraisedIcon != null) {
            this.unpraisedIcon.setBounds(0, 0, this.unpraisedIcon.getMinimumWidth(), this.unpraisedIcon.getMinimumHeight());
        }

        albumTag.setNeedJump(true);

        mainAdLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

    }

    /**
     * Flips the praise state optimistically: the local flag and count change first, then the
     * server request is sent with no callback, so a failed request still leaves the local change.
     * Only a new praise plays the animation.
     */
    private void togglePraise(TodayItemBean item) {
        if (item != null && item.stats != null) {
            if (item.stats.hasPraise()) {
                item.stats.has_praise = 0;
                item.stats.praise--;
                //请求后台取消点赞
                repository.setPraise(String.valueOf(item.getItemId()), false, null);
            } else {
                item.stats.has_praise = 1;
                item.stats.praise++;
                //请求后台给点赞

                repository.setPraise(String.valueOf(item.getItemId()), true, null);

                //添加点赞动画
                playPraiseAnimation();
            }

            // Keeps the count from going negative when an item whose count is already 0 is
            // un-praised.
            if (item.stats.praise < 0) {
                item.stats.praise = 0;
            }

            // Example: un-praising at count 1 gives 0, so the button shows the like string with
            // the unpraised icon and colour; praising at 0 gives 1 and shows the formatted count
            // with the praised icon and colour.
            this.praiseButton.setText(item.stats.praise > 0 ? NumberFormatUtils.formatCount(item.stats.praise) : activity.getString(R.string.like));
            this.praiseButton.setCompoundDrawables(item.stats.hasPraise() ? this.praisedIcon : this.unpraisedIcon, null, null, null);
            this.praiseButton.setTextColor(ContextCompat.getColor(this.activity, item.stats.hasPraise() ? R.color.color_EB212F : R.color.color_333333));
            // Posts the new stats so other screens listening for this item's stats can update.
            EventBus.getDefault().post(new StatsRecord(8, item.getItemId(), item.stats));
        }
    }

    /**
     * Called from the ShareImageTask listener; a blank path keeps the image chosen in share. It
     * returns without sharing when stats are null, because the share text includes the praise
     * count.
     */
    private void shareWithImage(final TodayItemBean todayBean, String imagePath) {
        if (activity == null) return;
        if (todayBean.stats == null) return;

        if (!StringUtils.isBlank(imagePath)) {
            this.shareImage = imagePath;
        }
        shareDialog.shareContentWithId(todayBean.title, activity.getString(R.string.share_action, String.valueOf(todayBean.stats.praise)), shareImage, todayBean.share_link, todayBean.getItemId(), "feed");
    }

    /**
     * Today posts open the detail screen with post_id, play_url and direction taken from extJson;
     * a blank extJson does nothing, and a parse error is only logged. Other ads are launched by
     * their own ETADLayout, and the intent gets an extra_from value when actionUrl contains the
     * given post path.
     */
    private void onAdItemClick(AdDexBean adBean, ETADLayout etad, View view) {
        if (adBean.isTodayPost) {
            try {
                if (!StringUtils.isBlank(adBean.extJson)) {
                    JSONObject o = new JSONObject(adBean.extJson);
                    long itemId = o.optLong("post_id");
                    String playUrl = o.optString("play_url");
                    String direction = o.optString("direction");
                    TodayMainDetailActivity.startWithComment(activity, String.valueOf(itemId), playUrl, direction, "festival", false);
                }
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        } else {
            etad.launchWithListener(adBean, intent -> {
                if (StringUtils.containsSafe(adBean.actionUrl, "zhwnl://tools/post")) {
                    intent.putExtra("extra_from", "jrjq");
                }
            });
        }
    }

    /**
     * Shows the share dialog with sharing disabled while ShareImageTask prepares the image, and
     * its listener then calls shareWithImage. The dialog is created on first use and reused
     * afterwards.
     */
    private void share(final TodayItemBean todayBean) {
        if (this.activity == null) return;
        if (todayBean == null) return;

        if (this.shareDialog == null) {
            this.shareDialog = new TodayShareDialog(this.activity);
        }

        this.shareImage = todayBean.getItemImg();
        final ImageManager imm = ImageManager.getInstance(this.activity);
        // A non-blank cached path replaces the URL as the input passed to the task.
        String cachedImagePath = imm.getCachedImagePath(this.shareImage, StoragePaths.minCount);
        if (!StringUtils.isBlank(cachedImagePath)) {
            this.shareImage = cachedImagePath;
        }

        this.shareDialog.disableShare();
        ShareImageTask task = new ShareImageTask(this.activity);
        task.execute(this.shareImage);

        // Share once the image path is resolved
        task.setListener(imagePath -> shareWithImage(todayBean, imagePath));
        this.shareDialog.show();
    }

    /**
     * A null or empty list returns before removeAllViews, so rows bound earlier stay in place.
     * Each entry gets its own inflated row; today posts show the play icon and their postCover,
     * and other ads show their iconUrl.
     */
    private void bindMoreItems(List<AdDexBean> items) {
        if (items == null || items.isEmpty()) return;
        this.moreContainer.removeAllViews();
        for (AdDexBean item : items) {
            View adContainer = LayoutInflater.from(this.activity).inflate(R.layout.layout_festival_details_ad_item, null);
            ETADLayout etad = adContainer.findViewById(R.id.festival_more_ad_layout);
            TextView tv = adContainer.findViewById(R.id.festival_more_ad_title);
            ImageView iv = adContainer.findViewById(R.id.festival_more_ad_image);
            ImageView playIcon = adContainer.findViewById(R.id.festival_more_ad_play_icon);

            playIcon.setVisibility(item.isTodayPost ? View.VISIBLE : View.GONE);
            if (item.isTodayPost) {
                tv.setText(item.title);
                ImageLoaderHolder.getInstance().displayDefault(this.activity, iv, item.postCover);
            } else {
                tv.setText(item.title);
                ImageLoaderHolder.getInstance().displayDefault(this.activity, iv, item.iconUrl);
            }

            etad.setAdBase(item.id, 6, 0);
            // The lambda captures this row's item and layout, so each row opens its own entry.
            etad.setOnClickListener(v -> onAdItemClick(item, etad, v));
            this.moreContainer.addView(adContainer);
        }
        this.moreContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the loaded item's user only when user_key matches, and returns true when it did, so
     * the caller knows this header was affected; no view is refreshed here.
     */
    public boolean updateUser(TodayUser updatedUser) {
        if (item != null && item.user != null && StringUtils.equalsContent(item.user.user_key, updatedUser.user_key)) {
            item.user = updatedUser;
            return true;
        }
        return false;
    }

    /**
     * Swaps in stats from elsewhere for the same post id and redraws only the praise button; the
     * comment label keeps its old value.
     */
    public void updateStats(long itemId, TodayStats stats) {
        if (item != null && item.getItemId() == itemId) {
            item.stats = stats;
            this.praiseButton.setText(item.stats.praise > 0 ? NumberFormatUtils.formatCount(item.stats.praise) : activity.getString(R.string.like));
            this.praiseButton.setCompoundDrawables(item.stats.hasPraise() ? this.praisedIcon : this.unpraisedIcon, null, null, null);
            this.praiseButton.setTextColor(ContextCompat.getColor(this.activity, item.stats.hasPraise() ? R.color.color_EB212F : R.color.color_333333));
        }
    }

    public View getView() {
        return this.rootView;
    }

    public TodayItemBean getItem() {
        return item;
    }

    /**
     * Returns the tag view's text, or an empty string if reading it throws.
     */
    public String getTitleText() {
        try {
            return tagView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getItemId() {
        return itemId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public FrameLayout getVideoContainer() {
        return videoContainer;
    }

    /**
     * True only after bindVideoAd has stored a non-blank video URL.
     */
    public boolean hasAdUrl() {
        return !StringUtils.isBlank(adUrl);
    }

    /**
     * Restarts from the first frame on every call. Clearing the listeners before adding one keeps
     * a single end listener, so repeated taps don't pile up listeners, and the view hides itself
     * when playback ends.
     */
    public void playPraiseAnimation() {
        if (this.praiseAnimation != null) {
            this.praiseAnimation.setProgress(0);
            this.praiseAnimation.setVisibility(View.VISIBLE);
            this.praiseAnimation.playAnimation();
            this.praiseAnimation.removeAllAnimatorListeners();
            this.praiseAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    praiseAnimation.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * The ad view is shown only for a non-empty list; null or empty hides it.
     */
    public void setAdList(ArrayList<AdDexBean> ads, boolean hasNext) {
        if (ads != null && ads.size() > 0) {
            this.adView.setVisibility(View.VISIBLE);
            this.adView.setAdList(ads, hasNext);
        } else {
            this.adView.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitleView.setText(subtitle);
    }

    /**
     * Joins the trimmed detail lines with a blank line between entries, e.g. ["a ", " b"] gives
     * "a", two newlines, "b"; a blank result shows a fixed placeholder instead. Non-empty tags
     * show the festival intro view, labelled with the name currently in festivalNameView. A null
     * card changes nothing.
     */
    public void bindCard(FestivalCard card) {
        if (card != null) {
            this.introTitleView.setText(card.title);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < card.details.size(); i++) {
                sb.append(card.details.get(i).trim());
                if (i != card.details.size() - 1) {
                    sb.append("\n");
                    sb.append("\n");
                }
            }
            if (!TextUtils.isEmpty(sb.toString().trim())) {
                introView.setSummary(sb.toString());
            } else {
                introView.setSummary("暂无");
            }
            if (card.tags.size() > 0) {
                festivalIntroView.setVisibility(View.VISIBLE);
                introDivider.setVisibility(View.VISIBLE);
                festivalIntroView.setFestivalName(festivalNameView.getText().toString());
                festivalIntroView.setDataToView(card.tags);
            } else {
                introDivider.setVisibility(View.GONE);
                festivalIntroView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first entry decides the layout. A today post becomes the featured video and the
     * remaining entries, if any, form the related list. Otherwise the video controls are hidden
     * and every entry goes to the related list. A null or empty list hides the whole card.
     */
    public void bindList(List<AdDexBean> list) {
        if (list != null && !list.isEmpty()) {
            AdDexBean videoAd = list.get(0);
            if (videoAd.isTodayPost) {
                bindVideoAd(videoAd);

                if (list.size() > 1) {
                    // subList is a view backed by list; bindMoreItems reads it at once and doesn't
                    // keep it.
                    List<AdDexBean> items = list.subList(1, list.size());
                    moreTitleView.setVisibility(View.VISIBLE);
                    relatedDivider.setVisibility(View.VISIBLE);
                    bindMoreItems(items);
                } else {
                    moreTitleView.setVisibility(View.GONE);
                    relatedDivider.setVisibility(View.GONE);
                }
            } else {
                videoTitleView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                mainAdLayout.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                praiseButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                albumTag.setVisibility(View.GONE);
                relatedDivider.setVisibility(View.GONE);
                moreTitleView.setVisibility(View.VISIBLE);
                bindMoreItems(list);
            }
            cardView.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * The controls become visible before the URL check, so a bean with a blank videoUrl leaves
     * them visible but unfilled and keeps the earlier itemId, coverUrl and adUrl. Any exception is
     * logged and swallowed.
     */
    public void bindVideoAd(AdDexBean bean) {
        try {
            videoTitleView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.VISIBLE);
            mainAdLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            praiseButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.VISIBLE);
            relatedDivider.setVisibility(View.VISIBLE);

            if (!StringUtils.isBlank(bean.videoUrl)) {
                itemId = bean.postId;
                coverUrl = bean.postCover;
                adUrl = bean.videoUrl;

                ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                // Width is StoragePaths.minCount less 24dp, and height is that width times the
                // factor from getVideoHeight; e.g. width 1000 with factor 0.5 gives height 500,
                // truncated to int.
                int w = StoragePaths.minCount - ViewUtils.dip2px(this.activity, 24f);
                int h = (int) (w * TodayVideoBean.getVideoHeight(bean.videoSize, false));
                layoutParams.height = h;
                videoContainer.setLayoutParams(layoutParams);
                videoTitleView.setText(bean.title);

                ImageLoaderHolder.getInstance().displayDefault(activity, coverView, bean.postCover);

                mainAdLayout.setAdBase(itemId, 64, 0);
                // Loads the full post in the background. The callback applies the result only when
                // it is a TodayItemBean, filling the album tag, the praise button and the comment
                // label; until then item stays null and the item-based clicks do nothing.
                repository.loadPostDetail(String.valueOf(itemId), new BaseCallbacks.NoOpListener() {
                    @Override
                    public void onError(Object o) {
                        if (o instanceof TodayItemBean) {
                            item = (TodayItemBean) o;
                            if (item.album != null && !item.album.isEmpty()) {
                                albumTag.setAlbumTxt(item.album.get(0));
                            }

                            if (item.stats != null) {
                                praiseButton.setText(item.stats.praise > 0 ? NumberFormatUtils.formatCount(item.stats.praise) : activity.getString(R.string.like));
                                praiseButton.setCompoundDrawables(item.stats.hasPraise() ? praisedIcon : unpraisedIcon, null, null, null);
                                praiseButton.setTextColor(ContextCompat.getColor(activity, item.stats.hasPraise() ? R.color.color_EB212F : R.color.color_333333));

                                // Counts below 2 show the comment label instead of a number: 1
                                // shows the label, and 2 shows the formatted 2.
                                if (item.stats.comment >= 2) {
                                    commentButton.setText(NumberFormatUtils.formatCount(item.stats.comment));
                                } else {
                                    commentButton.setText(activity.getText(R.string.today_detail_comment));
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }

    }


    public void setTagText(String festivalTag) {
        if (TextUtils.isEmpty(festivalTag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(festivalTag);
        }
    }

    /**
     * Hides the tag-based intro view and shows plain text under a fixed title; blank text shows
     * the same placeholder as bindCard.
     */
    public void setIntro(String text) {
        festivalIntroView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(text.trim())) {
            introView.setSummary("暂无");
        } else {
            introView.setSummary(text);
        }
        introTitleView.setText("简介");
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public void setFestivalName(String name) {
        festivalNameView.setText(name);
    }

    /**
     * Dispatches by comparing the clicked view with the stored views. The card and comment clicks
     * open the detail screen only when item is loaded, the comment one with its last flag true.
     * Praise and share log a click event even when item is null, since their helpers then return
     * without acting.
     */
    @Override
    public void onClick(View v) {
        if (v == this.backLayout) {
            if (callback != null) callback.onBackClick();
        } else if (v == this.mainAdLayout) {
            if (item != null) {
                TodayMainDetailActivity.startWithComment(activity, String.valueOf(item.getItemId()), item.play_url, item.direction, "festival", false);
                // Reports the card's pending event only when the click actually opened a post.
                mainAdLayout.reportPendingEvent();
            }
        } else if (v == this.commentButton) {
            if (item != null) {
                TodayMainDetailActivity.startWithComment(activity, String.valueOf(item.getItemId()), item.play_url, item.direction, "festival", true);
                AdEventLogger.logEvent("click", -1019L, 64);
            }
        } else if (v == this.praiseButton) {
            togglePraise(this.item);
            AdEventLogger.logEvent("click", -1018L, 64);
        } else if (v == this.shareButton) {
            share(this.item);
            AdEventLogger.logEvent("click", -1020L, 64);
        }
    }

    /**
     * Lets the host handle the header's back button.
     */
    public interface ClickCallback {
        void onBackClick();
    }
}
