/*
 * Shows a swipeable full-screen gallery of daily pictures. The presenter sends bean lists to
 * showTimeGalleryRefresh and appendTimeGallery, and mergeBeans turns them into one sorted list
 * with one entry per day. Two MainBgView instances take turns inside the ViewFlipper: showNext and
 * showPrevious move currentIndex, fill the hidden view and animate to it. The host passes taps as
 * coordinates to handleTouch, which acts only while mode is 1. Background threads for likes and ad
 * config send their results through a main-thread Handler.
 */
package cn.zenrilia.calendar.google.module.life.ui;

import app.core.log.Logger;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fenvilix.sdk.ADEventBean;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.MainBgView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;
import cn.zenrilia.calendar.google.common.ActionDialog;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StatsHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.UmengLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseFragment;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkCustomView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.VotePromptHelper;
import cn.zenrilia.calendar.google.module.life.component.widget.MainBgViewContainer;
import cn.zenrilia.calendar.google.module.life.component.widget.MainPicAnimView;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.homegallery.HomeTimeGalleryPresenter;
import cn.zenrilia.calendar.google.o000000o.OooO0Oo.views.HomeTimeGalleryView;
import cn.zenrilia.calendar.google.tools.life.LifeCache;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;
import cn.zenrilia.calendar.google.tools.life.circle.CircleLoader;
import cn.zenrilia.calendar.google.tools.life.cycle.LifeTimeDateComparator;
import cn.zenrilia.calendar.google.tools.share.ShareGalleryActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter and view types are handed to BaseFragment through getPresenterClass and
 * getModelClass, and the inherited presenter field is used to request gallery data.
 */
public class BeautifulPicFragment extends BaseFragment<HomeTimeGalleryPresenter, HomeTimeGalleryView> implements HomeTimeGalleryView {
    @BindView(R.id.view_main_bg)
    MainBgViewContainer mMainBgView;
    @BindView(R.id.empty_layout)
    FrameLayout mEmptyLayout;
    @BindView(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.view_main_pic_anim)
    MainPicAnimView mMainPicAnimView;
    @BindView(R.id.txt_back)
    TextView mBackTxt;
    private View rootView;
    /**
     * Bean now on screen; it is always beanList.get(currentIndex) once a list has loaded, and
     * toggleZan changes its like state in place.
     */
    private LifeTimeMainBgBean currentBean;
    /**
     * Day timestamps already in beanList, used by mergeBeans so that each day gets only one entry.
     */
    private ArrayList<Long> addedDates = new ArrayList<>();
    private MainBgView frontView;
    private MainBgView backView;
    private AdDexBean galleryAd;
    private ActionDialog optionsDialog;
    private boolean showGuide;

    /**
     * Position of currentBean in beanList; mergeBeans sets it to the last entry on a fresh load,
     * and appendTimeGallery shifts it.
     */
    private int currentIndex;

    /**
     * Display mode passed to every MainBgView; handleTouch and the options dialog act only when it
     * is not 0, and handleTouch needs exactly 1.
     */
    private int mode = 0;

    /**
     * Set while the ViewFlipper in-animation runs and cleared in its onAnimationEnd, so that a
     * second swipe cannot start mid-transition.
     */
    private boolean animating = false;
    /**
     * Sorted per-day gallery entries built by mergeBeans; it stays null until the first non-empty
     * refresh.
     */
    private ArrayList<LifeTimeMainBgBean> beanList;
    /**
     * Ad list parsed on a background thread in applyDetailAd and applied to the views when message
     * 4005 arrives.
     */
    private AdItemList adConfig;
    /**
     * Keeps a second like request from starting while one is still waiting for the server.
     */
    private boolean zanInProgress;

    private CircleLoader tracker;
    /**
     * One off-screen view made lazily and reused to preload the banners next to the current entry.
     */
    private ETNetworkCustomView preloadView;

