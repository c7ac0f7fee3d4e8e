/*
 * Shows one gallery background page: a network background image with a date and almanac overlay,
 * like, comment, share and video controls, an ad button and a night-talk icon. The constructor
 * builds the views and fills today's date. setBgData then supplies the bean, re-derives the date
 * and calls bindData to fill the views. Ad and night-talk lists arrive separately through
 * updateAdVisibility and setNightTalkBean, and both are gated on the bean's start/stop time
 * window. User actions go to a MainBgListener, and delayed UI work runs through a WeakHandler that
 * calls back into handlerMessage.
 */
package cn.zenrilia.calendar.google;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.ADEventBean;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetCustomView;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StatsHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.life.video.VideoPlayerController;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.pgc.ui.VerVideoPlayActivity;
import cn.zenrilia.calendar.google.night.NightPlayService;
import cn.zenrilia.calendar.google.night.NightTalkMainActivity;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.almanac.ETAlmanacTextView;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;

import java.util.Calendar;
import java.util.Random;

/**
 * Implements MessageHandler so the WeakHandler created in initViews can hand delayed messages back
 * to handlerMessage.
 */
public class MainBgView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, MessageHandler {
    /**
     * Sent with a 500 ms delay from updateTalkAnimation; handlerMessage then starts the looping
     * light animation on talkImage.
     */
    final static int MSG_ANIM_TALK = 1001;
    /**
     * Sent 5000 ms after showShareHint displays the hint; handlerMessage then clears and hides it.
     */
    final static int MSG_HIDE_SHARE_HINT = 1002;

    public static boolean showFlag = false;
    private Context context;
    private View contentView;

    public View actionView;
    public ETNetworkCustomView bgImage;
    public ETNetworkImageView talkImage;
    private ImageView hintView;
    private ImageView shareHintView;
    private ImageView topIcon;
    private ViewGroup bottomContainer;
    public TextView commentView;
    public TextView likeView;
    public RelativeLayout talkContainer;
    public TextView titleView;
    public TextView videoButton;
    public TextView dateView;
    public LinearLayout infoLayout;

    private ETAlmanacTextView ganzhiView;
    private ETAlmanacTextView lunarMonthView;
    private ETAlmanacTextView lunarDayView;

    private LifeTimeMainBgBean bgBean;
    private AdItemList nightTalkData;
    private AdDexBean galleryAd;
    /**
     * Page type 0, when StoragePaths.modeValue is 11 or more, keeps the background image fully
     * transparent; setBgData overwrites this value.
     */
    private int pageType = 0;
    private MainBgListener listener;
    /**
     * The date fields are filled by getToday at construction and overwritten by setBgData;
     * bindData only reads them.
     */
    private int year;
    private int month;
    private int day;
    private int weekday;
    private String lunarDay = "";
    private String lunarMonth = "";
    private String ganzhi = "";
    private boolean statusBarPadding = false;
    private boolean hideAd = false;
    public View adView;
    private boolean hasTalk;
    /**
     * -1 means no night-talk item has been chosen yet; setNightTalkBean picks one at random once
     * and reuses it on later calls.
     */
    private int talkIndex = -1;
    // 1 hides the talk layer and bottom table, 2 shows them
    private int displayMode = 2;
    /**
     * Created in initViews before any message can be sent; getHandler exposes it.
     */
    private WeakHandler handler;
    private boolean showVideo;

    /**
     * Same as the four-argument constructor with ads shown.
     */
    public MainBgView(Context context, int type, boolean statusBarPadding) {
        this(context, type, statusBarPadding, false);
    }

    /**
     * initViews runs here, so every view field is set before any public method can be called; the
     * views stay unbound until setBgData calls bindData.
     */
    public MainBgView(Context context, int type, boolean statusBarPadding, boolean hideAd) {
        super(context);
        this.context = context;
        pageType = type;
        this.statusBarPadding = statusBarPadding;
        this.hideAd = hideAd;
        initViews();
    }

