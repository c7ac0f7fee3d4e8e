/*
 * Shows the user's wishes as cards in a ViewPager, with a placeholder card when there are none,
 * and keeps one shared row (name, level, experience bar, praise and claim icons), the arrows and
 * an ad layout in step with the selected card. The constructor builds the whole view tree and
 * reads the reward flags once; setWishList or addWishes then supply data, and the page-change
 * listener and updateWish rebind the shared row from the current WishInfo. Praise and claim clicks
 * call WishService asynchronously and report results as toasts, either through messageHandler
 * codes or runOnUiThread. The claim path chooses between reporting directly, showing a
 * reward-video dialog or launching the video, based on those flags.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.support.StringUtils;
import app.core.log.Logger;
import anim.view.helper.PageTransformUtils;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.pubnotice.detail.PublicNoticePunchAnimationView;

import java.util.ArrayList;

/**
 * Acts as its own click listener: onClick tells the buttons apart by comparing view identity, so
 * each button that is registered with this listener needs its own branch there.
 */
public class WishCardPanel implements View.OnClickListener {

    private RelativeLayout emptyView;
    private RelativeLayout guideLayoutOne;
    private RelativeLayout guideLayoutTwo;
    private ImageView nextArrow;
    private WishLevelViewPager viewPager;
    private ImageView prevArrow;
    private TextView nameText;
    private TextView levelText;
    private WishLevelView levelView;
    private TextView expText;
    private LinearLayout actionLayout;
    private ImageView praiseButton;
    private ImageView praiseIcon;
    private ETADLayout adLayout;
    private LinearLayout publishButton;
    private LinearLayout gardenButton;
    private LinearLayout claimButton;
    private ImageView ruleButton;
    private View rootView;
    private WishPagerAdapter pagerAdapter;
    private Activity activity;
    /**
     * Shared by the adapter, the page listener and the click handlers; it stays null until
     * setWishList or addWishes runs, so every reader checks it first.
     */
    private WishListData wishList;
    private WishService wishService;
    private AppSettings appSettings;
    private boolean withStatusBarInset;
    private WishStateListener stateListener;
    /**
     * Read once in the constructor and never refreshed, so a change in promotion state takes
     * effect only in a new panel.
     */
    private boolean hasWishPermission;
    /**
     * First item of the parsed ad list; stays null when the ad JSON is blank or parses to no
     * items.
     */
    private AdDexBean rewardAd;
    /**
     * True whenever the ad JSON is non-blank, even if parsing gave no rewardAd; in that case the
     * video launches in the claim path do nothing.
     */
    private boolean canWatchReward = false;
    /**
     * Created lazily by showTipPopup on first use and then reused.
     */
    private PopupWindow tipPopup = null;
    // Shows result toasts for messages posted from the watering callbacks
    Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1000 is sent when the wish is already praised, 1001 when loading succeeds and
            // 1002 when it fails; any other code is ignored.
            switch (msg.what){
                case 1000:
                    ViewUtils.showToast(activity,activity.getResources().getString(R.string.wish_tip_already_llson));
                break;
                case 1001:
                    ViewUtils.showToast(activity,activity.getResources().getString(R.string.wish_water_ok));
                break;
                case 1002:
                    ViewUtils.showToast(activity,activity.getResources().getString(R.string.wish_water_fail));
                break;
            }
        }
    };
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WishCardPanel(Activity activity, boolean statusBarInset) {
        this.activity = activity;
        wishService = new WishService(activity);
        appSettings = AppSettings.getInstance(activity);
        withStatusBarInset = statusBarInset;
        hasWishPermission = FortuneManager.getInstance().isPromotionActiveSafe();

        // The ad JSON is fetched once per panel; it sets both canWatchReward and rewardAd.
        String adJson = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).
                getCommonADJSONData(ApplicationManager.appContext, 69, "xyhy");
        canWatchReward = !StringUtils.isBlank(adJson);
        if (!StringUtils.isBlank(adJson)) {
            AdItemList list = AdItemList.parseAdList(adJson, AppSettings.getInstance(activity));
            if (list != null && list.items != null && !list.items.isEmpty()) {
                rewardAd = list.items.get(0);
            }
        }

        // Inflated without a parent, so layout params are set by hand: width -1 (MATCH_PARENT) and
        // height StoragePaths.maxCount minus 150 dp.
        rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.wish_card_panel, null);
        rootView.setLayoutParams(new AbsListView.LayoutParams(-1, StoragePaths.maxCount - ViewUtils.dip2px(activity, 150)));

        // Top margin is the status bar height, only when statusBarInset is true, plus 46 dp; the
        // rule button below uses the same rule with 56 dp.
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_wish_ad_layout);
        ((LinearLayout.LayoutParams)adLayout.getLayoutParams()).topMargin = (statusBarInset?ViewUtils.getStatusBarHeight(activity):0)+ ViewUtils.dip2px(activity, (float) 46);
        adLayout.setClipChildren(false);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.wish_card_empty);
        // The empty state shows a real WishCardView with its icons reset, so the placeholder looks
        // like a card.
        WishCardView placeHolder = new WishCardView(activity, statusBarInset);
        placeHolder.resetIcons();
        emptyView.addView(placeHolder.getRoot());

        // Width becomes three fifths of StoragePaths.minCount, with the division done first:
        // minCount 1083 gives 1083/5 = 216, times 3 = 648.
        viewPager = (WishLevelViewPager) rootView.findViewById(R.id.wish_card_viewpager);
        ((RelativeLayout.LayoutParams)viewPager.getLayoutParams()).width=StoragePaths.minCount/5*3;
        pagerAdapter = new WishPagerAdapter();
        // With the pager narrower than the screen and no child clipping, the neighbouring cards
        // stay visible at the sides; an offscreen limit of 3 keeps more neighbour pages built.
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(0);
        viewPager.setOffscreenPageLimit(3);
        // The true argument reverses the drawing order of the pages while CardPageTransformer
        // scales and fades them.
        viewPager.setPageTransformer(true,new CardPageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page events can arrive before data is set or for a position past the list end,
                // so both cases return early.
                if (wishList == null || wishList.wishes == null)
                    return;
                int size = wishList.wishes.size();
                if (position >= size)
                    return;
                // Both arrows are shown, then hidden at the ends; with a single wish, position 0
                // equals size - 1, so both are hidden.
                prevArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
                if (position == size - 1)
                    nextArrow.setVisibility(View.INVISIBLE);
                if (position == 0)
                    prevArrow.setVisibility(View.INVISIBLE);
                WishInfo info = wishList.wishes.get(position);
                bindWishLevel(info);
                // The ad layout is pointed at the selected wish; the position string is one-based,
                // so position 0 gives "-2.1.1".
                adLayout.setAdBase((int) info.id, 5, 0);
                adLayout.setTongjiInfo(info.contentModel, "-2.1." + (position + 1), "");
                adjustAdLayout();
                // onFirstPageChanged gets true only for position 0.
                if (stateListener != null)
                    stateListener.onFirstPageChanged(position <= 0);
            }
        });
        // Touches on the ad area scroll the pager underneath
        adLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarding the event lets a swipe that starts on the ad area move the pager; the
                // pager's result decides whether the touch is consumed.
                return viewPager.dispatchTouchEvent(event);
            }
        });

        nameText = (TextView) rootView.findViewById(R.id.wish_name_text);

        praiseButton = (ImageView) rootView.findViewById(R.id.wish_card_praise_img);
        // Initial icons shown before any wish is bound; bindWishLevel replaces them from the
        // wish's isPraise and isManure values.
        praiseButton.setImageResource(R.drawable.zone_praise_yes);
        praiseButton.setOnClickListener(this);
        publishButton = (LinearLayout) rootView.findViewById(R.id.wish_publish_layout);
        publishButton.setOnClickListener(this);

        gardenButton = (LinearLayout) rootView.findViewById(R.id.wish_wodehuayuan_layout);
        gardenButton.setOnClickListener(this);
        claimButton = (LinearLayout) rootView.findViewById(R.id.wish_claim_layout);
        claimButton.setOnClickListener(this);
        praiseIcon = (ImageView) rootView.findViewById(R.id.wish_card_praise_icon);
        praiseIcon.setImageResource(R.drawable.wish_aizi_icon);

        nextArrow = (ImageView) rootView.findViewById(R.id.wish_next_arrow);
        nextArrow.setOnClickListener(this);
        prevArrow = (ImageView) rootView.findViewById(R.id.wish_prev_arrow);
        prevArrow.setOnClickListener(this);

        levelText = (TextView) rootView.findViewById(R.id.wish_card_level_text);
        expText = (TextView) rootView.findViewById(R.id.wish_card_exp_text);
        levelView = (WishLevelView) rootView.findViewById(R.id.wish_card_praise_progress);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.wish_card_action_layout);


        // The first touch on either guide saves its shown flag (1 or 2) and hides it; returning
        // false lets the touch carry on to the views underneath.
        guideLayoutOne = (RelativeLayout) rootView.findViewById(R.id.wish_guide_layout_one);
        guideLayoutOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                appSettings.setWishGuideShown(1,true);
                guideLayoutOne.setVisibility(View.GONE);
                return false;
            }
        });
        guideLayoutTwo =(RelativeLayout) rootView.findViewById(R.id.wish_guide_layout_two);
        guideLayoutTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                appSettings.setWishGuideShown(2,true);
                guideLayoutTwo.setVisibility(View.GONE);
                return false;
            }
        });

        // Same top-margin rule as the ad layout, but with 56 dp.
        ruleButton = (ImageView) rootView.findViewById(R.id.wish_rule_button);
        ((RelativeLayout.LayoutParams) ruleButton.getLayoutParams()).topMargin = (statusBarInset ? ViewUtils.getStatusBarHeight(activity) : 0) + ViewUtils.dip2px(activity, 56);
        ruleButton.setOnClickListener(this);
    }

    /**
     * Launches the reward video only when an ad item was parsed; the request code 0x100 is passed
     * through unchanged.
     */
    private void openRewardVideo() {
        if (rewardAd != null) {
            RewardVideoActivity.launch(activity, rewardAd.actionUrl, 0x100);
        }
    }

    /**
     * Starts the async report and then, without waiting for its result, marks the wish as claimed
     * and plays the water animation; the callbacks switch to the UI thread before showing their
     * toasts.
     */
    private void reportWishAndPlayWater(final WishInfo wish, long delay) {
        if (wish == null)
            return;
        wishService.reportWishAsync(new WishService.WishCallback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, R.string.wish_claim_ok);
                    }
                });
            }

            @Override
            public void onError(final String str) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, str);
                    }
                });
            }
        }, wish);
        // A delay of zero or less runs the animation at once; otherwise it is posted on
        // messageHandler, which onRewardEarned does with 300 ms.
        if (delay <= 0) {
            // isManure is set locally whatever the service later reports, so the icon and later
            // claim clicks treat the wish as claimed.
            wish.isManure = 1;
            playPraiseWater();
        } else {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wish.isManure = 1;
                    playPraiseWater();
                }
            }, delay);
        }
    }

    /**
     * Fills the shared row below the pager for one wish. A level of 8 or more shows "Lv.MAX",
     * hides the experience text and fills the bar with setProgress(3, 3); for example, level 5
     * with 40 of 100 shows "Lv.5", "40/100" and setProgress(100, 40).
     */
    private void bindWishLevel(WishInfo wish) {
        actionLayout.setVisibility(View.VISIBLE);
        nameText.setText(wish.desc);
        if (wish.currentLevel >= 8) {
            levelText.setText("Lv.MAX");
            expText.setVisibility(View.GONE);
            levelView.setProgress(3, 3);
        } else {
            levelText.setText("Lv." + wish.currentLevel);
            expText.setVisibility(View.VISIBLE);
            expText.setText(wish.currentExp + "/" + wish.totalExp);
            levelView.setProgress(wish.totalExp, wish.currentExp);
        }
        // A value of 0 shows the active praise drawable and a non-zero value shows the done
        // drawable; isManure below selects the claim icon the same way.
        if (wish.isPraise == 0) {
            praiseButton.setImageResource(R.drawable.praise_item_drawable);
        } else {
            praiseButton.setImageResource(R.drawable.zone_praise_yes);
        }
        if (wish.isManure == 0) {
            praiseIcon.setImageResource(R.drawable.wish_aizi_disable_icon);
        } else {
            praiseIcon.setImageResource(R.drawable.wish_aizi_icon);
        }
    }

    /**
     * The icon is switched even if no page is found; the animation plays only when the current
     * position has a registered page. startPraise(1, 1) is used here, while the praise click uses
     * (1, 0).
     */
    private void playPraiseWater() {
        praiseIcon.setImageResource(R.drawable.wish_aizi_icon);
        View currentItem = viewPager.findViewForPosition(viewPager.getCurrentItem());
        if (currentItem == null)
            return;
        WishPraiseWaterView praiseWaterView = (WishPraiseWaterView) currentItem.findViewById(R.id.wish_card_praise_water_view);
        praiseWaterView.startPraise(1, 1);
    }

    /**
     * Does nothing once the HadWishShifei flag is saved, and nothing while the popup is already
     * showing.
     */
    private void showTipPopup() {
        if (AppSettings.getInstance(activity).isHadWishShifei())
            return;
        if (tipPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_redtip, null, false);
            int w = activity.getResources().getDimensionPixelSize(R.dimen.wish_praise_edge_width);
            tipPopup = new PopupWindow(contentView, w, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipPopup.setOutsideTouchable(false);
        }
        if (tipPopup.isShowing())
            return;
        // Posting to praiseIcon and then waiting another 200 ms places the popup after the icon
        // has been laid out, so its window location and size are set.
        praiseIcon.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Center the tip horizontally above the praise icon
                            int[] loc = new int[2];
                            praiseIcon.getLocationInWindow(loc);
                            int w = praiseIcon.getWidth();
                            int popW = activity.getResources().getDimensionPixelSize(R.dimen.wish_praise_edge_width);
                            // For example, an icon at x 500 with width 100 and a popup 160 wide
                            // gives 500 + 50 - 80 = 470; y is one icon height above the icon's
                            // top.
                            int x = loc[0] + w / 2 - popW / 2;
                            int y = loc[1] - praiseIcon.getHeight();
                            tipPopup.showAtLocation(praiseIcon, Gravity.NO_GRAVITY, x, y);
                        } catch (Exception ex) {
                            // A failed showAtLocation is logged and the tip is skipped.
                            Logger.e(ex.getMessage());
                        }
                    }
                }, 200);

            }
        });

    }

    /**
     * Public entry to the tip, with the same early returns as showTipPopup.
     */
    public void showTip() {
        showTipPopup();
    }

    /**
     * Puts the new wishes in front of any existing ones and shows the first new one: [A, B] plus
     * [C, D] gives [C, D, A, B] with page 0 on C. Null or empty input changes nothing.
     */
    public void addWishes(ArrayList<WishInfo> wishes) {
        if (wishes == null || wishes.size() <= 0)
            return;
        if (wishList == null) {
            // A fresh WishListData's wishes list is used directly by the addAll below.
            wishList = new WishListData();
        }

        wishList.wishes.addAll(0, wishes);
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if(stateListener!=null){
            stateListener.onContentVisibilityChanged(true);
        }
        // Setting the adapter again rebuilds every page, so new items flagged highlighted are
        // built through setAddWishData.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        bindWishLevel(wishes.get(0));
        // The second guide is shown until its flag has been saved by a touch.
        if(!appSettings.isWishGuideShown(2)){
            guideLayoutTwo.setVisibility(View.VISIBLE);
        }else{
            guideLayoutTwo.setVisibility(View.GONE);
        }
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Saves the HadWishShifei flag, so later claims skip the dialog and tip, then reports the
     * current wish with a 300 ms delay before the water animation.
     */
    public void onRewardEarned() {
        AppSettings.getInstance(activity).setHadWishShifei(true);
        if (tipPopup != null)
            tipPopup.dismiss();
        ViewUtils.showToast(activity, R.string.wish_claim_ok);
        AdEventLogger.logEventDetailed("view", -2502, 5, 0, "", "");
        reportWishAndPlayWater(getCurrentWish(), 300);
    }

    /**
     * Returns null when there is no list or the pager index is outside it, for example when the
     * list is empty.
     */
    public WishInfo getCurrentWish() {
        if (wishList != null && wishList.wishes != null) {
            int index = viewPager.getCurrentItem();
            if (index >= 0 && index < wishList.wishes.size()) {
                return wishList.wishes.get(index);
            }
        }
        return null;
    }

    /**
     * Safe to call before the popup exists; only a showing popup is dismissed.
     */
    public void dismissTip() {
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    /**
     * Replaces the list and refreshes the whole panel. A null list or null wishes shows the empty
     * state; an empty list first reports content visible and then, through showEmptyState, not
     * visible.
     */
    public void setWishList(WishListData wishListData) {
        wishList = wishListData;
        if (wishListData == null || wishListData.wishes == null) {
            showEmptyState();
        } else {
            viewPager.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if(stateListener!=null){
                stateListener.onContentVisibilityChanged(true);
            }
            int c = wishListData.wishes.size();
            if (c > 0) {
                viewPager.setAdapter(pagerAdapter);
                // Binds whatever page the pager is on after the adapter is set, and mirrors what
                // onPageSelected does for the row, the ad layout and the arrows.
                WishInfo wish = wishList.wishes.get(viewPager.getCurrentItem());
                bindWishLevel(wish);
                adLayout.setAdBase((int) wish.id, 5, 0);
                adLayout.setTongjiInfo(wish.contentModel, "-2.1." + (viewPager.getCurrentItem() + 1), "");
                // The ad layout is adjusted after 500 ms here, while the page-change path adjusts
                // it at once.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustAdLayout();
                    }
                },500);
                if(!appSettings.isWishGuideShown(2)){
                    guideLayoutTwo.setVisibility(View.VISIBLE);
                }else{
                    guideLayoutTwo.setVisibility(View.GONE);
                }
                prevArrow.setVisibility(View.VISIBLE);
                nextArrow.setVisibility(View.VISIBLE);
                if (viewPager.getCurrentItem() == c - 1)
                    nextArrow.setVisibility(View.INVISIBLE);
                if (viewPager.getCurrentItem() == 0)
                    prevArrow.setVisibility(View.INVISIBLE);
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * The tip is dismissed even when the method returns early. Only the first wish with a matching
     * id is marked; the claim icon switches even if that wish is not the current page.
     */
    public void markWishClaimed(WishInfo wish) {
        if (tipPopup != null)
            tipPopup.dismiss();
        if (wishList == null || wishList.wishes == null || wish == null)
            return;
        for (int i = 0; i < wishList.wishes.size(); i++) {
            WishInfo item = wishList.wishes.get(i);
            if (item.id == wish.id) {
                item.isManure = 1;
                praiseIcon.setImageResource(R.drawable.wish_aizi_icon);
                return;
            }
        }
    }

    /**
     * Finds the page of the matching wish and hides its new-praise count when the registered view
     * is a WishCardView; otherwise nothing changes.
     */
    public void clearNewPraiseBadge(WishInfo wish) {
        if (wishList == null || wishList.wishes == null || wish == null)
            return;
        for (int i = 0; i < wishList.wishes.size(); i++) {
            WishInfo item = wishList.wishes.get(i);
            if (item.id == wish.id) {
                View view = viewPager.findViewForPosition(i);
                if (view != null && view instanceof WishCardView) {
                    ((WishCardView) view).setNewPraiseNumVisible(false);
                }
                return;
            }
        }
    }

    /**
     * The first guide stays hidden once its flag is saved or when a wish was already published for
     * today's date key.
     */
    public void showEmptyState() {
        guideLayoutTwo.setVisibility(View.GONE);
        if(appSettings.isWishGuideShown(1)|| appSettings.getWishPublishDate()==wishService.getDateKey()){
            guideLayoutOne.setVisibility(View.GONE);
        }else{
            guideLayoutOne.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the row's space in the layout while it is hidden.
        actionLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        if(stateListener!=null){
            stateListener.onContentVisibilityChanged(false);
        }
    }
    /**
     * Unlike the constructor, the top space always includes the status bar height, whatever
     * statusBarInset was; exceptions are printed and the layout is left unchanged.
     */
    public void adjustAdLayout(){
        try{
            int topSpace=ViewUtils.getStatusBarHeight(activity)+ViewUtils.dip2px(activity,(float)46);
            int bottomSpace= StoragePaths.maxCount;
            AdLayoutHelper.updateAllAdViews(adLayout,topSpace,bottomSpace);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Copies the fresh data into the stored item, so the adapter's list keeps the same object.
     * Only the first wish with a matching id is updated.
     */
    public void updateWish(final WishInfo wish) {
        if (wishList == null || wishList.wishes == null || wish == null)
            return;
        for (int i = 0; i < wishList.wishes.size(); i++) {
            WishInfo item = wishList.wishes.get(i);
            if (item.id == wish.id) {
                WishInfo.copyFrom(item,wish);
                try{
                    final View itemView = viewPager.findViewForPosition(i);
                    // For the current page the shared row is rebound at once; on level-up the
                    // page's punch animation plays and the card refresh waits 500 ms so the
                    // animation can run first.
                    if (i == viewPager.getCurrentItem()) {
                        bindWishLevel(item);
                        if (itemView != null && itemView instanceof WishCardView) {
                            if(item.levelUp){
                                PublicNoticePunchAnimationView bangView=(PublicNoticePunchAnimationView) itemView.findViewById(R.id.wish_card_up_text);
                                bangView.startAnimation();
                            }
                            // Let the level-up animation play before refreshing the card
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((WishCardView) itemView).setData(item);
                                }
                            },item.levelUp? 500:0);
                        }
                    } else if (itemView != null && itemView instanceof WishCardView) {
                        ((WishCardView) itemView).setData(item);
                    }
                }catch (Exception ex){

                }
                return;
            }
        }
    }

    /**
     * May be null; every call site checks it before use.
     */
    public void setStateListener(WishStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onClick(View view) {
        // Praise is optimistic: the done icon is shown before the request and put back in onError.
        // The click is logged whether or not the wish was already praised.
        if (view == praiseButton) {
            WishInfo wish = getCurrentWish();
            if (wish != null) {
                if (wish.isPraise == 0) {
                    praiseButton.setImageResource(R.drawable.zone_praise_yes);
                    wishService.loadWishAsync(new WishService.WishLoadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
                            messageHandler.sendEmptyMessage(1001);
                        }

                        @Override
                        public void onError() {
                            praiseButton.setImageResource(R.drawable.praise_item_drawable);
                            messageHandler.sendEmptyMessage(1002);
                        }
                    }, wish.id);
                    View currentItem = viewPager.findViewForPosition(viewPager.getCurrentItem());
                    if (currentItem != null) {
                        WishPraiseWaterView praiseWaterView = (WishPraiseWaterView) currentItem.findViewById(R.id.wish_card_praise_water_view);
                        praiseWaterView.startPraise(1, 0);
                    }
                } else {
                    messageHandler.sendEmptyMessage(1000);
                }

                AdEventLogger.logEventWithCm("click", (int) wish.id, 5, 0, "-2.1." + (viewPager.getCurrentItem() + 1), "", wish.contentModel);
            } else {
                ViewUtils.showToast(activity, activity.getResources().getString(R.string.wishing_create_wish_and_llson));
            }
        } else if (view == ruleButton) {
            // Opens the guide page only when the list has a non-empty guideUrl; the activity is
            // started with FLAG_ACTIVITY_NEW_TASK.
            if (wishList != null && !TextUtils.isEmpty(wishList.guideUrl)) {
                Intent gotoWeb = new Intent(activity, WebViewActivity.class);
                gotoWeb.putExtra("webTitle", activity.getResources().getString(R.string.qbttst_title));
                gotoWeb.putExtra("webUrl", wishList.guideUrl);
                gotoWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(gotoWeb);
                AdEventLogger.logEventDetailed("click", -2002, 5, 0, "", "");
            }
        } else if (view == publishButton) {
            // Publishing is allowed once per date key; a second attempt on the same key only shows
            // a toast. The click is logged in both cases.
            if (appSettings.getWishPublishDate() == wishService.getDateKey()) {
                ViewUtils.showToast(activity, activity.getResources().getString(R.string.only_publish_once));
            } else {
                Intent publish = new Intent(activity, WishingPublishActivity.class);
                activity.startActivity(publish);
            }
            AdEventLogger.logEventDetailed("click", -2004, 5, 0, "", "");
        } else if (view == gardenButton) {
            Intent garden = new Intent(activity, WishingGardenMineActivity.class);
            activity.startActivity(garden);
            AdEventLogger.logEventDetailed("click", -2003, 5, 0, "", "");

        } else if (view == prevArrow) {
            // The arrows move one page within bounds; clicks at either end or before data is set
            // do nothing.
            if (wishList == null || wishList.wishes == null)
                return;
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        } else if (view == nextArrow) {
            if (wishList == null || wishList.wishes == null)
                return;
            if (viewPager.getCurrentItem() < wishList.wishes.size() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        } else if (view == claimButton) {
            // Checks run in order: already claimed shows a toast; hasWishPermission claims at once
            // through onRewardEarned; a reward ad either launches directly (flag saved) or opens
            // the dialog first; otherwise the wish is reported with no delay. The click is logged
            // in every case, even with no wish.
            WishInfo wish = getCurrentWish();
            if (wish != null) {
                if (wish.isManure == 1) {
                    ViewUtils.showToast(activity, R.string.wish_claim_b4);
                } else if (hasWishPermission) {
                    onRewardEarned();
                } else if (canWatchReward) {
                    if (AppSettings.getInstance(activity).isHadWishShifei()) {
                        if (rewardAd != null) {
                            RewardVideoActivity.launch(activity, rewardAd.actionUrl, 0x100);
                        }
                    } else {
                        WishRewardVideoDialog dlg = new WishRewardVideoDialog(activity);
                        dlg.setRewardListener(new WishRewardVideoDialog.RewardListener() {
                            @Override
                            public void onReward() {
                                openRewardVideo();
                            }
                        });
                        dlg.show();
                    }
                } else {
                    reportWishAndPlayWater(wish, 0);
                }
            } else {
                ViewUtils.showToast(activity, activity.getResources().getString(R.string.you_donot_make_wish));
            }
            AdEventLogger.logEventDetailed("click", -201, 5, 0, "", "");
        }
    }

    /**
     * Callbacks to the host: whether the first page is selected, and whether the pager (true) or
     * the empty state (false) is showing.
     */
    public interface WishStateListener {
        void onFirstPageChanged(boolean isFirst);
        void onContentVisibilityChanged(boolean isVisible);
    }

    // Shrinks and fades the side cards, keeping the centered card at full size
    class CardPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Within one page of the centre, scale and alpha fall linearly; position 0.5 gives
            // scale 0.8 + 0.5 × 0.2 = 0.9, alpha 0.6 + 0.5 × 0.4 = 0.8 and translationX -1.8.
            // Beyond ±1 the values stay at 0.8 and 0.6, which match the edges, so nothing jumps.
            if (position < -1) {
                PageTransformUtils.setScaleX(page, 0.8F);
                PageTransformUtils.setScaleY(page, 0.8F);
                PageTransformUtils.setAlpha(page, 0.6f);
            } else if (position <= 1) {
                float de = 0.8F + (1.0F - Math.abs(position)) * (1 - 0.8F);
                PageTransformUtils.setScaleX(page, de);
                if (position > 0) {
                    PageTransformUtils.setTranslationX(page, -de * 2);
                } else if (position < 0) {
                    PageTransformUtils.setTranslationX(page, de * 2);
                }
                PageTransformUtils.setScaleY(page, de);
                PageTransformUtils.setAlpha(page, 0.6f + (1.0f - Math.abs(position)) * (1.0f - 0.6f));
            } else {
                PageTransformUtils.setScaleX(page, 0.8F);
                PageTransformUtils.setScaleY(page, 0.8F);
                PageTransformUtils.setAlpha(page, 0.6f);
            }
        }
    }

    /**
     * Builds a new WishCardView for each page and registers its root with the pager, so
     * findViewForPosition can return it later.
     */
    private class WishPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            WishCardView wishCardView = new WishCardView(activity, withStatusBarInset);
            WishInfo wishData = wishList.wishes.get(position);
            // The highlighted flag is used only once: the first page built for that wish uses
            // setAddWishData, and later rebuilds use setData.
            if (wishData.highlighted) {
                wishCardView.setAddWishData(wishData);
                wishData.highlighted = false;
            } else {
                wishCardView.setData(wishData);
            }
            container.addView(wishCardView.getRoot(), -1, -1);
            viewPager.registerItem(wishCardView.getRoot(), position);
            return wishCardView.getRoot();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view to remove is looked up by position in the pager's registry rather than
            // taken from the object argument.
            container.removeView(viewPager.findViewForPosition(position));
        }

        @Override
        public int getCount() {
            // Zero pages while there is no list, so the pager builds nothing before data arrives.
            return wishList != null && wishList.wishes != null ? wishList.wishes.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds
            // all of them instead of reusing existing views.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