    /**
     * Created on the thread that builds the fragment, so messages sent by toggleZan and
     * applyDetailAd from worker threads are handled on that thread, where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                // 4003 redraws the like and comment counts of the displayed view after currentBean
                // changes.
                case 4003:
                    Logger.d("ZAN_CAI_PINGLUN_Changed");
                    if (isAdded() && getActivity() != null) {
                        if (null == mViewFlipper) {
                            return false;
                        }
                        if (null == mViewFlipper.getCurrentView()) {
                            return false;
                        }
                        Logger.d("refreshZanComment");
                        ((MainBgView) mViewFlipper.getCurrentView()).updateActionCounts(true);
                    }
                    break;
                // 4004 shows msg.obj as a toast, so the sender must put a String in obj.
                case 4004:
                    ViewUtils.showToast(ApplicationManager.appContext, (String) msg.obj);
                    break;
                // 4005 pushes adConfig to every MainBgView child, the hidden one included, so both
                // views agree on ad visibility.
                case 4005:
                    if (isAdded() && getActivity() != null) {
                        if (null == mViewFlipper) {
                            return false;
                        }
                        if (null == mViewFlipper.getCurrentView()) {
                            return false;
                        }
                        if (null == adConfig || null == adConfig.items || adConfig.items.isEmpty()) {
                            return false;
                        }
                        if (mViewFlipper != null) {
                            int count = mViewFlipper.getChildCount();
                            for (int i = 0; i < count; i++) {
                                if (mViewFlipper.getChildAt(i) instanceof MainBgView) {
                                    ((MainBgView) mViewFlipper.getChildAt(i)).updateAdVisibility(adConfig, true);
                                }
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Updates the count at once and then checks with the server. Example: with isLike 0 and like
     * 10, a tap sets 1 and 11; if the request fails, they go back to 0 and 10 and a failure toast
     * is shown.
     */
    private void toggleZan() {
        Logger.d("doZanOrCancelZan");
        new Thread() {
            public void run() {
                // The flag is checked and set on the new thread, and any tap that comes while a
                // request is open is dropped.
                if (zanInProgress) {
                    return;
                }
                zanInProgress = true;
                // liked is true when this tap adds a like and false when it removes one.
                boolean liked = currentBean.isLike == 0;

                if (liked) {
                    currentBean.isLike = 1;
                    currentBean.like++;
                    VotePromptHelper.clearPostUnDoneFlag();

                } else {
                    currentBean.isLike = 0;
                    currentBean.like--;
                }
                // Asks the main thread to redraw at once, before the network call returns.
                handler.sendEmptyMessage(4003);
                boolean result = false;
                try {

                    // Any response is a failure unless it is non-empty JSON whose status is 1000;
                    // an exception counts as a failure too.
                    String s = LifeCache.getInstance().favoriteItemWithFlag(ApplicationManager.appContext, "" + currentBean.id, liked, 0L, true);
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsObjOverall = new JSONObject(s);
                        if (jsObjOverall.optInt("status", 0) == 1000) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On failure the same counter step is undone and the view is redrawn a second
                // time.
                if (!result) {
                    if (liked) {
                        Message message = new Message();
                        message.what = 4004;
                        message.obj = ApplicationManager.appContext.getString(R.string.zan_fail);
                        handler.sendMessage(message);
                        currentBean.isLike = 0;
                        currentBean.like--;
                    } else {
                        Message message = new Message();
                        message.what = 4004;
                        message.obj = ApplicationManager.appContext.getString(R.string.cancel_zan_fail);
                        handler.sendMessage(message);
                        currentBean.isLike = 1;
                        currentBean.like++;
                    }
                    handler.sendEmptyMessage(4003);
                }
                // Cleared on every path, because the try block catches every exception.
                zanInProgress = false;
            }
        }.start();
    }

    /**
     * Shows the swipe hint on the current view only while showGuide is true, then stores a flag so
     * it never shows again on this device.
     */
    private void showGuideOnce() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null == mViewFlipper) {
            return;
        }
        try {
            MainBgView currentView = (MainBgView) mViewFlipper.getCurrentView();
            // The cast can throw when the flipper holds something other than a MainBgView, and the
            // catch just logs the message.
            if (currentView != null && showGuide) {
                currentView.showHint();
                showGuide = false;
                AppSettings.getInstance(getActivity()).putBooleanValue("has_show_pic_guide", true);
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * Gets the manager on the calling thread and moves the ad lookup to a background executor,
     * since it may go to the network.
     */
    private void requestDetailAd() {
        final PeacockManager monitor = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir);
        ApplicationManager.getInstance().executeBackground(() -> applyDetailAd(monitor));

    }

    /**
     * Runs once per view inflation, from onCreateView; the presenter's first load later calls back
     * into showTimeGalleryRefresh or onTimeGalleryError.
     */
    private void initState() {
        if (tracker == null) {
            tracker = new CircleLoader(this.getClass().getName());
        }
        // showGuide is true until showGuideOnce has saved has_show_pic_guide.
        showGuide = !AppSettings.getInstance(getActivity()).getBooleanByKey("has_show_pic_guide", false);
        presenter.initTimeGallery(getActivity());
    }

    private void hideFlipper() {
        mViewFlipper.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so binding and the first load happen
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beautiful_pic, container, false);
            ButterKnife.bind(this, rootView);
            initState();
        } else {
            // A view can have only one parent, so the kept root is taken out of its old container
            // before it is returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected Class<HomeTimeGalleryView> getModelClass() {
        return HomeTimeGalleryView.class;
    }

