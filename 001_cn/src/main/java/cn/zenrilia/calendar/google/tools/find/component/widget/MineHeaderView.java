/*
 * Builds the header of the personal page: it inflates its layout, binds the child views, fills
 * them from account, settings, unread-count and fortune data, and routes taps to other screens
 * while logging each tap. The constructor runs initViews, which loads the tool-menu rows and
 * banner, applies theme colours and then calls refreshUserInfo. Callers later use refreshAll,
 * refreshRedPoints, applyThemeColors, refreshFortune or bindUserInfo to update parts of the
 * header. refreshUserInfo either shows the VIP state or picks a random VIP guide and starts a
 * looping pulse on the VIP button through animationHandler, which stopIconAnimation cancels. The
 * fields lastUserId, lastAvatarUrl and avatarLoadFailed are shared by refreshUserInfo and
 * setUserIcon to skip avatar reloads that are not needed.
 */
package cn.zenrilia.calendar.google.tools.find.component.widget;

import app.image.glide.ImageLoaderHolder;
import lib.android.support.os.handler.delay.DelayedHandler;
import app.support.JsonUtils;
import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETNetImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipRecBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.report.callback.FortuneDataCallback;
import cn.zenrilia.calendar.google.home.panel.HomeContentLoader;
import cn.zenrilia.calendar.google.data.holder.FillerStub;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMoreIndexActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.MyLuckCoinActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionListActivity;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineToolRecyclerView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineUgcNumLayout;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.mine.ui.PerHomepageActivity;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;
import cn.zenrilia.calendar.google.module.system.ui.SettingActivity;
import cn.zenrilia.calendar.google.settings.UserInfoSettingsActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.find.ui.SearchActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.message.LifeMessageActivity;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Inflates its own layout into itself, so it can be declared in XML through the two- and
 * three-argument constructors or created in code.
 */
public class MineHeaderView extends LinearLayout {

    private Context context;
    private AccountPrefs accountManager;
    private AppSettings userPrefs;
    private CalendarDatabase unreadManager;
    private FortuneManager fortuneService;

    private ScaleAnimation scaleAnimation;

    /**
     * Account uid and avatar URL seen by the previous refreshUserInfo; a change in either, or a
     * blank value, makes the next refresh reload the avatar.
     */
    private String lastUserId;
    private String lastAvatarUrl;
    /**
     * Set to true when the user taps the name area while the sync dot is showing; from then on
     * refreshRedPoints keeps the dot hidden, and nothing in this class sets it back to false.
     */
    public boolean clickSyncRed;
    /**
     * Set by the avatar load error callback and cleared at the start of each setUserIcon, so a
     * failed load is retried on the next refreshUserInfo even when the uid and URL are unchanged.
     */
    private boolean avatarLoadFailed;

    /**
     * Banner entry last accepted by setMineBannerAd; the banner click opens it, and it is not
     * cleared when a later banner is rejected.
     */
    private AdDexBean bannerAd;
    /**
     * Guide entries parsed once from settings and then reused; currentVipRec holds the entry
     * picked last, which the VIP click logging reads.
     */
    private VipRecBean[] vipRecBeans;
    private  VipRecBean currentVipRec;

