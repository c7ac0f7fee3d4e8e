/*
 * Runs a screen of two vertically paged views: a wish card panel on screen 0 and a paginated wish
 * list on screen 1. On creation it registers with EventBus, builds the views, and starts two
 * background loads: garden data through getBanners and page 1 of the list through
 * getRecommendations. Their callbacks post numbered messages to MainHandler, so every view update
 * from a load happens on the main thread. List pages build up in cachedPage, and the hasMore and
 * pageCursor values from the latest page decide whether the next request is sent and what it
 * carries. EventBus events either queue new wishes for onResume, reload both sources, or pass
 * single-wish edits through the handler. Pager scrolling starts and stops list auto-scroll and
 * fades in the title bar background.
 */
package cn.zenrilia.calendar.google.tools.astro.wishing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.remind.LoadCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WishingGardenMainActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private WishVerticalPagerView pagerView;
    private ETIconButtonTextView closeButton;
    private ETIconButtonTextView pickButton;
    private ImageView indicatorView;
    private RelativeLayout titleBar;
    private WishListView listController;
    private WishCardPanel gardenPanel;
    private WishService wishManager;
    private WishListData wishData;
    /**
     * Taken from newWishCreateTime of the most recently loaded page and sent with every list
     * request; it stays 0 until the first page arrives.
     */
    private long pageCursor;
    /**
     * Created during field initialisation with no looper argument, so it is bound to the thread
     * that builds the activity, and handleMessage runs there.
     */
    private MainHandler uiHandler = new MainHandler();
    /**
     * Holds the accumulated list across pages: page 1 replaces its contents, and later pages
     * append to them.
     */
    private WishPage cachedPage = new WishPage();
    private int topInset = 0;
    /**
     * Set by a TYPE_TWO event and cleared on the next onResume, which moves pendingItems into the
     * card panel, or by a TYPE_ONE reload, which discards them.
     */
    private boolean hasNewItems = false;
    /**
     * Volatile because the loader thread's callback clears it while the main thread reads it in
     * loadWishList.
     */
    private volatile boolean loading = false;
    private boolean hasMore = true;
    /**
     * New wishes are inserted at index 0, so the newest one comes first when onResume hands the
     * list to the panel.
     */
    private ArrayList<WishInfo> pendingItems = new ArrayList();

    /**
     * Calls getBanners on a fresh thread. On success the result is stored in wishData before
     * message 2 is posted, because the handler reads the field rather than msg.obj. On failure
     * message 4 is posted. The service flag is passed through unchanged: false on first creation
     * and true on event-driven reloads.
     */
    private void loadWishData(boolean service) {
        new Thread() {
            @Override
            public void run() {
                wishManager.getBanners(new LoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        wishData = (WishListData) data;
                        uiHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFailure(String message) {
                        uiHandler.sendEmptyMessage(4);
                    }
                }, service);
            }
        }.start();
    }

    /**
     * Fetches one list page on a fresh thread. On success the page object travels as msg.obj of
     * message 1, and on failure message 3 is posted. Example: while page 2 is in flight, a second
     * onLoadMore(2) returns at the guard, but a page 1 request still goes through.
     */
    private void loadWishList(boolean service, int pageIndex) {
        // Page 1 is always requested. A later page is not requested while one is in flight or
        // after the last page reported hasMore=false.
        // hasMore is only changed by a loaded page in handleMessage.
        if (pageIndex != 1 && (loading || !hasMore)) {
            return;
        }
        // Set before the thread starts, so a load-more arriving before the callback is rejected;
        // each callback clears it again before posting its message.
        loading = true;
        new Thread() {
            @Override
            public void run() {
                wishManager.getRecommendations(new LoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        loading = false;
                        uiHandler.obtainMessage(1, data).sendToTarget();
                    }

                    @Override
                    public void onFailure(String message) {
                        loading = false;
                        uiHandler.sendEmptyMessage(3);
                    }
                }, service, pageIndex, pageCursor);
            }
        }.start();
    }

    /**
     * Adds the panel root first and the list root second, so pager screen 0 is the panel and
     * screen 1 is the list; every getCurScreen check in this class relies on that order.
     */
    @TargetApi(11)
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.calendar_wishing_main_wishrebirth_title_layout);
        boolean needFitWindows = pendingFitWindows;
        RelativeLayout content = (RelativeLayout) findViewById(R.id.calendar_wishing_main_wishrebirth_content);
        // When fitting windows, the title bar and the content area share one layout params object
        // whose height is the status bar height plus 46dp.
        if (needFitWindows) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(StoragePaths.minCount, topInset + ViewUtils.dip2px(activity, 46.0f));
            titleBar.setLayoutParams(layoutParams);
            content.setLayoutParams(layoutParams);
        }
        setThemeAttr(titleBar);
        closeButton = (ETIconButtonTextView) findViewById(R.id.calendar_wishing_main_titlebar_back_button);
        closeButton.setOnClickListener(this);
        pickButton = (ETIconButtonTextView) findViewById(R.id.calendar_wishing_main_titlebar_pick_button);
        pickButton.setOnClickListener(this);
        indicatorView = (ImageView) findViewById(R.id.calendar_wishing_main_wishrebirth_back_to_top_iv);
        indicatorView.setOnClickListener(this);
        pagerView = (WishVerticalPagerView) findViewById(R.id.calendar_wishing_main_wishrebirth_pager_view);
        pagerView.setNeedSetRootViewProperty(needFitWindows);
        gardenPanel = new WishCardPanel(activity, needFitWindows);
        // The panel reports whether it is on its first page, which toggles the activity's gesture
        // handling, and whether it has visible content, which shows or hides the pick button.
        gardenPanel.setStateListener(new WishCardPanel.WishStateListener() {
            @Override
            public void onFirstPageChanged(boolean enable) {
                setIsGestureViewEnable(enable);
            }

            @Override
            public void onContentVisibilityChanged(boolean visible) {
                pickButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        gardenPanel.getRoot().getRootView().setTag("MainHead");
        pagerView.addView(gardenPanel.getRoot());
        listController = new WishListView(activity);
        listController.setListener(new WishListView.WishListListener() {
            @Override
            public void onLoadMore(int page) {
                loadWishList(true, page);
            }

            @Override
            public void onTopButtonVisibilityChanged(boolean visible) {
                // The back-to-top indicator is shown only while the list screen is current, even
                // if the list asks for it on screen 0.
                if (pagerView.getCurScreen() == 1) {
                    indicatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    indicatorView.setVisibility(View.GONE);
                }
            }
        });
        listController.getRootView().getRootView().setTag("MainList");
        // -1 and -1 are MATCH_PARENT for width and height, so the list fills the pager screen.
        pagerView.addView(listController.getRootView(), new ViewGroup.LayoutParams(-1, -1));
        pagerView.setWishMainListView(listController);
        pagerView.setScrollOnListener(new WishVerticalPagerView.ScrollListener() {
            @Override
            public void onScrolled(float scrollY) {
                // Fade the title bar background in as the content scrolls past the header
                if (scrollY <= ViewUtils.dip2px(activity, 40.0f)) {
                    if (titleBar.getBackground() != null) {
                        titleBar.getBackground().setAlpha(0);
                    }
                } else {
                    // Replaces the background with a fresh colour drawable on every call past
                    // 40dp, so its alpha is set again each time.
                    titleBar.setBackgroundColor(getResources().getColor(R.color.calendar_price_tw));
                    // Example: at density 1 with a 24px status bar, the divisor is 200 - 24 - 80 =
                    // 96. A scrollY of 48 gives f = 0.5 and alpha 127, and any scrollY of 96 or
                    // more clamps to alpha 255.
                    float f = scrollY / (ViewUtils.dip2px(activity, 200.0f) - topInset - ViewUtils.dip2px(activity, 80.0f));
                    if (f > 1.0f) {
                        f = 1.0f;
                    }
                    if (titleBar.getBackground() != null) {
                        titleBar.getBackground().setAlpha((int) (f * 255.0f));
                    }
                }
                // While the pager is moving, the list stops auto-scrolling and cannot scroll on
                // its own, and the panel tip is dismissed.
                if (listController != null) {
                    listController.stopAutoScroll();
                    listController.setListScrollable(false);
                }
                if (gardenPanel != null) {
                    gardenPanel.dismissTip();
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                if (listController != null) {
                    if (pagerView.getCurScreen() == 0) {
                        listController.startAutoScroll();
                    } else {
                        listController.stopAutoScroll();
                        listController.updateTopOffset();
                    }
                    listController.setListScrollable(pagerView.getCurScreen() == 1);
                }
                if (pagerView.getCurScreen() == 0 && gardenPanel != null) {
                    gardenPanel.adjustAdLayout();
                    gardenPanel.showTip();
                }
            }
        });
    }

    @Override
    protected void onBeforeClose() {
        super.onBeforeClose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 256 credits the reward.
        if (resultCode == RESULT_OK && requestCode == 256) {
            if (gardenPanel != null) {
                gardenPanel.onRewardEarned();
            }
        }
    }

    @Override
    @TargetApi(21)
    public void onClick(View view) {
        // The pick button logs its click event whenever the panel exists, even when there is no
        // current wish to share. The indicator does nothing while the list is still scrolling;
        // otherwise it scrolls the list to the top, moves back to screen 0 and hides itself.
        if (view == closeButton) {
            close();
        } else if (view == pickButton) {
            if (gardenPanel != null) {
                WishInfo item = gardenPanel.getCurrentWish();
                if (item != null) {
                    wishManager.shareWish(activity, item, 0);
                }
                AdEventLogger.logEventDetailed("click", -2001L, 5, 0, "", "");
            }
        } else if (view == indicatorView) {
            if (listController.isScrolling()) {
                return;
            }
            listController.scrollToTop();
            if (pagerView != null) {
                pagerView.setCurrentScreen(0);
            }
            indicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The layout must be set before initViews looks up views, and wishManager and topInset
        // must exist before initViews and the two loads use them.
        setContentView(R.layout.activity_calendar_wishing_main);
        // Registered here and unregistered in onDestroy, so onEvent is delivered for the whole
        // life of the activity.
        EventBus.getDefault().register(this);
        wishManager = new WishService(activity);
        topInset = ViewUtils.getStatusBarHeight(getApplicationContext());
        initViews();
        loadWishData(false);
        loadWishList(false, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WishType event) {
        if (event != null) {
            if (event.type == WishType.TYPE_TWO) {
                hasNewItems = true;
                if (event.wish != null) {
                    // The wish is not shown now; onResume adds it to the panel.
                    pendingItems.add(0, event.wish);
                }
            } else if (event.type == WishType.TYPE_ONE) {
                loadWishData(true);
                loadWishList(true, 1);
                if (hasNewItems) {
                    hasNewItems = false;
                    pendingItems.clear();
                }
            } else if (event.type == WishType.TYPE_THREE) {
                if (event.wish != null) {
                    uiHandler.obtainMessage(5, event.wish).sendToTarget();
                }
                // Copies the edited wish into the first cached list item with the same id, then
                // posts message 1 with no object. The handler therefore skips merging and only
                // re-applies the auto-scroll state.
                if (!(cachedPage == null || cachedPage.wishes == null || event.wish == null)) {
                    for (int i = 0; i < cachedPage.wishes.size(); i++) {
                        WishInfo item = cachedPage.wishes.get(i);
                        if (item.id == event.wish.id) {
                            WishInfo.copyFrom(item, event.wish);
                            uiHandler.sendEmptyMessage(1);
                            break;
                        }
                    }
                }
                if (hasNewItems && event.wish != null) {
                    for (int i = 0; i < pendingItems.size(); i++) {
                        WishInfo item = (WishInfo) pendingItems.get(i);
                        if (item.id == event.wish.id) {
                            // Highlight is cleared before the copy. Returning after the first
                            // match ends the handler, which is safe because this is the final step
                            // for TYPE_THREE.
                            item.highlighted = false;
                            WishInfo.copyFrom(item, event.wish);
                            return;
                        }
                    }
                }
            } else if (event.type == WishType.TYPE_FOUR) {
                if (event.wish != null) {
                    uiHandler.obtainMessage(6, event.wish).sendToTarget();
                }
            } else if (event.type == WishType.TYPE_FIVE) {
                loadWishList(true, 1);
                if (event.wish != null) {
                    uiHandler.obtainMessage(7, event.wish).sendToTarget();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close() instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll is stopped while paused; onResume restarts it only if the panel screen is
        // showing.
        if (listController != null) {
            listController.stopAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerView.getCurScreen() == 0 && listController != null) {
            listController.startAutoScroll();
        }
        // Queued wishes reach the panel only here, once per resume, and the queue is then emptied
        // so they are not added twice.
        if (hasNewItems) {
            hasNewItems = false;
            if (pendingItems != null && pendingItems.size() > 0) {
                if (gardenPanel != null) {
                    gardenPanel.addWishes(pendingItems);
                }
                pendingItems.clear();
            }
        }
        AdEventLogger.logEventDetailed("page_view", -2L, 5, 0, "", "");
    }

    /**
     * Message codes: 1 = list page loaded (obj is a WishPage, or none after an in-place edit),
     * 2 = garden data ready, 3 = list load failed, 4 = garden load failed, 5 = wish updated, 6 =
     * praise badge cleared, 7 = wish claimed. Objects arrive in msg.obj.
     */
    private class MainHandler extends Handler {
        private MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page of the wish list was loaded
                    if (listController != null) {
                        // A null page comes from the in-place edit path, and only the auto-scroll
                        // state below is re-applied.
                        WishPage result = (WishPage) msg.obj;
                        if (result != null) {
                            // hasMore and pageCursor always take the newest page's values.
                            // Example: pages 1 and 2 of 20 wishes each leave 40 cached items, with
                            // the cursor and the hasMore flag taken from page 2.
                            hasMore = result.hasMore;
                            pageCursor = result.newWishCreateTime;
                            if (result.pageIndex == 1) {
                                cachedPage.wishes.clear();
                            }
                            cachedPage.wishes.addAll(result.wishes);
                            cachedPage.pageIndex = result.pageIndex;
                            cachedPage.totalPage = result.totalPage;
                            cachedPage.total = result.total;
                            cachedPage.message = result.message;
                            cachedPage.status = result.status;
                            listController.setPageData(cachedPage);
                        }
                        if (pagerView.getCurScreen() == 0) {
                            listController.startAutoScroll();
                            return;
                        } else {
                            listController.stopAutoScroll();
                            return;
                        }
                    }
                    return;
                case 2:
                    if (gardenPanel != null) {
                        gardenPanel.setWishList(wishData);
                        return;
                    }
                    return;
                case 3:
                    if (listController != null) {
                        listController.setLoadingVisible(false);
                        return;
                    }
                    return;
                case 4:
                    // Loading the garden data failed
                    ViewUtils.showToast(activity, activity.getResources().getString(R.string.network_error));
                    if ((wishData == null || wishData.wishes == null || wishData.wishes.size() <= 0) && gardenPanel != null) {
                        gardenPanel.showEmptyState();
                        return;
                    }
                    return;
                case 5:
                    if (gardenPanel != null) {
                        WishInfo item = (WishInfo) msg.obj;
                        gardenPanel.updateWish(item);
                        return;
                    }
                    return;
                case 6:
                    if (gardenPanel != null) {
                        gardenPanel.clearNewPraiseBadge((WishInfo) msg.obj);
                        return;
                    }
                    return;
                case 7:
                    if (gardenPanel != null) {
                        gardenPanel.markWishClaimed((WishInfo) msg.obj);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