    /**
     * Wrapped in try/catch so that a failure while reading the bean only logs the message instead
     * of breaking binding.
     */
    private void updateVideoButton() {
        try {
            // The button shows only when showVideo is on and the bean has a screensaver video with a
            // non-blank title; in every other case it is hidden.
            if (bgBean != null && showVideo && bgBean.hasAlbumVideo() && !StringUtils.isBlank(bgBean.albumVideoTitle)) {
                videoButton.setVisibility(View.VISIBLE);
                return;
            }
            videoButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Fills the overlay from the date fields and bgBean. It sets info and title back to visible
     * first, so a hide from an earlier bean with showInfo 0 does not carry over.
     */
    private void bindData() {

        infoLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);

        // Builds month and day, each passed through StringUtils.padTwo and joined by a dot, then a
        // space and the week name ViewUtils gives for weekday.
        dateView.setText(StringUtils.padTwo(month)
                + "." + StringUtils.padTwo(day) + " "
                + ViewUtils.getWeekName(weekday, 0));

        // Empty strings are skipped, so these almanac views keep whatever text they showed before.
        if (!TextUtils.isEmpty(lunarMonth)) {
            lunarMonthView.setText(lunarMonth);
        }
        if (!TextUtils.isEmpty(lunarDay)) {
            lunarDayView.setText(lunarDay);
        }
        if (!TextUtils.isEmpty(ganzhi)) {
            ganzhiView.setText(ganzhi);
        }

        if (bgBean != null) {
            if (bgBean.showInfo == 0) {
                infoLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            // Whether the banner loads or fails, page type 0 with modeValue 11 or more is held at
            // alpha 0; only setRefreshAlpha or setBgData with another type makes it visible.
            bgImage.loadUrlWithCallback(bgBean.banner, R.drawable.pic_nopic_main, new ETNetCustomView.LoadListener() {
                @Override
                public void onLoadFailed(ETNetCustomView view, String url) {
                    if (pageType == 0 && StoragePaths.modeValue >= 11) {
                        bgImage.setAlpha(0f);
                    }
                }

                @Override
                public void onLoadSuccess(ETNetCustomView view) {
                    if (pageType == 0 && StoragePaths.modeValue >= 11) {
                        bgImage.setAlpha(0f);
                    }
                }
            });

            // Falls back to the fanhua string resource when the bean has no title; getTitle uses
            // the same rule.
            String title = TextUtils.isEmpty(bgBean.title) ? context.getString(R.string.fanhua) : bgBean.title;

            // INVISIBLE rather than GONE, so the button still takes up its layout space.
            if (hideAd) {
                adView.setVisibility(View.INVISIBLE);
            }

            titleView.setText(title);

            // false, so rebinding never plays the like animation.
            updateActionCounts(false);
            updateVideoButton();
        } else {
            // With no bean there is nothing to like, comment on or play, so only the placeholder
            // picture is shown.
            bgImage.setImageResource(R.drawable.pic_nopic_main);
            likeView.setVisibility(View.GONE);
            commentView.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: getToday fills the date fields first, the handler exists before any delayed
     * message is sent, and the layout is inflated without a parent and then added to fill this
     * RelativeLayout.
     */
    private void initViews() {
        getToday();
        handler = new WeakHandler(this);
        contentView = inflate(context, R.layout.layout_main_bgview, null);
        talkContainer = (RelativeLayout) contentView.findViewById(R.id.talk_layer);
        bottomContainer = (ViewGroup) contentView.findViewById(R.id.bottom_table);
        bgImage = (ETNetworkCustomView) contentView.findViewById(R.id.bg_image);
        bgImage.setImageResource(R.drawable.pic_nopic_main);
        hintView = (ImageView) contentView.findViewById(R.id.hint_view);
        // Applies the same transparency rule as setBgData, before any bean arrives.
        if (pageType == 0 && StoragePaths.modeValue >= 11) {
            bgImage.setAlpha(0f);
        }
        talkImage = (ETNetworkImageView) contentView.findViewById(R.id.talk_btn);
        titleView = (TextView) contentView.findViewById(R.id.title);
        infoLayout = (LinearLayout) contentView.findViewById(R.id.info_layout);

        commentView = (TextView) contentView.findViewById(R.id.comments_count);
        likeView = (TextView) contentView.findViewById(R.id.like_count);
        actionView = contentView.findViewById(R.id.share_img);
        videoButton = (TextView) contentView.findViewById(R.id.btn_video);
        topIcon = (ImageView) contentView.findViewById(R.id.top_icon);

        // Moves the share view down by the status-bar height and puts the top icon a further 16 dp
        // below it, so neither sits under the status bar.
        if (statusBarPadding) {
            RelativeLayout.LayoutParams actionViewLayout =
                    (RelativeLayout.LayoutParams) actionView.getLayoutParams();
            actionViewLayout.topMargin = ViewUtils.getStatusBarHeight(context);
            actionView.setLayoutParams(actionViewLayout);

            RelativeLayout.LayoutParams topIconParams = (RelativeLayout.LayoutParams) topIcon.getLayoutParams();
            topIconParams.topMargin = actionViewLayout.topMargin + ViewUtils.dip2px(context, 16f);
            topIcon.setLayoutParams(topIconParams);
        }

        lunarMonthView = (ETAlmanacTextView) contentView.findViewById(R.id.lunar_month);
        lunarDayView = (ETAlmanacTextView) contentView.findViewById(R.id.lunar_day);
        dateView = (TextView) contentView.findViewById(R.id.date);
        ganzhiView = (ETAlmanacTextView) contentView.findViewById(R.id.ganzhi);
        ImageView logoView = (ImageView) contentView.findViewById(R.id.iv_logo);
        TextView logoText = (TextView) contentView.findViewById(R.id.tv_logo);

        adView = contentView.findViewById(R.id.btn_ad_table);
        shareHintView = (ImageView) contentView.findViewById(R.id.share_hint_view);

        ImageView bottomDownImg = (ImageView) contentView.findViewById(R.id.iv_bottom);
        // The bottom arrow drawable is turned into a bitmap and tinted with color_f8f8f8 before it
        // is shown.
        bottomDownImg.setImageBitmap(ViewUtils.tintBitmap(
                ViewUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.bg_home_down)),
                context.getResources().getColor(R.color.color_f8f8f8)));
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This view is the single click listener; bgImage and talkContainer also take long clicks,
        // which go to onLongClick.
        titleView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        likeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        talkContainer.setOnClickListener(this);
        talkContainer.setOnLongClickListener(this);
        talkImage.setOnClickListener(this);

        bgImage.setOnClickListener(this);
        bgImage.setOnLongClickListener(this);

        adView.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    private void hideHintView() {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only while the gallery_share_hint flag is unset. The flag is set even when
     * shareHintView is null, so the hint appears at most once per stored settings.
     */
    private void showShareHint() {
        AppSettings appSettings = AppSettings.getInstance(getContext());

        if (!appSettings.isFlagSet("gallery_share_hint")) {
            int[] drawableId = {R.drawable.new_share_hint_1, R.drawable.new_share_hint_2, R.drawable.new_share_hint_3};
            // nextInt(3) returns 0, 1 or 2, picking one of the three hint drawables.
            int r = new Random().nextInt(3);
            if (shareHintView != null) {
                shareHintView.setVisibility(View.VISIBLE);
                shareHintView.setImageResource(drawableId[r]);
            }
            appSettings.setBooleanFlag("gallery_share_hint", true);
            handler.sendEmptyMessageDelayed(MSG_HIDE_SHARE_HINT, 5000L);
        }
    }

    /**
     * Plays the like animation, then shows the share hint.
     */
    private void playHintAnimation() {
        // Looked up on every call, from this view's own hierarchy.
        final ImageView likeAnimView = (ImageView) findViewById(R.id.like_anim_view);
        likeAnimView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.second_gallery_like_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                likeAnimView.setVisibility(View.GONE);
                showShareHint();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        likeAnimView.startAnimation(animation);
    }

    /**
     * True only while an animation is attached to talkImage and has not ended; callers use it to
     * avoid restarting a running animation.
     */
    private boolean isTalkAnimating() {
        if (talkImage == null) return false;
        Animation animation = talkImage.getAnimation();
        return animation != null && !animation.hasEnded();
    }

    /**
     * Uses the current device time. The lunar and ganzhi strings are built the same way as in
     * setBgData's startTime branch.
     */
    private void getToday() {
        Calendar ca = Calendar.getInstance();
        year = ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 turns its value for March, 2, into 3.
        month = ca.get(Calendar.MONTH) + 1;
        day = ca.get(Calendar.DATE);
        weekday = ca.get(Calendar.DAY_OF_WEEK);
        CnNongLiManager manager = new CnNongLiManager();
        long[] nongliData = manager.calGongliToNongli(year, month, day);
        // Element 6 equal to 1 adds a prefix glyph. Element 1 minus one indexes glyphSetA, so a
        // value of 1 selects index 0; element 2 is used the same way for glyphSetD.
        lunarMonth = (nongliData[6] == 1L ? "\ue699" : "") + IconGlyphs.glyphSetA[(int) nongliData[1] - 1];
        lunarDay = IconGlyphs.glyphSetD[(int) nongliData[2] - 1];
        boolean isNewYearPeriod = AlmanacUtils.isInNewYearPeriod(year, month, day);
        if (isNewYearPeriod) {
            // Element 3 indexes glyphSetE modulo 10 and glyphSetF modulo 12; a value of 23 gives
            // indexes 3 and 11. Inside the new-year period, element 0 minus 4 modulo 12 adds a
            // glyphSetG entry, so 100 gives index 0.
            ganzhi = IconGlyphs.glyphSetE[(int) nongliData[3] % 10]
                    + IconGlyphs.glyphSetF[(int) nongliData[3] % 12]
                    + IconGlyphs.glyphSetG[((int) nongliData[0] - 4) % 12] + "\ue812";
        } else {
            ganzhi = IconGlyphs.glyphSetE[(int) nongliData[3] % 10]
                    + IconGlyphs.glyphSetF[(int) nongliData[3] % 12] + "\ue812";
        }
    }

    @Override
    public void onClick(View v) {
        // This is a separate if, not part of the chain below; bgImage matches none of the later
        // branches, so it only triggers onBgClick.
        if (v == bgImage) {
            if (listener != null) {
                listener.onBgClick();
            }
        }
        // Like and comment clicks are logged only when a listener exists. A share click is always
        // recorded in StatsHelper, even with no listener.
        if (v == likeView) {
            if (listener != null) {
                AdEventLogger.logEventDetailed("click", -103L, 10, 0, "", "");
                listener.onLikeClick();
            }
        } else if (v == commentView || v == titleView) {
            if (listener != null) {
                AdEventLogger.logEventDetailed("click", -104L, 10, 0, "", "");
                listener.onCommentClick();
            }
        } else if (v == actionView) {
            StatsHelper.recordClick(10, -103);
            if (listener != null) listener.onShareClick();
        } else if (v == talkContainer) {
            if (listener != null) listener.onBgClick();
        } else if (v == adView) {
            // Acts only when an ad has been stored and the button is visible; it logs the
            // analytics and ad click events, then opens the ad through AdItemList.showAd.
            if (galleryAd != null && adView.getVisibility() == View.VISIBLE) {
                com.umeng.analytics.MobclickAgent.onEvent(context.getApplicationContext(), "fullPic", "clickImage");
                ADEventBean event = new ADEventBean("click", System.currentTimeMillis(),
                        galleryAd.id, 10, galleryAd.anchorFlag);
                event.tongji_type = 1;
                event.tongji_url = "";
                AdEventLogger.logAdEventBean(event);
                AdItemList.showAd(context, galleryAd, 10);
            }
        } else if (v == talkImage) {
            // Logs the click for the current talkIndex item, then opens NightTalkMainActivity,
            // passing the banner string under the bg_bitmap extra when a bean exists.
            reportGalleryClick();
            Intent intent = new Intent(context, NightTalkMainActivity.class);
            if (bgBean != null) intent.putExtra("bg_bitmap", bgBean.banner);
            context.startActivity(intent);
        } else if (v == videoButton) {
            // Only a positive album video id opens the vertical video player.
            if (bgBean != null && bgBean.albumVideoId > 0L) {
                VerVideoPlayActivity.start(context, String.valueOf(bgBean.albumVideoId));
                AdEventLogger.logEvent("click", -200L, 10);
            }
        }
    }

    /**
     * Returns true even when no listener is set, so a long press is always consumed and no click
     * follows it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == talkContainer || v == bgImage) {
            if (listener != null) listener.onBgLongClick();
        }
        return true;
    }

    /**
     * The hint hides itself 5 s later through a runnable posted on the hint view.
     */
    public void showHint() {
        hintView.setVisibility(View.VISIBLE);
        hintView.postDelayed(() -> hideHintView(), 5000L);
    }

    public void reportGalleryShow() {
        // Logs a view event for the chosen talk item only while the icon is visible and the list
        // is not empty.
        if (talkImage.getVisibility() == View.VISIBLE && nightTalkData != null && nightTalkData.items.size() > 0) {
            AdDexBean adDexBean = nightTalkData.items.get(talkIndex);
            if (adDexBean != null) {
                AdEventLogger.logEventDetailed("view", adDexBean.id, 10, adDexBean.anchorFlag, "", "");
            }
        }
    }

    public void reportGalleryClick() {
        // Checks that talkIndex lies within the list before reading, so the -1 state logs nothing.
        if (nightTalkData != null && nightTalkData.items.size() > 0 && talkIndex >= 0 && talkIndex < nightTalkData.items.size()) {
            AdDexBean adDexBean = nightTalkData.items.get(talkIndex);
            if (adDexBean != null) {
                AdEventLogger.logEventDetailed("click", adDexBean.id, 10, adDexBean.anchorFlag, "", "");
            }
        }
    }

    /**
     * With visible true, the animation is scheduled only when NightPlayService.player exists,
     * reports state 3 and play mode 1, and this window has focus. It is started 500 ms later
     * through MSG_ANIM_TALK unless one is already running. With false, any animation is cleared at
     * once.
     */
    public void updateTalkAnimation(boolean visible) {
        if (visible) {
            VideoPlayerController player = NightPlayService.player;
            if (player != null && player.getState() == 3 && NightPlayService.player.getPlayMode() == 1 && hasWindowFocus()) {
                if (isTalkAnimating()) return;
                talkImage.clearAnimation();
                handler.sendEmptyMessageDelayed(MSG_ANIM_TALK, 500L);
            }
        } else {
            talkImage.clearAnimation();
        }
    }

    /**
     * Only reads bgBean; with a null bean the like and comment views keep their current state.
     */
    public void updateActionCounts(boolean showLikeAnim) {
        if (bgBean != null) {
            // Beans with isAd 1 hide both like and comment.
            if (bgBean.isAd == 1) {
                likeView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
            } else {
                likeView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.VISIBLE);
                // setBounds is required because setCompoundDrawables draws with the bounds it is
                // given. The solid icon, and the optional animation, appear only when isLike is
                // above zero.
                if (bgBean.isLike <= 0) {
                    Drawable nonLikeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_main_like_hollow);
                    nonLikeDrawable.setBounds(0, 0,
                            nonLikeDrawable.getMinimumWidth(),
                            nonLikeDrawable.getMinimumHeight());
                    likeView.setCompoundDrawables(nonLikeDrawable, null, null, null);
                } else {
                    Drawable likedDrawable = ContextCompat.getDrawable(context, R.drawable.ic_main_like_solid);
                    likedDrawable.setBounds(0, 0,
                            likedDrawable.getMinimumWidth(),
                            likedDrawable.getMinimumHeight());
                    likeView.setCompoundDrawables(likedDrawable, null, null, null);
                    if (showLikeAnim) {
                        playHintAnimation();
                    }
                }

                // A count of zero or less shows a fixed label; otherwise ViewUtils.formatCount
                // formats the number.
                likeView.setText(bgBean.like <= 0 ? "\u8d5e" : ViewUtils.formatCount(bgBean.like));
                commentView.setText(bgBean.comments <= 0 ? "\u8bc4\u8bba" : ViewUtils.formatCount(bgBean.comments));
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus may start the talk animation and losing it stops it, but only while the
        // talk icon is visible.
        if (talkImage.getVisibility() == VISIBLE) updateTalkAnimation(hasWindowFocus);
    }

    @Override
    public void handlerMessage(Message msg) {
        // Called back through the WeakHandler created in initViews.
        switch (msg.what) {
            case MSG_ANIM_TALK:
                // Skipped when this view is not visible, so a delayed message arriving after the
                // page is hidden starts nothing.
                if (getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.night_talk_light_animation);
                    animation.setInterpolator(new LinearInterpolator());
                    talkImage.startAnimation(animation);
                }
                break;

            case MSG_HIDE_SHARE_HINT:
                if (shareHintView != null && shareHintView.getVisibility() == View.VISIBLE) {
                    // Clears the image before hiding; a hint that is already hidden is left alone.
                    shareHintView.setImageResource(0);
                    shareHintView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public View getRoot() {
        return contentView;
    }

    /**
     * Stores the bean and page type, sets the background transparency, picks a date source and
     * always rebinds. The bean's DateBean is used first; otherwise a positive startTime is
     * converted; otherwise the previous date fields remain.
     */
    public void setBgData(LifeTimeMainBgBean value, int type) {
        bgBean = value;
        pageType = type;

        // Below mode value 11 the alpha is left unchanged; from 11 up, type 0 is transparent and
        // every other type opaque.
        if (StoragePaths.modeValue >= 11) {
            if (type == 0) {
                bgImage.setAlpha(0f);
            } else {
                bgImage.setAlpha(1f);
            }
        }

        if (value != null) {
            DateBean date = value.date;
            if (date != null) {
                year = date.year;
                month = date.month;
                day = date.day;
                weekday = date.weekday;
                // DateBean fields map across by position: lunarDate to lunarDay, remark to ganzhi
                // and festival to lunarMonth.
                lunarDay = date.lunarDate;
                ganzhi = date.remark;
                lunarMonth = date.festival;
            } else if (value.startTime > 0L) {
                Calendar ca = Calendar.getInstance();
                ca.setTimeInMillis(value.startTime);
                year = ca.get(Calendar.YEAR);
                month = ca.get(Calendar.MONTH) + 1;
                day = ca.get(Calendar.DATE);
                weekday = ca.get(Calendar.DAY_OF_WEEK);
                CnNongLiManager manager = new CnNongLiManager();
                long[] nongliData = manager.calGongliToNongli(year, month, day);
                lunarMonth = (nongliData[6] == 1L ? "\ue699" : "")
                        + IconGlyphs.glyphSetA[(int) nongliData[1] - 1];
                lunarDay = IconGlyphs.glyphSetD[(int) nongliData[2] - 1];
                boolean isNewYearPeriod = AlmanacUtils.isInNewYearPeriod(year, month, day);
                if (isNewYearPeriod) {
                    ganzhi = IconGlyphs.glyphSetE[(int) nongliData[3] % 10]
                            + IconGlyphs.glyphSetF[(int) nongliData[3] % 12]
                            + IconGlyphs.glyphSetG[((int) nongliData[0] - 4) % 12] + "\ue812";
                } else {
                    ganzhi = IconGlyphs.glyphSetE[(int) nongliData[3] % 10]
                            + IconGlyphs.glyphSetF[(int) nongliData[3] % 12] + "\ue812";
                }
            }
        }

        bindData();
    }

    /**
     * This method only hides the button: when every check passes, its current visibility is left
     * as it is. The first list item is stored as galleryAd whenever the list is not empty, even if
     * the button ends up hidden.
     */
    public void updateAdVisibility(AdItemList list, boolean enable) {
        if (hideAd) {
            adView.setVisibility(View.INVISIBLE);
            return;
        }
        if (list != null && list.items.size() > 0) {
            AdDexBean bean = list.items.get(0);
            galleryAd = bean;
            long time = System.currentTimeMillis();
            // Hidden when there is no bean or the current time lies outside the bean's start and
            // stop times.
            if (bgBean == null || bgBean.startTime > time || time > bgBean.stopTime) {
                adView.setVisibility(View.INVISIBLE);
                return;
            }
            // Also hidden when the ad item is null or the current time lies outside its own start
            // and end times.
            if (bean == null || bean.endTime < time || bean.startTime > time) {
                adView.setVisibility(View.INVISIBLE);
            }
        } else {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    public void setMainBgViewCallBack(MainBgListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list first, so reporting uses it even when the icon stays hidden. An empty list,
     * hideAd, or a bean outside its time window leaves hasTalk false.
     */
    public void setNightTalkBean(AdItemList bean) {
        nightTalkData = bean;
        // With an empty or null list the icon's visibility is not changed here.
        if (nightTalkData == null || nightTalkData.items.size() <= 0) {
            hasTalk = false;
            return;
        }
        if (hideAd) {
            hasTalk = false;
            talkImage.setVisibility(GONE);
            return;
        }
        if (bgBean == null || bgBean.startTime > System.currentTimeMillis() || System.currentTimeMillis() > bgBean.stopTime) {
            hasTalk = false;

            talkImage.setVisibility(GONE);
            updateTalkAnimation(false);
            return;
        }
        int totalTalk = nightTalkData.items.size();
        // The index is drawn once from 0 to size minus one. If the list later shrinks, an index
        // past its end is reset to 0; for example, index 4 with 3 items becomes 0.
        if (talkIndex == -1) talkIndex = new Random().nextInt(totalTalk);
        if (talkIndex >= totalTalk) talkIndex = 0;
        AdDexBean talkItem = nightTalkData.items.get(talkIndex);
        // A null item returns early and leaves hasTalk with its previous value.
        if (talkItem == null) return;
        hasTalk = true;
        // In display mode 1 the icon stays hidden here; setMode shows it later when hasTalk is
        // true.
        if (displayMode == 2) {
            talkImage.setVisibility(VISIBLE);
        }
        talkImage.loadUrl(talkItem.iconUrl, R.drawable.second_gallery_default_talk);
        updateTalkAnimation(true);
        updateTalkAnimation(true);
    }

    @Override
    public WeakHandler getHandler() {
        return handler;
    }

    /**
     * Mode 1 hides the talk icon, talk layer and bottom table. Any other mode shows the layer and
     * table, and shows the icon only when hasTalk is true. A running talk animation is cleared
     * first and restarted only if it was running; otherwise updateTalkAnimation(false) keeps it
     * stopped.
     */
    public void setMode(int mode) {
        displayMode = mode;
        boolean isFull = mode == 1;
        boolean isAnim = isTalkAnimating();
        if (isAnim) talkImage.clearAnimation();
        talkImage.setVisibility(isFull || !hasTalk ? GONE : VISIBLE);
        talkContainer.setVisibility(isFull ? GONE : VISIBLE);
        bottomContainer.setVisibility(isFull ? GONE : VISIBLE);

        if (!isFull) {
            // The talk layer and the bottom table get separate animations each time they are
            // shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.night_talk_fade_in);
            talkContainer.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(context, R.anim.night_talk_fade_out);
            bottomContainer.startAnimation(animation);
            updateTalkAnimation(isAnim);
        }
    }

    /**
     * Maps an alpha of 0–255 to 0–1, so 128 gives about 0.502, and applies it to the image, info,
     * title and share view. It has no effect below mode value 11.
     */
    public void setRefreshAlpha(int alpha) {
        if (StoragePaths.modeValue >= 11) {
            float value = alpha;
            float rate = value / 255.0f;
            bgImage.setAlpha(rate);
            infoLayout.setAlpha(rate);
            titleView.setAlpha(rate);
            actionView.setAlpha(rate);
        }
    }

    /**
     * false hides the button at once; true only sets the flag, and the next updateVideoButton call
     * from bindData decides whether to show it.
     */
    public void setShowVideoAct(boolean show) {
        this.showVideo = show;
        if (show == false) {
            videoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the banner of the current bean, or null when there is none.
     */
    public String getCoveUrl() {
        if (bgBean != null) {
            return bgBean.banner;
        }
        return null;
    }

    public LifeTimeMainBgBean getBgData() {
        return bgBean;
    }

    public AdDexBean getGalleryAd() {
        return galleryAd;
    }

    /**
     * Same fallback rule as bindData uses for the title text.
     */
    public String getTitle() {
        return bgBean != null && !TextUtils.isEmpty(bgBean.title) ? bgBean.title : context.getString(R.string.fanhua);
    }

    /**
     * Receives the user actions from onClick and onLongClick; none of them are called until
     * setMainBgViewCallBack supplies a listener.
     */
    public interface MainBgListener {
        void onBgClick();

        void onBgLongClick();

        void onLikeClick();

        void onShareClick();

        void onCommentClick();
    }
}