    // Message 273 replays the pulse animation of the VIP button
    private DelayedHandler animationHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 273) {
                // The animation exists by now, because startIconAnimation creates it before the
                // first message of this code is queued.
                mVipOpenImg.startAnimation(scaleAnimation);
            }
            return false;
        }
    });

    @BindView(R.id.mine_top_user_layout)
    LinearLayout mTopUserLayout;
    @BindView(R.id.mine_header_top_layout)
    ConstraintLayout mMineHeaderTopLayout;
    @BindView(R.id.mine_setting_red_point_view)
    CustomCircleView mSettingRedPointView;
    @BindView(R.id.mine_user_avatar_img)
    ETNetworkImageView mUserAvatarImg;
    @BindView(R.id.mine_user_avatar_bg_view)
    View mAvatarBgView;
    @BindView(R.id.mine_user_name_txt)
    TextView mUserNameTxt;
    @BindView(R.id.mine_user_vip_img)
    ImageView mUserVipImg;
    @BindView(R.id.mine_user_desc_txt)
    TextView mUserDescTxt;
    @BindView(2131300460)
    ImageView mSyncDataRed;
    @BindView(R.id.mine_msg_red_point_view)
    CustomCircleView mMsgRedPointView;

    @BindView(R.id.mine_coin_num_txt)
    TextView mMineCoinTxt;

    @BindView(R.id.mine_fortune_num_txt)
    TextView mMineFortuneTxt;
    @BindView(R.id.mine_fortune_content_txt)
    TextView mMineFortuneContentTxt;

    @BindView(R.id.mine_ask_num_txt)
    TextView mMineAskTxt;

    @BindView(R.id.mine_user_avatar_default_img)
    ETNetworkImageView mUserDefaultAvatarImg;
    @BindView(2131301975)
    TextView mVipFirstRightTxt;
    @BindView(2131301977)
    TextView mVipSecondRightTxt;
    @BindView(2131301978)
    TextView mVipThirdRightTxt;
    @BindView(2131301976)
    TextView mVipForthRightTxt;

    @BindView(R.id.mine_banner_layout)
    ETADCardView mMineBannerLayout;
    @BindView(R.id.mine_fuc_layout)
    LinearLayout mMineFucLayout;

    @BindView(R.id.mine_user_avatar_layout)
    ETADLayout mUserAvatarLayout;
    @BindView(R.id.mine_msg_layout)
    ETADLayout mMsgLayout;

    @BindView(R.id.mine_add_ugc_txt)
    TextView mAddUgcTxt;
    @BindView(R.id.mine_add_ugc_img)
    ImageView mAddUgcImg;
    @BindView(R.id.mine_add_ugc_layout)
    LinearLayout mAddUgcLayout;

    @BindView(R.id.mine_banner_img)
    ImageView mMineBannerImg;
    @BindView(R.id.mine_vip_guide_title_txt)
    TextView mVipGuideTitleTxt;
    @BindView(R.id.mine_vip_open_img)
    ImageView mVipOpenImg;

    @BindView(R.id.mine_ugc_num_layout)
    MineUgcNumLayout mMineUgcNumLayout;

    public MineHeaderView(Context context) {
        this(context, null);
    }

    public MineHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here; the context is stored before initViews because inflation,
     * typefaces and the singletons all use it.
     */
    public MineHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initScaleAnimation() {
        // Scales from 1.0 to 1.2 about the view's centre. With 250 ms, a repeat count of 3 and
        // REVERSE mode it plays four legs (grow, shrink, grow, shrink), so one pulse lasts 1000 ms
        // and ends at normal size.
        scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each finished pulse queues the next one 3000 ms later, so the button pulses for
                // 1 s out of every 4 s until stopIconAnimation removes the pending message and
                // cancels the animation.
                if (animationHandler != null) {
                    animationHandler.sendEmptyMessageDelayed(273, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initViews() {
        // Attaches the inflated layout to this view so ButterKnife can bind its children; every
        // bound field stays null until this bind runs.
        View bodyView = LayoutInflater.from(context).inflate(2131493618, this, true);
        ButterKnife.bind(this, bodyView);

        mMineCoinTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        mMineFortuneTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        mMineAskTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));

        mUserAvatarImg.setDisplayMode(ETImageView.DisplayMode.CIRCLE);

        // These helpers must be set before refreshUserInfo below, which reads accountManager and
        // unreadManager.
        accountManager = AccountPrefs.getInstance(context);
        userPrefs = AppSettings.getInstance(context);
        unreadManager = CalendarDatabase.getInstance(context);
        fortuneService = new FortuneManager();

        // The tool-menu rows and the banner are built from the home content loader once, at
        // construction; nothing in this class reloads them later.
        setMineVipBannerAd(HomeContentLoader.getMenus());

        setMineBannerAd(HomeContentLoader.getMyBanner());

        // The settings dot stays visible until the settings entry has been tapped once, which
        // stores this flag in onViewClicked.
        if (userPrefs.getBooleanByKey("s_is_setting_click", false)) {
            mSettingRedPointView.setVisibility(GONE);
        } else {
            mSettingRedPointView.setVisibility(VISIBLE);
        }

        // Theme colours are applied before refreshUserInfo, which then sets the avatar background
        // colour itself.
        applyThemeColors();
        refreshUserInfo();
    }

    /**
     * Puts the drawable in the third (right) slot of setCompoundDrawables, sized to its minimum
     * width and height, because setCompoundDrawables needs bounds already set. A missing drawable
     * leaves the old one in place and only the text changes.
     */
    private void setLeftIconText(TextView textView, int resId, int textId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        textView.setText(textId);
    }

    /**
     * Works like setLeftIconText but places the drawable in the top slot, above the text.
     */
    private void setRightIconText(TextView textView, int resId, int textId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        textView.setText(textId);
    }

    private void startIconAnimation() {
        // Stopping first clears any queued message, so repeated calls from refreshUserInfo never
        // stack several pulse loops; the first pulse starts 500 ms after the call.
        stopIconAnimation();
        if (scaleAnimation == null) {
            initScaleAnimation();
        }
        if (animationHandler != null) {
            animationHandler.sendEmptyMessageDelayed(273, 500);
        }
    }

    private void stopIconAnimation() {
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (animationHandler != null) {
            // Passing null removes every pending message and callback on this handler, including
            // the 3000 ms re-queue.
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns one guide entry chosen at random, or null when settings hold no list, the JSON
     * string is empty or parsing throws.
     */
    private VipRecBean getVipGuideBean() {
        VipRecBean vipRecBean = null;
        try {
            // The JSON is parsed only while the cached array is missing or empty, so changes to
            // the stored list are not seen once it has been loaded.
            if (vipRecBeans == null || vipRecBeans.length == 0) {
                String jsonStr = AppSettings.getInstance(context).getVipGuideList();
                if (!TextUtils.isEmpty(jsonStr)) {
                    vipRecBeans = JsonUtils.fromJsonTyped(jsonStr, VipRecBean[].class);
                }
            }
            if (vipRecBeans != null && vipRecBeans.length != 0) {
                // nextInt(length) yields 0 to length-1; with three entries each refresh picks
                // index 0, 1 or 2, so the guide text may change on every refreshUserInfo.
                int index = new Random().nextInt(vipRecBeans.length);
                vipRecBean = vipRecBeans[index];
                currentVipRec = vipRecBeans[index];
            }
        } catch (Exception e) {
            // Any failure falls through to a null result, which makes refreshUserInfo show the
            // default guide icons.
            Logger.d(e.getMessage());
        }
        return vipRecBean;
    }

    private void setMineBannerAd(AdDexBean adDexBean) {
        // A banner without an icon URL is hidden rather than shown empty.
        if (adDexBean != null && !StringUtils.isBlank(adDexBean.iconUrl)) {
            bannerAd = adDexBean;
            mMineBannerLayout.setVisibility(VISIBLE);
            ImageLoaderHolder.getInstance().displayDefault(context, mMineBannerImg, bannerAd.iconUrl);
            mMineBannerLayout.setContentInfo(bannerAd.postId, 2, 0);
        } else {
            mMineBannerLayout.setVisibility(GONE);
        }
    }

    private void setMineVipBannerAd(List<List<AdDexBean>> menus) {
        // A null or empty list returns before removeAllViews, so existing rows stay; otherwise
        // every row is rebuilt, and empty inner lists are skipped.
        if (menus == null || menus.isEmpty()) return;
        mMineFucLayout.removeAllViews();
        for (List<AdDexBean> list : menus) {
            if (list != null && !list.isEmpty()) {
                MineToolRecyclerView view = new MineToolRecyclerView(context);
                view.setTools(list);
                mMineFucLayout.addView(view);
            }
        }
    }

    private void setUserIcon(String userIconUrl) {
        // Reset here so that only an error from this load marks the avatar as failed.
        avatarLoadFailed = false;
        // Without an account only the default avatar is shown
        if (StringUtils.isBlank(SyncSettings.getInstance(context).getUid())) {
            mUserAvatarImg.setVisibility(GONE);
            // Resource 0 clears the network image so no earlier avatar is kept in it.
            mUserAvatarImg.setImageResource(0);
            mUserDefaultAvatarImg.setImageResource(2131232328);
        } else {
            mUserDefaultAvatarImg.setImageResource(2131232328);
            // A blank URL uses the locally chosen logo resource when one is stored (-1 means
            // none), and otherwise a built-in image.
            if (StringUtils.isBlank(userIconUrl)) {

                mUserAvatarImg.setVisibility(VISIBLE);
                if(AccountPrefs.getInstance(context).getLocalUserLogoRes() != -1){
                    mUserAvatarImg.setImageResource(AccountPrefs.getInstance(context).getLocalUserLogoRes());
                }else{
                    mUserAvatarImg.setImageResource(2131232159);
                }

            } else {
                mUserAvatarImg.setVisibility(VISIBLE);
                // The image is loaded from the logo URL that AccountPrefs holds; only onError
                // acts, setting avatarLoadFailed so that the next refreshUserInfo retries.
                mUserAvatarImg.loadUrlWithCallback(AccountPrefs.getInstance(context).getUserLogo(),
                        2131232852, new ETNetImageView.LoadCallback() {
                            @Override
                            public void onSuccess(ETNetImageView view) {

                            }

                            @Override
                            public void onError(ETNetImageView view, String err) {
                                avatarLoadFailed = true;
                            }
                        });
            }
        }
    }

    /**
     * Updates the user details, the VIP area and both red dots.
     */
    public void refreshAll() {
        refreshUserInfo();
        refreshRedPoints();
    }

    public void refreshRedPoints() {
        try {
            // The sync dot shows only when items are pending and the user has not tapped it: 2
            // pending with clickSyncRed false shows it, while 0 pending hides it.
            int number = unreadManager.countPendingSync();
            mSyncDataRed.setVisibility(number > 0 && !clickSyncRed ? VISIBLE : GONE);
            mMsgRedPointView.setVisibility(userPrefs.hasNewMsg() ? VISIBLE : GONE);
        } catch (Exception e) {
            // A failing count or preference read is logged, and any dot not yet updated keeps its
            // previous visibility.
            Logger.d(e.getMessage());
        }
    }

    /**
     * Kept as a separate entry point; it refreshes both dots, not only the message dot.
     */
    public void refreshMessageRed() {
        refreshRedPoints();
    }

    public void applyThemeColors() {
        try {

            ViewUtils.setRoundBackground(mMineHeaderTopLayout, 30.0F);

            // Only the skin named bg_yanzhi_default uses fixed resource colours; every other skin
            // takes the accent colour from StoragePaths. A null skin name throws, and the catch
            // then skips the rest of the theming.
            if (SettingsStore.getInstance(context).getSkinName().toLowerCase().equals("bg_yanzhi_default")) {
                mSyncDataRed.setImageResource(2131231761);
                mMsgRedPointView.setRoundColor(ContextCompat.getColor(context, 2131099916));
                mSettingRedPointView.setRoundColor(ContextCompat.getColor(context, 2131099916));
            } else {
                mSyncDataRed.setImageResource(2131231760);
                mMsgRedPointView.setRoundColor(StoragePaths.accentColor);
                mSettingRedPointView.setRoundColor(StoragePaths.accentColor);
            }

            // The cast expects the background to be a GradientDrawable; any other type throws and
            // is caught below. Alpha 102 of 255 gives 40% opacity over the secondary colour's RGB.
            GradientDrawable bg = (GradientDrawable) mUserDefaultAvatarImg.getBackground();
            if (bg != null) {
                int rgb = StoragePaths.secondaryColor;
                bg.setColor(Color.argb(102, Color.red(rgb), Color.green(rgb), Color.blue(rgb)));
            }
            // Decodes the icon and tints it with the secondary colour so that the add button's
            // image and text match.
            mAddUgcImg.setImageBitmap(ViewUtils.tintBitmap(BitmapFactory.decodeResource(getResources(), 2131232298), StoragePaths.secondaryColor));
            mAddUgcTxt.setTextColor(StoragePaths.secondaryColor);

            // Alpha values 51 and 128 give about 20% and 50% opacity of the secondary colour for
            // the two colour arguments.
            ViewUtils.setRoundBackground(mAddUgcLayout, getResources().getDimensionPixelSize(2131165376), ViewUtils.colorWithAlpha(51, StoragePaths.secondaryColor), ViewUtils.colorWithAlpha(128, StoragePaths.secondaryColor));

        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    public void refreshFortune() {
        // Three cases: fortune turned off shows a fixed label and icon; fortune on with no profile
        // shows a prompt; fortune on with a profile loads today's score asynchronously.
        if ((!ViewUtils.isFortuneOpen())) {
            mMineFortuneContentTxt.setText(2131756191);
            mMineFortuneTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165537));
            // The smaller text gets 12 px top and 6 px bottom padding; the score case resets the
            // padding to 0.
            mMineFortuneTxt.setPadding(0, 12, 0, 6);
            setLeftIconText(mMineFortuneTxt, 2131232299, 2131756646);
            return;
        }

        mMineFortuneContentTxt.setText(2131756193);
        FortuneUserBean user = fortuneService.getCurrentUser();

        if (user == null) {
            mMineFortuneTxt.setText(2131756192);
            mMineFortuneTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165537));
            mMineFortuneTxt.setPadding(0, 12, 0, 6);
        } else {
            // The callback may arrive after this method returns, so the views update later; an
            // empty result changes only the text and keeps the current size and padding.
            fortuneService.loadFortuneDetail(user, new FortuneDataCallback() {
                @Override
                public void onEmpty() {
                    mMineFortuneTxt.setText(2131756192);
                }

                @Override
                public void onData(FortuneDataBean fortuneDataBean) {
                    // A missing today block or a missing overall score falls back to the
                    // placeholder, for example when today is present but has no score.
                    if (fortuneDataBean.today != null && fortuneDataBean.today.getAllScore() != null) {
                        mMineFortuneTxt.setText(String.valueOf(fortuneDataBean.today.getAllScore().score));
                        mMineFortuneTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165542));
                        mMineFortuneTxt.setPadding(0, 0, 0, 0);
                    } else {
                        mMineFortuneTxt.setText(2131756192);
                        mMineFortuneTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(2131165537));
                        mMineFortuneTxt.setPadding(0, 12, 0, 6);
                    }
                }
            });
        }
    }

    public void bindUserInfo(MineUserBean bean) {
        // A null bean changes nothing, not even the fortune area; a null coin or consult section
        // leaves that counter's text as it was.
        if (bean != null) {
            if (bean.fortune_coin != null) {
                mMineCoinTxt.setText(NumberFormatUtils.formatCount(bean.fortune_coin.total_coin));
            }

            if (bean.consult != null) {
                mMineAskTxt.setText(String.valueOf(bean.consult.total_question));
            }

            refreshFortune();
        }
    }

    public void refreshUserInfo() {
        // The avatar is reloaded only when something changed: the first call (fields blank), a
        // different uid or logo URL, or a failed earlier load. The same uid and URL after a good
        // load skip setUserIcon.
        if (StringUtils.isBlank(lastUserId)
                || StringUtils.isBlank(lastAvatarUrl)
                || !StringUtils.equalsContent(accountManager.getUserUid(), lastUserId)
                || !StringUtils.equalsContent(accountManager.getUserLogo(), lastAvatarUrl)
                || avatarLoadFailed) {
            setUserIcon(accountManager.getUserLogo());
        }

        // Stored after the check so the next call compares against this one.
        lastUserId = accountManager.getUserUid();
        lastAvatarUrl = accountManager.getUserLogo();

        refreshRedPoints();

        // Logged-out users see a fixed string resource instead of a nickname.
        mUserNameTxt.setText(SinaLoginChecker.isLoggedIn(context) ? accountManager.getUserNick()
                : context.getResources().getString(2131756375));

        // This fully qualified FortuneManager is a different class from the imported one held in
        // fortuneService; its promotion window decides which VIP state is shown.
        boolean vipOpen = cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen();

        GradientDrawable bg = (GradientDrawable) mAvatarBgView.getBackground();
        int color;
        if (vipOpen) {
            color = ContextCompat.getColor(context, 2131100080);
        } else {
            color = ContextCompat.getColor(context, 2131100857);
        }
        if (bg != null) {
            // Uses the same 40% alpha as the default-avatar background, in one of two colours
            // chosen by vipOpen.
            bg.setColor(Color.argb(102, Color.red(color), Color.green(color), Color.blue(color)));
        }

        mUserVipImg.setVisibility(vipOpen ? VISIBLE : GONE);
        mVipOpenImg.setImageResource(vipOpen ? 2131232335 : 2131232334);

        // In the open state the guide title comes from settings with a string fallback and the
        // pulse is stopped; the four labels keep what they showed before.
        if (vipOpen) {
            String desc = AppSettings.getInstance(context).getVipShowStr();
            mVipGuideTitleTxt.setText(StringUtils.isBlank(desc) ? context.getString(2131757211) : desc);
            stopIconAnimation();
        } else {
            VipRecBean guide = getVipGuideBean();
            if (guide != null) {
                mVipGuideTitleTxt.setText(guide.title);
                // The codes pure, weather and service each set four icon and text pairs; any other
                // code sets only the title and keeps the previous labels.
                if (StringUtils.equalsContent("pure", guide.code)) {
                    setRightIconText(mVipFirstRightTxt, 2131232316, 2131756211);
                    setRightIconText(mVipSecondRightTxt, 2131232323, 2131756218);
                    setRightIconText(mVipThirdRightTxt, 2131232322, 2131756217);
                    setRightIconText(mVipForthRightTxt, 2131232319, 2131756215);
                } else if (StringUtils.equalsContent("weather", guide.code)) {
                    setRightIconText(mVipFirstRightTxt, 2131232304, 2131756220);
                    setRightIconText(mVipSecondRightTxt, 2131232308, 2131756219);
                    setRightIconText(mVipThirdRightTxt, 2131232307, 2131756221);
                    setRightIconText(mVipForthRightTxt, 2131232309, 2131756222);
                } else if (StringUtils.equalsContent("service", guide.code)) {
                    setRightIconText(mVipFirstRightTxt, 2131232317, 2131756213);
                    setRightIconText(mVipSecondRightTxt, 2131232324, 2131756214);
                    setRightIconText(mVipThirdRightTxt, 2131232321, 2131756216);
                    setRightIconText(mVipForthRightTxt, 2131232320, 2131756212);
                }
            } else {
                // Without a guide, all four labels share one icon.
                setRightIconText(mVipFirstRightTxt, 2131232304, 2131756211);
                setRightIconText(mVipSecondRightTxt, 2131232304, 2131756218);
                setRightIconText(mVipThirdRightTxt, 2131232304, 2131756217);
                setRightIconText(mVipForthRightTxt, 2131232304, 2131756215);
            }

            // Both guide branches start the pulse, and it restarts from the beginning on each
            // refresh.
            startIconAnimation();
        }

        mMineUgcNumLayout.refreshCounts();
    }

    public boolean getClickSyncRed() {
        return clickSyncRed;
    }

    @OnClick
    public void onViewClicked(View view) {
        // Each branch starts a screen, and most also log a click event with a fixed id; the
        // fortune branch returns early when fortune is off, which skips its log.
        Intent intent;
        switch (view.getId()) {
            case R.id.mine_homepage_enter_txt:
            case R.id.mine_user_avatar_layout:
                // Avatar taps open the personal homepage with a source extra when logged in, and
                // the login screen otherwise.
                if (SinaLoginChecker.isLoggedIn(context)) {
                    intent = new Intent(context, PerHomepageActivity.class);
                    intent.putExtra("fromPage", "wode");

                } else {
                    intent = new Intent(context, LoginTransActivity.class);
                }
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -1111L, 2, 0, "", "");
                break;
            case R.id.mine_vip_layout:
                intent = new Intent(context,VipCenterActivity.class);
                intent.putExtra("vip_from","wode-touxiang");
                context.startActivity(intent);
                // The picked guide's code is sent with the click when refreshUserInfo chose a
                // guide.
                if(currentVipRec != null){
                    AdEventLogger.logEventDetailed("click", -1112L, 2, 0, "", AdEventLogger.toJsonString("code",String.valueOf(currentVipRec.code)));
                }else{
                    AdEventLogger.logEventDetailed("click", -1112L, 2, 0, "", "");
                }

                break;
            case R.id.mine_msg_txt:
                context.startActivity(new Intent(context, LifeMessageActivity.class));
                // The flag is cleared and an event posted only when it was set, so subscribers
                // hear once per new message; the dot itself is not hidden here.
                if (userPrefs.hasNewMsg()) {
                    userPrefs.setHasNewMsg(false);
                    EventBus.getDefault().post(new FillerStub());
                }
                AdEventLogger.logEventDetailed("click", -111L, 15, 0, "", "");
                break;
            case R.id.mine_setting_txt:
                context.startActivity(new Intent(context, SettingActivity.class));
                // Stored so that initViews hides the settings dot in later instances too.
                userPrefs.putBooleanValue("s_is_setting_click", true);
                mSettingRedPointView.setVisibility(GONE);
                AdEventLogger.logEventDetailed("click", -115L, 15, 0, "", "");
                break;
            case R.id.mine_search_img:
                Intent searchIntent = new Intent(context, SearchActivity.class);
                context.startActivity(searchIntent);
                // JSONObject.put declares a checked exception, hence the try; a failure only skips
                // the log.
                JSONObject paramSearchJson = new JSONObject();
                try {
                    paramSearchJson.put("from", "2");
                    AdEventLogger.logEventDetailed("click", -1L, 52, 0, "", paramSearchJson.toString());
                } catch (Exception e) {
                    Logger.d(e.getMessage());
                }
                break;
            case R.id.mine_user_login_layout:
            case R.id.mine_user_desc_txt:
            case R.id.mine_user_name_txt:
                if (SinaLoginChecker.isLoggedIn(context)) {
                    intent = new Intent(context, UserInfoSettingsActivity.class);
                } else {
                    intent = new Intent(context, LoginTransActivity.class);
                }
                context.startActivity(intent);

                // Tapping the user area while the sync dot shows hides the dot and sets
                // clickSyncRed, so refreshRedPoints keeps it hidden.
                if (mSyncDataRed.getVisibility() == VISIBLE) {
                    clickSyncRed = true;
                    mSyncDataRed.setVisibility(GONE);
                }
                AdEventLogger.logEventDetailed("click", -1113L, 2, 0, "", "");
                break;
            case R.id.mine_add_ugc_layout:
                intent = new Intent(context, UGCDataAddActivity.class);
                intent.putExtra("selectType", 1);
                context.startActivity(intent);
                AdEventLogger.logEventDetailed("click", -223L, 22, 0, "", "");
                break;
            case R.id.mine_banner_img:
                // Does nothing when no banner was ever accepted.
                if (bannerAd != null) {
                    mMineBannerLayout.openAdItem(bannerAd);
                }
                break;
            case R.id.mine_coin_num_layout:
                MyLuckCoinActivity.start(context);
                AdEventLogger.logEvent("click", -2001L, 2);
                break;
            case R.id.mine_fortune_num_layout:

                // With fortune off, the tap opens a fixed web page in WebViewActivity and returns
                // before the click log.
                if (!ViewUtils.isFortuneOpen()) {
                    intent = new Intent(context,WebViewActivity.class);
                    intent.putExtra("webUrl", "http://www.calendar-app.example/order.html?noShare=1");
                    intent.putExtra("canCollect", false);
                    context.startActivity(intent);
                    return;
                }

                // type records whether a fortune profile existed: none opens profile creation,
                // passing the index activity's class name; have opens the index directly, or the
                // login screen when the user is not logged in.
                String type = "have";
                if (fortuneService.getCurrentUser() == null) {
                    FortuneAddProfileActivity.startToPage(context, FortuneMoreIndexActivity.class.getName());
                    type = "none";
                } else {
                    if (ViewUtils.isUserLoggedIn()){
                        context.startActivity(new Intent(context, FortuneMoreIndexActivity.class));
                    }else{
                        ViewUtils.startLoginActivity(context, new Intent());
                    }
                }
                AdEventLogger.logEventWithArgs("click", -301L, 2, AdEventLogger.toJsonString("type", type));
                break;
            case R.id.mine_ask_num_layout:
                context.startActivity(new Intent(context, QuestionListActivity.class));
                AdEventLogger.logEvent("click", -302L, 2);
                break;
        }
    }

}
