/*
 * Shows one knowledge topic, identified by the "item_id" intent extra, under a scrolling header
 * with three tabs: web content, details and comments. onCreate builds the views and the header
 * pager, then wires the network loader, then fills the pager, and only then starts the first load.
 * The loader's callbacks post messages through a WeakHandler to handlerMessage, which either binds
 * the loaded details into the header, the share data, the price bar and the three fragments, or
 * shows a retry panel. Clicks lead to payment, login, retry, share or the free-trial class screen.
 * EventBus events trigger reloads or re-theme the header.
 */
package cn.zenrilia.calendar.google.know.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.TongjiData;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleTradeBean;
import cn.zenrilia.calendar.google.bean.gson.know.KnowArtsItemDetailsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.view.hvp.MagicHeaderViewPager;
import cn.zenrilia.calendar.google.data.holder.TickHolder;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.know.adapter.ArticleDetailFragment;
import cn.zenrilia.calendar.google.know.adapter.ArticleFragment;
import cn.zenrilia.calendar.google.know.adapter.ArticleHeaderHolder;
import cn.zenrilia.calendar.google.know.adapter.CommentFragment;
import cn.zenrilia.calendar.google.net.KnowPreferences;
import cn.zenrilia.calendar.google.net.know.KnowArtsDetailsNetUnit;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerFive;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.pager.FragmentTabAdapter;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.wallet.PaymentSelectDialog;
import cn.zenrilia.calendar.google.view.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowTopicDetailsActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {

    /**
     * Set in onCreate before initViews runs. It is added to header heights and to the pager offset
     * only when pendingFitWindows is set.
     */
    private int statusBarHeight = 0;

    /**
     * Assigned to this in onCreate before any view setup. It is the Context for views, dialogs,
     * the loader and started activities.
     */
    private Activity activity;

    private RelativeLayout headerLayout;

    /**
     * The share button stays visible only while the loaded details carry a non-empty share link.
     */
    private ETIconButtonTextView closeButton, shareButton;

    private RelativeLayout toolbarLayout;
    private MagicHeaderViewPager headerViewPager;

    private LinearLayout contentLayout;
    private ArticleHeaderHolder headerHelper;


    /**
     * The bottom purchase bar. Its visibility also shrinks the ad area in adjustHeaderPosition and
     * selects which view event onResume logs.
     */
    private FrameLayout priceLayout;
    /**
     * The purchase bar has two variants: the free-try row (freeTryLayout, priceText,
     * originalPriceText) and the paid row (paidLayout, priceTextView, originalPriceView).
     * bindTopicDetails shows exactly one of them.
     */
    private LinearLayout buyLayout, freeTryLayout, subscribeLayout;
    private TextView priceText, originalPriceText, freeTryButton;
    private TextView priceTextView, originalPriceView;

    private PaymentSelectDialog payDialog;
    private LoadingView loadingView;

    /**
     * Set by loadTopic and cleared by every loader callback except onNext. While it is true, retry
     * clicks are ignored, so two loads cannot overlap from the retry button.
     */
    private boolean isLoading = false;

    private LinearLayout retryLayout;
    private TextView errorText;

    private FragmentTabAdapter pagerAdapter;

    /**
     * Rebuilt by setupPager. Its order (web, details, comments) fixes the tab positions that
     * onPageSelected and onTabSelected test.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * This class never changes the value, so the pager always opens on the first tab.
     */
    private int currentTab = 0;

    /**
     * Handler bound to this activity as its MessageHandler. Loader callbacks post here rather than
     * touching views, and handlerMessage receives the messages.
     */
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Null until a message with non-null details arrives. The click handlers and onResume check it
     * before reading trade or content data.
     */
    private KnowArtsItemDetailsBean topicDetails;
    private KnowArtsDetailsNetUnit topicLoader;

    /**
     * Taken from getBackgoundImage in onCreate. The value 1 themes the header with setThemeOnly;
     * any other value paints it StoragePaths.secondaryColor.
     */
    private int themeMode;

    /**
     * -1 is the default for a missing extra, and onCreate closes the screen in that case.
     */
    private long itemId = -1;

    /**
     * Filled by bindTopicDetails. An empty shareLink makes the share click do nothing.
     */
    private String shareLink = "";
    private String shareTitle = "";
    private String shareSubtitle = "";
    private String shareCover = "";

    /**
     * Each fragment is created lazily in setupPager and kept, so later binds reach the same
     * instances the pager holds. articleFragment is a CommentFragment on the third tab.
     */
    private ArticleFragment webFragment;
    private ArticleDetailFragment introFragment;
    private CommentFragment articleFragment;

    private Animation loadingAnimation;
    private ETIconButtonTextView progressIcon;

    /**
     * Holds {"topic_id": itemId}. Its string form is passed as the extra argument of every
     * AdEventLogger call and of the page event.
     */
    private JSONObject tongjiParams;

    /**
     * Set in onPause and cleared in onResume, so the price-bar view event in onResume fires only
     * when returning from a pause, not on the first resume.
     */
    boolean paused = false;

    /**
     * Results come back only through the callback set in initTopicLoader, so that method must run
     * before the first call. Every caller in this class passes isRetry false.
     */
    private void loadTopic(long topicId, boolean isRetry) {
        isLoading = true;
        topicLoader.loadItemDetails(activity, topicId, isRetry);
    }

    private void initViews() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        progressIcon = findViewById(R.id.progress);

        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        // The rotation is made linear and repeats indefinitely. Clearing the animation on
        // progressIcon, as the callbacks do, stops it.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ad_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setRepeatCount(Animation.INFINITE);

        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar_layout);
        headerLayout = (RelativeLayout) findViewById(R.id.header);

        // With fit-windows on, the header and toolbar both get the status bar height plus 46dp.
        // For example, a 72px status bar at density 3 gives 72 + 138 = 210px. One params object is
        // shared by both layouts.
        if (pendingFitWindows) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StoragePaths.minCount, statusBarHeight + ViewUtils.dip2px(activity, 46));
            headerLayout.setLayoutParams(params);

            toolbarLayout.setLayoutParams(params);
        }

        // The same theme choice is repeated when a SyncMarkerFive event arrives.
        if (themeMode == 1) {
            setThemeOnly(headerLayout);
        } else {
            headerLayout.setBackgroundColor(StoragePaths.secondaryColor);
        }


        priceLayout = (FrameLayout) findViewById(R.id.price_layout);

        freeTryLayout = (LinearLayout) findViewById(R.id.free_try_layout);
        freeTryButton = (TextView) findViewById(R.id.btn_free_try);
        freeTryButton.setOnClickListener(this);

        subscribeLayout = (LinearLayout) findViewById(R.id.subscribe_btn);
        subscribeLayout.setOnClickListener(this);

        priceText = (TextView) findViewById(R.id.price_text);
        originalPriceText = (TextView) findViewById(R.id.original_price_text);
        // The original price is drawn struck through; originalPriceView below gets the same
        // treatment.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // paidLayout is declared further down, next to bindTopicDetails.
        paidLayout = (LinearLayout) findViewById(R.id.paid_layout);
        buyLayout = (LinearLayout) findViewById(R.id.btn_buy_layout);
        buyLayout.setOnClickListener(this);

        priceTextView = (TextView) findViewById(R.id.price_text_paid);
        originalPriceView = (TextView) findViewById(R.id.original_price_paid);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        retryLayout = (LinearLayout) findViewById(R.id.btn_retry);
        retryLayout.setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.error_text);

        loadingView = (LoadingView) findViewById(R.id.progress_wheel);

        // The header view stays invisible until bindTopicDetails shows it, so an empty header is
        // not seen while loading.
        headerHelper = new ArticleHeaderHolder(activity);
        headerHelper.getView().setVisibility(View.INVISIBLE);
        if (headerHelper.getBannerImage() != null) {
            headerHelper.getBannerImage().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                        }
                    });
        }

        // Must run after headerHelper exists, because initHeader installs its view as the pager
        // header. It also creates pagerAdapter, which setupPager needs.
        initHeader();
    }

    /**
     * Reuses existing fragment instances, so calling it again rebuilds the list without
     * duplicating fragments. The titles array must stay in the same order as the fragments. Any
     * exception is printed and swallowed, which can leave the pager partly set up.
     */
    private void setupPager() {
        try {
            fragments.clear();
            if (webFragment == null) {
                webFragment = ArticleFragment.newInstance();
            }
            fragments.add(webFragment);

            if (introFragment == null) {
                introFragment = ArticleDetailFragment.newInstance(itemId);
            }
            fragments.add(introFragment);

            if (articleFragment == null) {
                articleFragment = CommentFragment.newInstance(itemId);
            }
            fragments.add(articleFragment);

            String[] titles = {getResources().getString(R.string.kpush_item_info), getResources().getString(R.string.kpush_detail_info), getResources().getString
                    (R.string.kpush_comment)};
            pagerAdapter.setTitles(titles);

            pagerAdapter.setFragments(fragments);
            if (headerViewPager.getPagerSlidingTabStrip() != null) {
                headerViewPager.getPagerSlidingTabStrip().notifyDataSetChanged();
            }
            // The jump to currentTab is done without animation, after the adapter and strip are
            // refreshed.
            headerViewPager.getViewPager().setCurrentItem(currentTab, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callbacks map to the handler as follows. onError sends message 1 with its object cast to
     * the details. onCancel sends message 2 with 0, which shows the network error. onProgress
     * sends message 2 with 1, which shows the not-found error. onNext only shows the loading view,
     * and onComplete and onProgressDetail only hide the progress views.
     */
    private void initTopicLoader() {
        topicLoader = new KnowArtsDetailsNetUnit();
        topicLoader.setCallback(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object object) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Object object) {
                isLoading = false;
                KnowArtsItemDetailsBean details = (KnowArtsItemDetailsBean) object;

                handler.obtainMessage(1, details).sendToTarget();
            }

            @Override
            public void onComplete() {
                isLoading = false;
                if (progressIcon != null) {
                    progressIcon.setVisibility(View.GONE);
                    progressIcon.clearAnimation();
                }
                loadingView.hideLoading();
            }

            @Override
            public void onCancel(Object object) {
                isLoading = false;
                // The 0 is boxed as an Integer, and handlerMessage unboxes it with an int cast.
                handler.obtainMessage(2, 0).sendToTarget();
            }

            @Override
            public void onProgress(Object object) {
                isLoading = false;
                handler.obtainMessage(2, 1).sendToTarget();
            }

            @Override
            public void onProgressDetail(Object object) {
                isLoading = false;
                if (progressIcon != null) {
                    progressIcon.setVisibility(View.GONE);
                    progressIcon.clearAnimation();
                }
                loadingView.hideLoading();
            }
        });
    }

    /**
     * createTabsArea is overridden to insert a 40dp tab strip and register its TabPageIndicator as
     * the pager's strip. That registration lets setupPager's notifyDataSetChanged refresh the
     * titles.
     */
    private void initHeader() {
        headerViewPager = new MagicHeaderViewPager(activity) {
            @Override
            protected void createTabsArea(LinearLayout toolbar) {
                ViewGroup tagGroupPager = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.view_tag_group, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 40));
                toolbar.addView(tagGroupPager, params);
                TabPageIndicator fixedIndicator = (TabPageIndicator) tagGroupPager.findViewById(R.id.indicator);

                // Tabs share the width evenly. The selected tab uses color pri at 18sp, and the
                // others use s1 at 16sp.
                fixedIndicator.setIsAverageView(true);
                fixedIndicator.setIndicatorWidthSelfAdaption(true);
                fixedIndicator.setTextColors(getResources().getColor(R.color.s1), getResources().getColor(R.color.pri));
                fixedIndicator.setTextSize(16);
                fixedIndicator.setSelectTextSize(18);
                fixedIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                    }

                    @Override
                    public void onTabSelected(int position) {
                    }
                });

                setTabsArea(tagGroupPager);
                setPagerSlidingTabStrip(fixedIndicator);
            }
        };
        // The offset equals the toolbar height set in initViews, 46dp plus the status bar when
        // fit-windows is on, so the pinned area lines up with the toolbar.
        headerViewPager.setHeaderOffset((pendingFitWindows ? statusBarHeight : 0) +
                ViewUtils.dip2px(activity, 46));
        // Scrolling drives the header fade, and header moves reposition the ad views.
        headerViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScrolled(int l, int t) {
                updateHeaderAlpha();
            }

            @Override
            public void onHeaderMoved() {
                adjustHeaderPosition();
            }

            @Override
            public void onHeaderScrollIdle(int l, int t) {

            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(headerViewPager, params);

        // The adapter uses this activity's support fragment manager and gets its fragments later,
        // in setupPager.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        headerViewPager.setPagerAdapter(pagerAdapter);
        headerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The gesture view is enabled only on tab 0, the web content tab.
            @Override
            public void onPageSelected(int position) {
                setIsGestureViewEnable(position == 0);
                onTabSelected(position);
            }
        });
        headerViewPager.setHeaderView(headerHelper.getView());
    }

    /**
     * Fades the top bar by how far the header view has scrolled, using the absolute y position of
     * the header in the window. Within 40dp the bar is transparent and the toolbar shows. Beyond
     * that, alpha is the distance divided by 120dp, capped at 1. At density 2, y = -120 gives 120
     * > 80, then 120/240 = 0.5, so alpha is 127. At y = -300 the ratio is 1.25, capped to 255.
     * Just past 40dp the alpha starts near a third, not at zero.
     */
    private void updateHeaderAlpha() {
        int[] location = new int[2];
        headerHelper.getView().getLocationInWindow(location);

        float alpha = Math.abs(location[1]);
        if (alpha <= ViewUtils.dip2px(activity, 40)) {
            if (headerLayout.getBackground() != null) {
                headerLayout.getBackground().setAlpha(0);
            }

            toolbarLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setVisibility(View.GONE);
            alpha = alpha / ViewUtils.dip2px(activity, 120);

            if (alpha >= 1) {
                alpha = 1.0f;
            }

            if (headerLayout.getBackground() != null) {
                headerLayout.getBackground().setAlpha((int) (alpha * 255));
            }
        }
    }

    private LinearLayout paidLayout;

    /**
     * Requires details.data to be non-null, since it is dereferenced throughout. The header is
     * first reset to the transparent state that matches a scroll position at the top.
     */
    private void bindTopicDetails(KnowArtsItemDetailsBean topicDetails) {
        if (headerLayout.getBackground() != null) {
            headerLayout.getBackground().setAlpha(0);
        }

        toolbarLayout.setVisibility(View.VISIBLE);
        headerHelper.getView().setVisibility(View.VISIBLE);
        headerHelper.bindArticle(topicDetails.data);

        if (!TextUtils.isEmpty(topicDetails.data.sharelink)) {
            shareButton.setVisibility(View.VISIBLE);
            shareLink = topicDetails.data.sharelink;
            // The share title is the content title, plus "|" and the author's nick when present:
            // title "A" and nick "B" give "A|B". When content is null the title starts empty, but
            // cover and subtitle keep their earlier values.
            shareTitle = "";
            if (topicDetails.data.content != null) {
                shareTitle += topicDetails.data.content.title;
                shareCover = topicDetails.data.content.cover;
                shareSubtitle = topicDetails.data.content.subtitle;
            }

            if (topicDetails.data.author != null && !TextUtils.isEmpty(topicDetails.data.author.nick)) {
                shareTitle = shareTitle + "|" + topicDetails.data.author.nick;
            }

            AdEventLogger.logEventDetailed("view", -205L, 27, 0, "", tongjiParams.toString());
        } else {
            shareButton.setVisibility(View.GONE);
        }

        ArticleTradeBean trade = topicDetails.data.trade;
        // The purchase bar shows only when a trade exists, it is not yet bought (buy_status 0) and
        // the price is positive. can_try 1 picks the free-try row; any other value picks the paid
        // row.
        if (trade != null && trade.buy_status == 0 && trade.price > 0) {
            priceLayout.setVisibility(View.VISIBLE);
            if (topicDetails.data.can_try == 1) {
                freeTryLayout.setVisibility(View.VISIBLE);
                paidLayout.setVisibility(View.GONE);
                // section_type 1 gets one trial label and every other type gets the second.
                if (topicDetails.data.section_type == 1) {
                    freeTryButton.setText("免费试听");
                } else {
                    freeTryButton.setText("免费试看");
                }
                priceText.setText("¥" + trade.price);
                originalPriceText.setVisibility(View.GONE);
                // The struck original price appears only when trade_status is 2 and origin_price
                // is positive. Otherwise it stays hidden, even if a value was set by an earlier
                // bind.
                if (trade.trade_status == 2 && trade.origin_price > 0) {
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText("¥" + trade.origin_price);
                }
                AdEventLogger.logEventDetailed("view", -206L, 27, 0, "", tongjiParams.toString());
            } else {
                freeTryLayout.setVisibility(View.GONE);
                paidLayout.setVisibility(View.VISIBLE);
                priceTextView.setText("¥" + trade.price);
                originalPriceView.setVisibility(View.GONE);
                if (trade.trade_status == 2 && trade.origin_price > 0) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("原价：¥" + trade.origin_price);
                }
            }
            // This view event is logged for both variants, so the free-try case logs two events.
            AdEventLogger.logEventDetailed("view", -201L, 27, 0, "", tongjiParams.toString());
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        // The web tab gets content.detail_url, or an empty string when the details carry no
        // content.
        if (webFragment != null) {
            if (topicDetails.data.content != null) {
                webFragment.loadUrl(topicDetails.data.content.detail_url);
            } else {
                webFragment.loadUrl("");
            }
        }

        if (introFragment != null) {
            introFragment.showDetails(topicDetails);
        }

        if (articleFragment != null) {
            articleFragment.setArtsDetails(topicDetails);
        }
    }

    /**
     * Limits the ad views to a band between the status bar plus 86dp at the top and
     * StoragePaths.maxCount at the bottom. The bottom is raised by 53dp while the price bar is
     * visible. It runs on every header move and 500ms after a successful load.
     */
    private void adjustHeaderPosition() {
        int headHeight = statusBarHeight + ViewUtils.dip2px(activity, 86);
        int bottom = StoragePaths.maxCount;

        if (priceLayout.getVisibility() == View.VISIBLE) {
            bottom = StoragePaths.maxCount - ViewUtils.dip2px(activity, 53);
        }

        AdLayoutHelper.updateAllAdViews(headerViewPager.getHeadView(), headHeight, bottom);
    }

    /**
     * Positions follow the fragment order in setupPager. Tab 1 schedules a details refresh, tab 2
     * asks the comments to refresh, and tab 0 does nothing.
     */
    private void onTabSelected(int position) {
        if (position == 1) {
            if (introFragment != null) {
                introFragment.scheduleRefresh();
            }
        } else if (position == 2) {
            if (articleFragment != null) {
                articleFragment.refreshLater();
            }
        }
    }

    // 1: details loaded; 2: loading failed (obj 1 means the topic was not found)
    @Override
    public void handlerMessage(Message msg) {
        // Messages that arrive after the activity is finishing, or no longer alive, are dropped so
        // views are not touched.
        if (isFinishing() || !isAlive) {
            return;
        }

        switch (msg.what) {
            case 1:
                // Content is shown and the retry panel hidden even when obj is null; in that case
                // the earlier binding simply stays.
                contentLayout.setVisibility(View.VISIBLE);
                if (progressIcon != null) {
                    progressIcon.setVisibility(View.GONE);
                    progressIcon.clearAnimation();
                }
                loadingView.hideLoading();

                KnowArtsItemDetailsBean details = (KnowArtsItemDetailsBean) msg.obj;
                if (details != null) {
                    topicDetails = details;
                    bindTopicDetails(details);
                }
                retryLayout.setVisibility(View.GONE);
                // Deferred by 500ms rather than run at once, so the ad band uses the price-bar
                // visibility and header layout just set by bindTopicDetails.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustHeaderPosition();
                    }
                }, 500);
                break;
            case 2:
                contentLayout.setVisibility(View.GONE);
                if (progressIcon != null) {
                    progressIcon.setVisibility(View.GONE);
                    progressIcon.clearAnimation();
                }
                loadingView.hideLoading();

                // For not-found the header is hidden as well. In both error cases the top bar
                // becomes fully opaque and the toolbar is hidden, so the retry panel sits under a
                // solid bar.
                if ((int) msg.obj == 1) {
                    headerHelper.getView().setVisibility(View.GONE);
                    errorText.setText(R.string.error_kpush_cannot_found);
                } else {
                    errorText.setText(R.string.error_network);
                }
                retryLayout.setVisibility(View.VISIBLE);

                if (headerLayout.getBackground() != null) {
                    headerLayout.getBackground().setAlpha(255);
                }
                toolbarLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean shouldTrackUsageTime() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by comparing the clicked view with the stored view fields.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            close();
        } else if (view == subscribeLayout || view == buyLayout) {
            if (SinaLoginChecker.isLoggedIn(activity)) {
                if (topicDetails != null) {
                    ArticleBean article = topicDetails.data;
                    if (article.trade != null && article.content != null && article.trade.price > 0) {
                        // The JSONException or NullPointerException from building payParams is
                        // only printed, so the dialog may get partial tracking arguments.
                        JSONObject payParams = new JSONObject();
                        try {
                            payParams.put("topic_id", topicDetails.data.id);
                            payParams.put("price", topicDetails.data.trade.price);
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }

                        TongjiData tj = new TongjiData();
                        tj.eventType = "pay_success";
                        tj.cId = -203;
                        tj.md = 27;
                        tj.args = payParams.toString();
                        // The dialog is created on the first purchase click and reused afterwards,
                        // with its pay info and tracking data reset on each click.
                        if (payDialog == null) {
                            payDialog = new PaymentSelectDialog(activity);
                        }
                        payDialog.setPayInfo(article.content.title, article.trade.trade_id, article.trade.price + "");
                        payDialog.setTongjiData(tj);
                        payDialog.setTrackInfo(27, -202, tongjiParams.toString());
                        payDialog.show();
                    }
                }
            } else {
                LoginTransActivity.launchLoginWithToast(activity, getResources().getString(R.string.pls_login_to_buy));
            }

            // This click event is logged whenever the same trade conditions hold, whether or not
            // the user is logged in.
            if (topicDetails != null) {
                ArticleBean article = topicDetails.data;
                if (article.trade != null && article.content != null && article.trade.price > 0) {
                    AdEventLogger.logEventDetailed("click", -201L, 27, 0, "", tongjiParams.toString());
                }
            }
        } else if (view == retryLayout) {
            // A retry click during a load is ignored.
            if (!isLoading) {
                loadTopic(itemId, false);
            }
        } else if (view == shareButton) {
            if (!TextUtils.isEmpty(shareLink)) {
                AdEventLogger.logEventDetailed("click", -205L, 27, 0, "", tongjiParams.toString());
                ShareDialog shareDialog = new ShareDialog(activity);
                shareDialog.setShareContent(shareTitle, shareSubtitle, shareCover, shareLink);
                shareDialog.show();
            }
        } else if (view == freeTryButton) {
            // Opens the first entry in arts.content whose can_try is 1, then returns. For contents
            // with can_try [0,0,1,1], index 2 is opened. Both arts and its content list must be
            // non-null. If no entry can be tried, only the click event is logged.
            if (topicDetails != null && topicDetails.data.arts.content.size() > 0) {
                AdEventLogger.logEventDetailed("click", -206L, 27, 0, "", tongjiParams.toString());
                ArrayList<ArticleBean> contents = topicDetails.data.arts.content;
                for (int i = 0; i < contents.size(); i++) {
                    if (contents.get(i).can_try == 1) {
                        Intent intent = new Intent(activity, KnowClassDetailActivity.class);
                        ArticleBean article = contents.get(i);
                        intent.putExtra("item_id", article.id);
                        intent.putExtra("topic_id", itemId);
                        // For a non-zero section_type, the details tab's sections are passed as
                        // JSON, with current_position set to the opened index.
                        if (article.section_type != 0) {
                            if (introFragment != null) {
                                TransSectionsBean transSectionsBean = introFragment.adapter.getSections();
                                if (transSectionsBean != null) {
                                    transSectionsBean.current_position = i;
                                    intent.putExtra("str_content", TransSectionsBean.toJson(transSectionsBean));
                                }
                            }
                        }

                        activity.startActivity(intent);
                        return;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_topic_details);

        // -1 marks a missing topic id.
        itemId = getIntent().getLongExtra("item_id", -1);

        wallpaperManager = AppSettings.getInstance(this);
        // Stores index 0 for this topic in KnowPreferences before anything else is set up, even
        // when the id is -1.
        KnowPreferences.getInstance(this).saveIndex(itemId, 0);

        if (itemId == -1) {
            close();
        }

        try {
            // The object exists before put is called, so tongjiParams is non-null even if put
            // throws and the error is swallowed.
            tongjiParams = new JSONObject();
            tongjiParams.put("topic_id", itemId);
        } catch (Exception e) {
        }

        activity = KnowTopicDetailsActivity.this;
        statusBarHeight = ViewUtils.getStatusBarHeight(getApplicationContext());
        themeMode = getBackgoundImage();

        // Registered before the views exist. unregister in onDestroy pairs with this call.
        EventBus.getDefault().register(this);

        // The order matters. initViews builds the header pager and adapter, initTopicLoader
        // creates the loader, setupPager fills the adapter, and loadTopic needs both the loader
        // and the pager.
        initViews();

        initTopicLoader();

        setupPager();

        loadTopic(itemId, false);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The web fragment's onDestroy is invoked directly, in addition to its own lifecycle.
        if (webFragment != null) {
            webFragment.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * POSTING delivers on the posting thread, and this handler touches views, so the event must be
     * posted from the main thread. It hides the price bar, shows the price-timeout toast and
     * reloads the topic.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TimeHolder event) {
        if (event != null) {
            priceLayout.setVisibility(View.GONE);
            ViewUtils.showToast(activity, activity.getResources().getString(R.string.price_timeout));
            loadTopic(itemId, false);
        }
    }

    /**
     * Re-reads the background setting and re-themes the header. The null check covers events
     * delivered before initViews has run. themeMode itself is not updated.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncMarkerFive marker) {
        if (marker == null || headerLayout == null) {
            return;
        }

        if (getBackgoundImage() == 1) {
            setThemeOnly(headerLayout);
        } else {
            headerLayout.setBackgroundColor(StoragePaths.secondaryColor);
        }
    }

    /**
     * Reloads the first page of the comments tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TickHolder event) {
        if (event != null) {
            if (articleFragment != null) {
                articleFragment.loadFirstPage();
            }
        }
    }

    /**
     * A value of 0 hides the purchase bar and reloads the topic, so the bar reflects the fresh
     * trade state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncValue event) {
        if (event.value == 0) {
            priceLayout.setVisibility(View.GONE);
            loadTopic(itemId, false);
        }
    }

    /**
     * Back presses go through close() and are consumed, matching the close button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so onResume can tell a return from pause apart from the first
        // start.
        paused = true;
        super.onPause();
        if (webFragment != null) {
            webFragment.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webFragment != null) {
            webFragment.onResume();
        }
        // The exit page event and the page-view log are both set on every resume.
        setPageEventInfo("exit", -2L, 27, 0, "", tongjiParams.toString(), "");
        AdEventLogger.logEventDetailed("page_view", -2L, 27, 0, "", tongjiParams.toString());
        // After a pause, a visible price bar logs -203 when the trade's price is zero or less.
        // Otherwise it logs -201. The return skips only the -201 logging.
        if (paused) {
            paused = false;
            if (priceLayout.getVisibility() == View.VISIBLE) {
                if (topicDetails != null) {
                    ArticleBean article = topicDetails.data;
                    if (article.trade != null && article.content != null && article.trade.price <= 0) {
                        AdEventLogger.logEventDetailed("view", -203L, 27, 0, "", tongjiParams.toString());
                        return;
                    }
                }

                AdEventLogger.logEventDetailed("view", -201L, 27, 0, "", tongjiParams.toString());
            }
        }
    }
}