    @Override
    protected Class<HomeTimeGalleryPresenter> getPresenterClass() {
        return HomeTimeGalleryPresenter.class;
    }

    /**
     * Returns an empty string when nothing is shown, and the stats calls then get that empty id.
     */
    public String getCurrentBeanId() {
        if (currentBean != null) {
            return String.valueOf(currentBean.id);
        }
        return "";
    }

    /**
     * Moves back one entry with a right-push animation, reusing the hidden MainBgView. beanList is
     * sorted so that index 0 is the start and a fresh load places currentIndex at the end.
     */
    public void showPrevious() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null == mViewFlipper) {
            return;
        }
        if (null == mViewFlipper.getCurrentView()) {
            return;
        }
        if (null == beanList || beanList.isEmpty()) {
            return;
        }
        // An index past the list end means the state is out of step, so nothing happens.
        if (currentIndex >= beanList.size()) {
            return;
        }
        // Near the start, within index 3, another page is requested; this happens even when the
        // move below is then refused.
        if (currentIndex <= 3) {
            presenter.requestTimeGallery(getActivity(), false);
        }
        // At index 0 there is nothing earlier, so a toast is shown in place of a move.
        if (currentIndex <= 0) {
            ViewUtils.showToast(ApplicationManager.appContext, R.string.no_previous);
            return;
        }
        if (animating) {
            return;
        }
        StatsHelper.recordSourceEvents(getCurrentBeanId());
        StatsHelper.recordDismiss();
        // The index changes before the view is filled, so setBgData gets the new bean.
        currentIndex--;
        currentBean = beanList.get(currentIndex);
        final int size = mViewFlipper.getChildCount();
        // With two children, index 1 holds the view shown before the last swipe; removing it frees
        // that view to be added again.
        if (size == 2) {
            mViewFlipper.removeViewAt(1);
        }
        // The view not now on screen gets the new bean at index 0; addView at 0 moves the
        // displayed child to index 1, so the current picture stays visible.
        if (mViewFlipper.getCurrentView() == frontView) {
            mViewFlipper.addView(backView, 0);
            backView.setBgData(currentBean, mode);
            backView.updateAdVisibility(adConfig, true);
        } else {
            mViewFlipper.addView(frontView, 0);
            frontView.setBgData(currentBean, mode);
            frontView.updateAdVisibility(adConfig, true);
        }
        // When the flipper had no children before, the added view is already the one shown, so no
        // animation is set up.
        if (size != 0) {
            animating = true;
            mViewFlipper.setInAnimation(ApplicationManager.appContext, R.anim.push_right_in);
            mViewFlipper.setOutAnimation(ApplicationManager.appContext, R.anim.push_right_out);
            mViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the slide ends, swiping is allowed again and the banners next to the
                    // new position are preloaded.
                    animating = false;
                    preloadNeighbors();
                    ensureActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Displaying child 0 runs the in and out animations from the new view to the old one.
            mViewFlipper.setDisplayedChild(0);
        }
        // getHandler on a view works only while it is attached, which the addView above ensures.
        mViewFlipper.getCurrentView().getHandler().sendEmptyMessage(1002);
        // Swipe stats use orient 2 for a move back; showNext sends 1.
        JSONObject args = new JSONObject();
        try {
            args.put("path", "ECalendarFragment");
            args.put("orient", "2");
            args.put("components", "scr_saver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewUtils.log("peacock---->args:" + args);
        PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).onEvent(ApplicationManager.appContext, "scr-swipe", args);

    }

    /**
     * Returns true when a tap was used. Nothing happens unless mode is 1. Hit areas are tested in
     * the order written, and the first match wins.
     */
    public boolean handleTouch(float x, float y) {
        if (!isAdded() || getActivity() == null || mode != 1) {
            return false;
        }
        // While the ad animation covers the screen, any tap closes it after 500 ms and marks it as
        // played, and taps inside the animation but off its icon also open the ad link.
        if (mMainPicAnimView.getVisibility() == View.VISIBLE) {
            JsonObject obj = new JsonObject();
            // A touch on the icon view is left out of the ad click, so that tap only closes the
            // animation.
            if (!ViewUtils.isTouchInView(mMainPicAnimView.iconView, x, y)) {
                if (ViewUtils.isTouchInView(mMainPicAnimView, x, y)) {
                    if (galleryAd != null) {
                        if (!ViewUtils.handleUrl(getActivity(), galleryAd.actionUrl)) {
                            WebViewActivity.openWebView(getActivity(), galleryAd.actionUrl);
                        }
                        if (ViewUtils.isTouchInView(mMainPicAnimView.titleView, x, y)) {
                            obj.addProperty("click", "button");
                        } else {
                            obj.addProperty("click", "svg");
                        }
                        AdEventLogger.logEventWithArgs("click", galleryAd.id, 10, obj.toString());
                    }
                }
            }
            // The delay lets the ad link open before the gallery comes back.
            handler.postDelayed(() -> restoreGallery(), 500L);
            presenter.savePictureAnimPlayed();
            return true;
        }
        // With no flipper or no current view, only a tap on the empty layout counts, and it
        // retries the load.
        if (null == mViewFlipper) {
            if (ViewUtils.isTouchInView(mEmptyLayout, x, y)) {
                reloadGallery();
                return true;
            }
            return false;
        }
        if (null == mViewFlipper.getCurrentView()) {
            if (ViewUtils.isTouchInView(mEmptyLayout, x, y)) {
                reloadGallery();
                return true;
            }
            return false;
        }
        // The root area is tested first, so the like, comment, talk, ad and video areas below are
        // reached only for points outside the root.
        MainBgView currentView = (MainBgView) mViewFlipper.getCurrentView();
        // A tap on the picture opens the share screen for the shown data and logs three fixed
        // events.
        if (ViewUtils.isTouchInView(currentView.getRoot(), x, y)) {
            if (currentView.getBgData() != null) {
                ShareGalleryActivity.launch(getActivity(), currentView.getBgData(), true);
            }
            AdEventLogger.logEventDetailed("view", -201L, 10, 0,
                    "", "");
            AdEventLogger.logEventDetailed("click", -202L, 10, 0,
                    "", "");
            AdEventLogger.logEventDetailed("click", -203L, 10, 0,
                    "", "");
            return true;
        } else if (ViewUtils.isTouchInView(currentView.likeView, x, y)) {
            AdEventLogger.logEventDetailed("click", -103L, 10, 0,
                    "",
                    AdEventLogger.toJsonString("ID", String.valueOf(currentBean.id)));
            toggleZan();
            return true;
        } else if (ViewUtils.isTouchInView(currentView.commentView, x, y) || ViewUtils.isTouchInView(currentView.titleView, x, y)) {
            // A comment or title tap opens details only for a positive id; otherwise the branch
            // ends and the method returns false.
            if (currentBean != null && currentBean.id > 0) {
                AdEventLogger.logEventDetailed("click", -104L, 10, 0, "", AdEventLogger.toJsonString("ID", String.valueOf(currentBean.id)));
                Intent intent = new Intent(getActivity(), LifeDetailsActivity.class);
                intent.putExtra("tid", "" + currentBean.id);
                intent.putExtra("isFromLifeCircle", true);
                intent.putExtra("extra_from", "meitu");
                getActivity().startActivity(intent);
                return true;
            }
        } else if (ViewUtils.isTouchInView(currentView.talkImage, x, y) && currentView.talkImage.getVisibility() == View.VISIBLE) {
            // The talk image counts only while visible, and the tap is replayed as its own click.
            currentView.talkImage.performClick();
            return true;
        } else if (ViewUtils.isTouchInView(currentView.adView, x, y) && currentView.adView.getVisibility() == View.VISIBLE) {

            // This local galleryAd is the view's own ad and hides the field used by the picture
            // animation.
            AdDexBean galleryAd = currentView.getGalleryAd();
            if (galleryAd != null && currentView.adView.getVisibility() == View.VISIBLE) {
                UmengLogger.logHomeEvent(ApplicationManager.appContext, "fullPic", "clickImage");
                // tongji_type 1 with an empty tongji_url is what this click event carries before
                // the ad is opened.
                ADEventBean adEventBean = new ADEventBean("click", System.currentTimeMillis(), galleryAd.id, 10, galleryAd.anchorFlag);
                adEventBean.tongji_type = 1;
                adEventBean.tongji_url = "";
                AdEventLogger.logAdEventBean(adEventBean);
                AdItemList.showAd(getActivity(), galleryAd, 10);
            }
            return true;
        } else if (ViewUtils.isTouchInView(currentView.videoButton, x, y)) {
            // Sends the video tap to the view's own click handler, passing the button as the
            // source.
            currentView.onClick(currentView.videoButton);
            return true;

        }
        // Taps that match no area, or a comment tap without a usable id, are not used.
        return false;
    }

    /**
     * Opens the save and wallpaper dialog, but not in mode 0 and not while the ad animation covers
     * the gallery.
     */
    public void showOptionsIfIdle() {
        if (mode == 0) {
            return;
        }
        if (mMainPicAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        showOptionsDialog();
    }

    /**
     * Moves forward one entry with a left-push animation; the view swap matches showPrevious.
     */
    public void showNext(int speedY) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null == mViewFlipper) {
            return;
        }
        if (null == mViewFlipper.getCurrentView()) {
            return;
        }
        if (null == beanList || beanList.isEmpty()) {
            return;
        }
        if (currentIndex >= beanList.size()) {
            return;
        }
        if (mMainPicAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        // At the last entry a swipe only moves the background container by speedY, with a limit,
        // and no new picture is shown.
        if (currentIndex >= beanList.size() - 1) {
            mMainBgView.scrollWithLimit(speedY, 0);
            return;
        }
        // The bounds checks come before this flag so the end-of-list scroll still works during an
        // animation.
        if (animating) {
            return;
        }
        StatsHelper.recordSourceEvents(getCurrentBeanId());
        StatsHelper.recordDismiss();
        // Example: with five entries and currentIndex 2, the index becomes 3 and beanList.get(3)
        // is shown.
        currentIndex++;
        currentBean = beanList.get(currentIndex);
        final int size = mViewFlipper.getChildCount();
        // Takes out the view from two swipes ago so the free MainBgView can go back in at index 0.
        if (size == 2) {
            mViewFlipper.removeViewAt(1);
        }
        if (mViewFlipper.getCurrentView() == frontView) {
            mViewFlipper.addView(backView, 0);
            backView.setBgData(currentBean, mode);
            backView.updateAdVisibility(adConfig, true);
        } else {
            mViewFlipper.addView(frontView, 0);
            frontView.setBgData(currentBean, mode);
            frontView.updateAdVisibility(adConfig, true);
        }
        // An empty flipper needs no transition, since the added view is displayed directly.
        if (size != 0) {
            animating = true;
            mViewFlipper.setInAnimation(ApplicationManager.appContext, R.anim.push_left_in);
            mViewFlipper.setOutAnimation(ApplicationManager.appContext, R.anim.push_left_out);
            mViewFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    preloadNeighbors();
                    ensureActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mViewFlipper.setDisplayedChild(0);
        }
        mViewFlipper.getCurrentView().getHandler().sendEmptyMessage(1002);
        JSONObject args = new JSONObject();
        try {
            args.put("path", "ECalendarFragment");
            // orient 1 marks a forward swipe in the same scr-swipe event that showPrevious sends.
            args.put("orient", "1");
            args.put("components", "scr_saver");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewUtils.log("peacock---->args:" + args);
        PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).onEvent(ApplicationManager.appContext, "scr-swipe", args);

    }

    /**
     * True only when the fragment is attached, a list exists and currentIndex is its last index.
     */
    public boolean isAtLast() {
        if (isAdded() && getActivity() != null) {
            if (beanList != null && currentIndex == beanList.size() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the mode only while attached. Mode 1 may show the one-time hint; any other mode closes
     * the ad animation if it is showing.
     */
    public void setMode(int mode) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        this.mode = mode;
        if (mode == 1) {
            showGuideOnce();
            ensureActivity();
        } else {
            restoreGallery();

        }
    }

    /**
     * Snaps the background container back unless the ad animation is visible.
     */
    public void refreshMainBg() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null != mMainBgView && mMainPicAnimView.getVisibility() != View.VISIBLE) {
            mMainBgView.snapBack();
        }
    }

    /**
     * Passes a pull-to-refresh alpha to the displayed view; it does nothing when there is no
     * current view.
     */
    public void updateRefreshAlpha(int alpha) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null == mViewFlipper) {
            return;
        }
        if (null == mViewFlipper.getCurrentView()) {
            return;
        }
        ((MainBgView) mViewFlipper.getCurrentView()).setRefreshAlpha(alpha);
    }

    /**
     * Hides the error layout and makes a full request; a success comes back through
     * showTimeGalleryRefresh, which rebuilds the list.
     */
    public void reloadGallery() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mEmptyLayout.setVisibility(View.GONE);
        presenter.requestTimeGallery(getActivity(), true);

    }

    private void ensureActivity() {
        if (isAdded()) {
            getActivity();
        }
    }

    /**
     * Loads the banners of the next and previous entries through the one hidden view so that a
     * swipe shows a picture already fetched; at the list ends only the existing neighbour is
     * loaded.
     */
    private void preloadNeighbors() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (preloadView == null) {
            preloadView = new ETNetworkCustomView(getActivity());
        }
        // beanList is dereferenced without a null check, so this is reached only after a non-empty
        // refresh has built the list.
        if (currentIndex + 1 < beanList.size()) {
            LifeTimeMainBgBean next = beanList.get(currentIndex + 1);
            preloadView.loadUrl(next.banner, -1);
        }
        // The upper bound guards a currentIndex that appendTimeGallery may have pushed past the
        // list.
        if (currentIndex - 1 >= 0 && currentIndex - 1 < beanList.size()) {
            LifeTimeMainBgBean prev = beanList.get(currentIndex - 1);
            preloadView.loadUrl(prev.banner, -1);
        }
    }

    /**
     * Runs on a background thread: it reads the cached ad data first and asks the network only
     * when the cache is blank.
     */
    private void applyDetailAd(PeacockManager monitor) {
        String datas = monitor.getCommonADJSONData(ApplicationManager.appContext, 63, "detail_ad");
        if (StringUtils.isBlank(datas)) {
            datas = monitor.getCommonADJSONDataNet(ApplicationManager.appContext, 63, "detail_ad");
        }
        // adConfig is written on a worker thread and read on the main thread only after message
        // 4005 is handled.
        adConfig = AdItemList.parseAdList(datas, AppSettings.getInstance(ApplicationManager.appContext));
        // A Message is sent instead of touching views here, because views belong to the main
        // thread.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4005;
            handler.sendMessage(msg);
        }
    }

    /**
     * Captures the displayed picture with ScreenshotHelper and writes it on a background thread,
     * then shows a toast on the UI thread saying whether it worked.
     */
    private void saveImageToGallery() {
        AdEventLogger.logEventDetailed("click", -101L, 10, 0, "", "");
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String dirPath;
                    // Tries the camera folder on external storage first; if it is missing and
                    // cannot be made, it falls back to Pictures.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    if (!dir.exists()) {
                        if (dir.mkdirs()) {
                            dirPath = dir.getAbsolutePath();
                        } else {
                            // mkdirs failing here is not checked, so saveBitmap gets this path
                            // either way and any error goes to the catch.
                            File fallbackDir = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                            if (!fallbackDir.exists()) {
                                fallbackDir.mkdirs();
                            }
                            dirPath = fallbackDir.getAbsolutePath();
                        }
                    } else {
                        dirPath = dir.getAbsolutePath();
                    }
                    // The capture reads the flipper's current view from a worker thread, and a
                    // cast or null error there leads to the failure toast.
                    final Bitmap b = ScreenshotHelper.captureWithWatermark(ApplicationManager.appContext, ((MainBgView) mViewFlipper.getCurrentView
                            ()).getRoot(), false);
                    String fileName = ViewUtils.saveBitmap(dirPath, b);
                    if (!TextUtils.isEmpty(fileName)) {
                        // The media-scanner broadcast lets the system gallery find the new file;
                        // it is skipped when saveBitmap returns an empty name.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(fileName));
                        intent.setData(uri);
                        getActivity().sendBroadcast(intent);
                    }
                    // The success toast is posted to the UI thread even when no file name came
                    // back.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.showToast(ApplicationManager.appContext, R.string.save_to_camera_dir);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.showToast(ApplicationManager.appContext, R.string.save_to_camera_fail);
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog is built once and reused, so its listeners read mViewFlipper when clicked rather
     * than when the dialog was built.
     */
    private void showOptionsDialog() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (null == optionsDialog) {
            optionsDialog = new ActionDialog(getActivity());
            optionsDialog.setTitle(R.string.please_select_operation);
            optionsDialog.setFirstItem(R.string.save_to_local, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving needs storage permission; without it, the request callback saves only
                    // when the user confirms.
                    if (!PermissionUtils.hasStoragePermission(getActivity())) {
                        PermissionUtils.requestPermissions(getActivity(), new PermissionCallback() {
                            @Override
                            public void onResult(boolean isConfirmed) {
                                if (isConfirmed) {
                                    saveImageToGallery();
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        saveImageToGallery();
                    }
                }
            });
            // Setting the wallpaper captures the displayed view with the same helper and runs on
            // the UI thread, and failures are only printed.
            optionsDialog.setSecondItem(R.string.set_wall_paper, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdEventLogger.logEventDetailed("click", -102L, 10, 0, "", "");
                    Bitmap b = ScreenshotHelper.captureWithWatermark(ApplicationManager.appContext, ((MainBgView) mViewFlipper.getCurrentView())
                            .getRoot(), false);
                    try {
                        WallpaperManager.getInstance(ApplicationManager.appContext).setBitmap(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        optionsDialog.show();
    }

    /**
     * Closes the ad animation: it restores the back label, shows the flipper again and releases
     * the animation view. It does nothing when the animation is already hidden.
     */
    private void restoreGallery() {
        if (mMainPicAnimView.getVisibility() == View.VISIBLE) {
            mBackTxt.setText(getString(R.string.back));
            mViewFlipper.setVisibility(View.VISIBLE);
            mMainPicAnimView.setVisibility(View.GONE);
            mMainPicAnimView.release();
        }
    }

    /**
     * Handles a full load. Empty data is ignored, which keeps the old list. Otherwise the list is
     * rebuilt and currentBean moves to the last entry.
     */
    @Override
    public void showTimeGalleryRefresh(ArrayList<LifeTimeMainBgBean> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        mergeBeans(data, true);
        // The first load creates the front view and adds it as the only child; later loads only
        // refill it with the new currentBean.
        if (null == frontView) {
            frontView = new MainBgView(getActivity(), mode, true);
            frontView.setShowVideoAct(true);
            frontView.setBgData(currentBean, mode);
            frontView.updateAdVisibility(adConfig, true);
            mViewFlipper.addView(frontView);
        } else {
            frontView.setBgData(currentBean, mode);
        }
        // The back view is made here but joins the flipper only on the first swipe.
        if (null == backView) {
            backView = new MainBgView(getActivity(), mode, true);
            backView.setShowVideoAct(true);
        }
        // Preloading runs after the list exists; then the ad config is fetched and applied later
        // through message 4005.
        preloadNeighbors();
        requestDetailAd();

    }

    /**
     * Handles a further page from the presenter. The entries merge into the current list without a
     * reset.
     */
    @Override
    public void appendTimeGallery(ArrayList<LifeTimeMainBgBean> data) {
        if (null == data || data.isEmpty()) {
            return;
        }
        mergeBeans(data, false);
        // Adds the number of beans received, not the number of entries added, to currentIndex, so
        // that the index stays on the same picture when the new entries sort before it.
        currentIndex += data.size();
    }

    /**
     * Splits beans that span several days into one bean per day, skips beans that start after today
     * and dates already present, then sorts the list.
     */
    private void mergeBeans(ArrayList<LifeTimeMainBgBean> beans, boolean freshIcon) {
        // Empty input returns at once, so a fresh load with no data keeps the old list and index.
        if (beans == null || beans.size() <= 0) {
            return;
        }
        // A fresh merge drops the old date set and list, so only this batch is kept.
        if (freshIcon) {
            addedDates = new ArrayList<>();
            beanList = new ArrayList<>();
        }
        Calendar calendar = Calendar.getInstance();
        // The cutoff is 23:59 today, with seconds and milliseconds from the current time; anything
        // starting later is not shown yet.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59);
        long currentTime = calendar.getTimeInMillis();
        for (int i = 0; i < beans.size(); i++) {
            LifeTimeMainBgBean bean = beans.get(i);
            // A bean is skipped when its start comes after the cutoff, whatever its stop time.
            if (bean.startTime > currentTime) {
                continue;
            }
            // Example: a bean from day 1 to day 3 gives three dates, so three copies are made, one
            // dated to each day.
            ArrayList<DateBean> dates = ViewUtils.getDatesBetween(bean.startTime, bean.stopTime);
            if (dates.size() > 1) {
                for (int j = 0; j < dates.size(); j++) {
                    LifeTimeMainBgBean mergeBean = new LifeTimeMainBgBean();
                    // Each copy is rebuilt from the bean's JSON so the copies do not share one
                    // object and can each hold their own date.
                    mergeBean.parseJson(bean.toJson());
                    mergeBean.date = dates.get(j);
                    // The first bean seen for a date wins, and later beans with the same day
                    // timestamp are dropped.
                    if (!addedDates.contains(mergeBean.date.timestamp)) {
                        addedDates.add(mergeBean.date.timestamp);
                        beanList.add(0, mergeBean);
                    }
                }
            } else {
                // A single-day bean is added as is, without a copy, and its date field is set in
                // place.
                bean.date = dates.get(0);
                if (!addedDates.contains(bean.date.timestamp)) {
                    addedDates.add(bean.date.timestamp);
                    beanList.add(0, bean);
                }
            }
        }
        // Sorting by LifeTimeDateComparator sets the order; on a fresh load the last entry after
        // sorting becomes current.
        if (beanList.size() > 0) {
            LifeTimeDateComparator comparator = new LifeTimeDateComparator();
            Collections.sort(beanList, comparator);
            if (freshIcon) {
                currentBean = beanList.get(beanList.size() - 1);
                currentIndex = beanList.size() - 1;
            }
        }
    }

    /**
     * Shows a full-screen ad picture over the gallery and logs a view event; a null ad leaves the
     * gallery as it is.
     */
    @Override
    public void showPictureAnim(AdDexBean data) {
        if (data == null) {
            return;
        }
        galleryAd = data;
        mBackTxt.setText(getString(2131756628));
        // hideFlipper is passed as the callback to loadPicture, so the gallery is hidden by that
        // callback and not at this point.
        mMainPicAnimView.loadPicture(data.iconUrl, () -> hideFlipper());
        mMainPicAnimView.setVisibility(View.VISIBLE);
        AdEventLogger.logEvent("view", data.id, 10);
    }

    /**
     * Shows the empty layout after a failed load; a tap on it in handleTouch calls reloadGallery.
     */
    @Override
    public void onTimeGalleryError() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        mEmptyLayout.setVisibility(View.VISIBLE);
    }
}
