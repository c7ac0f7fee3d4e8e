/*
 * Shows one dream interpretation, picked by the secondId intent extra, from a local dream database
 * that is downloaded on demand. onCreate binds the views and fetches product detail, and that
 * callback calls loadDreamContent. loadDreamContent either reads the database on a background
 * executor and posts the row to the handler, or first fetches download info and queues the
 * resource download. While an unlock offer applies, only a 50-character preview is shown until a
 * coin order, a reward video or a promotion unlocks it. When ViewUtils.isVip() is true, the offer
 * is skipped.
 */
package cn.zenrilia.calendar.google.tools.dream;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.DreamDownLoadInfoBean;
import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.ProductDetailBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.manager.DreamDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.BannerAndItemPoffAdView;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.view.ETScrollView;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.support.StringUtils;
import jallalor.mobi.market.download.DownloadMarketService;
import jallalor.mobi.market.download.DownloadTask;

/**
 * 解梦详情界面
 */
public class DreamResultActivity extends EFragmentActivity implements View.OnClickListener, MessageHandler {


    /**
     * Handler for message 100, which shows the loaded database row, and message 200, which polls
     * the scroll position; the background database thread also posts to it.
     */
    private final WeakHandler handler = new WeakHandler(this);

    private int secondId; //梦的详情ID
    private String secondName = ""; //分类名
    private int needShare = 0; //是否需要分享
    private int category;
    private String contentText; //内容详情

    private Activity activity; //当前上下文
    private PeacockManager peacockManager; //广告数据管理

    private RelativeLayout headerLayout; //顶部标题背景
    private TextView titleView; //顶部标题文字
    private ETIconButtonTextView backButton; //返回键
    private ETIconButtonTextView shareButton; //分享键
    private RelativeLayout tipLayout;

    private ETScrollView scrollView; //中间内容
    private BannerAndItemPoffAdView bannerAd; //广告栏
    private ETADLayout adLayout; //广告
    private ETNetworkImageView iconImage; //广告图片
    private TextView dreamTitle; //广告标题
    private TextView dreamDesc; //广告描述
    private TextView linkView; //广告详情
    private TextView subtitleView;
    private TextView contentView;
    private LinearLayout loadingLayout; //loading布局
    private ImageView loadingIcon; //loading图标
    private TextView loadingText; //loading文字
    private LinearLayout errorLayout; //解梦加载失败布局
    private TextView retryButton; //再试一次按钮
    private TextView actionButton; //操作按钮
    private View questionView;

    private View loadingView; //中间整个内容

    private ShareDialog shareDialog; //分享对话框
    private int lastScrollY = 0; //上次滚动距离

    private Executor executor;
    private DreamRepository presenter;
    /**
     * Set from ViewUtils.isVip() in onCreate or by an open promotion window; when true,
     * requestProductDetail loads content without fetching a price and no unlock offer is built.
     */
    private boolean unlocked;
    /**
     * Becomes true once this dream's full text is shown, either because no preview applied or
     * through unlockDream; updateActionButton and onClick use it with showFortuneCoin to decide
     * whether the unlock offer is still pending.
     */
    private boolean unlocked2 = false;
    /**
     * First item of the ad list read in loadDreamContent; openRewardVideo opens its actionUrl and
     * does nothing while it is null.
     */
    private AdDexBean cardInfo;
    private ProductDetailBean productDetail;
    private boolean firstResume = true;

    /**
     * 0 while the dream resource must be fetched over the network before display, 1 when a local
     * database already exists; dialogs, toasts and failure handling branch on it.
     */
    private int mode;
    /**
     * Whether the unlock offer is active: set from product detail or a non-blank ad list, and
     * cleared by a cached unlock record or by unlockDream.
     */
    private boolean showFortuneCoin = false;


    /*******************************************  网络请求  ************************************************/

    //网络请求管理
    private DreamDownloader dreamDownloader;
    //解梦下载信息
    private final DreamDownLoadInfoBean dreamDownLoadInfoBean = new DreamDownLoadInfoBean();


    /**
     * 展示失败状态
     */
    private void showFailState() {
        // Error view only: content, loading overlay and spinner are hidden so the retry button is
        // the one action left.
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 展示加载中状态
     */
    private void showLoadingState() {
        scrollView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        // The text depends on mode, so it reads differently while only download info is fetched
        // (mode 0) and while the resource itself downloads.
        loadingText.setText(mode == 0 ? R.string.web_loading : R.string.downloading_dream);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * A history record under "dream_info_" plus secondId is written by unlockDream, so a dream
     * unlocked earlier drops the offer here; an empty or null cursor leaves showFortuneCoin
     * unchanged.
     */
    private void checkCachedDream() {
        Cursor cursor = HistoryCacheManager.getInstance(getApplicationContext()).queryHistory("dream_info_" + secondId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                showFortuneCoin = false;
            }
            cursor.close();
        }
    }

    /**
     * The downloader and its listener are built only on the first call, so the listener keeps the
     * flag value from that first call and later calls only start another download.
     */
    private void requestDreamInfo(final boolean flag) {
        if (dreamDownloader == null) {
            dreamDownloader = new DreamDownloader(dreamDownLoadInfoBean);
            dreamDownloader.setListener(new BaseCallbacks.FullListener() {
                @Override
                public void onNext(Object data) {

                }

                @Override
                public void onError(Object data) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // On this callback the resource download starts right away when no local
                    // database exists or the first call asked for it; otherwise, during a
                    // background check in mode 1, the user is only prompted when the server's
                    // version_id is higher than the stored dream version.
                    if ((mode == 0) || flag) {
                        downloadDreamResource();
                    } else {
                        int version = wallpaperManager.getDreamVersion();
                        if (dreamDownLoadInfoBean.data.version_id > version) {
                            //资源换新
                            showRetryDialog();
                        }
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onCancel(Object data) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    // In mode 1 the local content is already shown, so a failed background check
                    // stays silent.
                    if (mode == 0) {
                        ViewUtils.showToast(activity, getString(R.string.error_500));
                        showFailState();
                    }
                }

                @Override
                public void onProgress(Object data) {

                }

                @Override
                public void onProgressDetail(Object data) {

                }
            });
        }
        dreamDownloader.download(this);
    }

    private void requestProductDetail(final boolean refreshContent, final boolean showDialog) {
        if (presenter == null) {
            presenter = new DreamRepository();
        }
        // With unlocked already true no price is needed, so content loads at once.
        if (unlocked) {
            loadDreamContent();
            return;
        }
        // Here the parsed ProductDetailBean arrives through onError; a null value does nothing,
        // while onCancel still loads content so the page is not left blank when the product
        // request fails.
        presenter.loadProductDetail("10441", new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                if (data != null) {
                    productDetail = (ProductDetailBean) data;
                    showFortuneCoin = productDetail.isShowFortuneCoin();
                    if (refreshContent) {
                        loadDreamContent();
                    }
                    // showDialog is true only from createOrder's 4001 branch, which opens the
                    // recharge dialog with the refetched coin balance.
                    if (showDialog && productDetail != null) {
                        FortuneRechargeDialog fortuneRechargeDialog = new FortuneRechargeDialog(DreamResultActivity.this);
                        fortuneRechargeDialog.setBalance(productDetail.user_fortune_coin);
                        fortuneRechargeDialog.setSource("jiemeng");
                        fortuneRechargeDialog.showSafely(DreamResultActivity.this);
                    }
                }
            }

            @Override
            public void onCancel(Object data) {
                loadDreamContent();
            }
        });
    }


    private void bindViews() {
        //头部
        headerLayout = findViewById(R.id.rl_header_layout);
        setTheme(headerLayout);
        titleView = findViewById(R.id.tv_event_title);
        backButton = findViewById(R.id.itb_back);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.itb_share);
        shareButton.setOnClickListener(this);
        bannerAd = findViewById(R.id.banner_ad_view);

        //滚动内容
        scrollView = findViewById(R.id.scroll_content);
        // Starts one polling chain per scroll: while lastScrollY is non-zero a chain is already
        // running, so no duplicate message 200 is sent.
        scrollView.setScrollViewListener(new ETScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (lastScrollY == 0 && y != oldY) {
                    handler.sendEmptyMessage(200);
                }
            }
        });
        adLayout = findViewById(R.id.ll_ad_container);
        iconImage = findViewById(R.id.iv_title);
        iconImage.setDisplayMode((ETImageView.DisplayMode.CIRCLE));
        dreamTitle = findViewById(R.id.tv_zhouyi_title);
        dreamDesc = findViewById(R.id.tv_zhouyi_desc);
        linkView = findViewById(R.id.tv_detail_link);
        linkView.setTextColor(StoragePaths.primaryColor);
        ViewUtils.setLinkStyle(linkView);
        adLayout.setVisibility(View.GONE);
        subtitleView = findViewById(R.id.tv_dream_subtitle);
        // Caps the subtitle width at StoragePaths.minCount minus 80dp.
        subtitleView.setMaxWidth(StoragePaths.minCount - ViewUtils.dip2px(this, 80));
        contentView = findViewById(R.id.tv_dream_content);

        //加载中布局
        loadingLayout = findViewById(R.id.ll_loading_layout);
        loadingIcon = findViewById(R.id.iv_loading_icon);
        loadingText = findViewById(R.id.tv_loading_text);
        errorLayout = findViewById(R.id.ll_error_layout);
        retryButton = findViewById(R.id.tv_load_retry);
        ViewUtils.applyButtonStyle(retryButton);
        retryButton.setOnClickListener(this);
        tipLayout = findViewById(R.id.rl_dream_tip);

        //操作按钮
        actionButton = findViewById(R.id.tv_action_button);
        actionButton.setOnClickListener(this);
        questionView = findViewById(R.id.iv_question_ask);
        questionView.setOnClickListener(this);
        loadingView = findViewById(R.id.sv_loading_view);
        // secondName comes from the intent and may be null; loadDreamFromDb later replaces it with
        // the database value.
        if (!TextUtils.isEmpty(secondName)) {
            subtitleView.setText(getString(R.string.dream_analyzing, secondName));
            titleView.setText(secondName);
        }
        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyIconButtonTheme(shareButton, this);
        ViewUtils.applyTitleTheme(titleView, this);
    }

    /**
     * 加载广告数据
     */
    private void loadAdData() {
        // Only the first ad item is used; with a null or empty list the ad layout stays hidden as
        // set in bindViews.
        peacockManager = PeacockManager.getInstance(this, StoragePaths.exitPageDir);
        String jsonData = peacockManager.getCommonADJSONData(this, 54, "jiemeng");
        AdItemList adItemList = AdItemList.parseAdList(jsonData, wallpaperManager);
        if (adItemList != null && adItemList.items.size() > 0) {
            final AdDexBean adItem = adItemList.items.get(0);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setAdBase(adItem.id, 2, adItem.anchorFlag);
            adLayout.setTongjiInfo("", "-3.3", "");
            iconImage.loadUrl(adItem.iconUrl, R.drawable.placeholder);
            dreamTitle.setText(adItem.title);
            dreamDesc.setText(adItem.desc);
            adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // URLs that ViewUtils.handleUrl does not take open in WebViewActivity; the
                    // pending ad event is reported either way, but only when there is an
                    // actionUrl.
                    if (!TextUtils.isEmpty(adItem.actionUrl)) {
                        if (!ViewUtils.handleUrl(activity, adItem.actionUrl)) {
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("webUrl", adItem.actionUrl);
                            intent.putExtra("webTitle", adItem.title);
                            activity.startActivity(intent);
                        }
                        adLayout.reportPendingEvent();
                    }
                }
            });

            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(adItem.actionUrl)) {
                        if (!ViewUtils.handleUrl(activity, adItem.actionUrl)) {
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("webUrl", adItem.actionUrl);
                            intent.putExtra("webTitle", adItem.title);
                            activity.startActivity(intent);
                        }
                        adLayout.reportPendingEvent();
                    }
                }
            });
            // Sizes are recalculated now that the ad layout is visible.
            updateLayoutSize();
        }
    }


    private void onVipStatusChanged() {
        // Runs on the UI thread from the AnimFlagHolder event; the unlocked check keeps a repeated
        // event from unlocking and toasting twice.
        if (!unlocked && FortuneManager.getInstance().isPromotionWindowOpen()) {
            unlocked = true;
            unlockDream();
        }
    }


    private void createOrder() {
        // Copied into a local variable so the callback and the null check see the same bean even
        // if requestProductDetail replaces the field.
        ProductDetailBean productDetail1 = productDetail;
        if (productDetail1 == null) {
            return;
        }
        if (presenter == null) {
            presenter = new DreamRepository();
        }
        presenter.purchaseItem(productDetail1.item_id, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                // Status 1000 with order status 4 unlocks the dream; status 1000 with any other
                // order shows a failure toast; status 4001 refetches product detail with the
                // recharge dialog; any other status is ignored.
                PayOrderBean orderBean = ((PayOrderBean) data);
                if (orderBean != null) {
                    if (orderBean.status == 1000) {
                        PayOrderBean.Order order = orderBean.data.order;
                        if (order != null && order.status == 4) {
                            unlockDream();
                        } else {
                            ViewUtils.showToast(DreamResultActivity.this, "下单失败");
                        }
                    } else if (orderBean.status == 4001) {
                        requestProductDetail(false, true);
                    }
                }
            }

            @Override
            public void onCancel(Object data) {
                // A String payload is shown as is; otherwise the message depends on whether a
                // network is available.
                String msg = data instanceof String ? (String) data : (NetworkManager.isNetworkAvailable(ApplicationManager.appContext) ? getString(R.string.error_network) : getString(R.string.error_retry));
                ViewUtils.showToast(DreamResultActivity.this, msg);
            }
        });
    }

    private void loadDreamContent() {
        // The offer is built only for users without unlocked: a non-blank ad list turns
        // showFortuneCoin on, and a cached unlock record for this dream can turn it back off.
        if (!unlocked) {
            String json = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).getCommonADJSONData(ApplicationManager.appContext, 69, "zgjm");
            if (!showFortuneCoin) {
                showFortuneCoin = !StringUtils.isBlank(json);
            }
            if (!StringUtils.isBlank(json)) {
                AdItemList adItemList = AdItemList.parseAdList(json, AppSettings.getInstance(this));
                if (adItemList != null && adItemList.items != null && !adItemList.items.isEmpty()) {
                    cardInfo = adItemList.items.get(0);
                }
            }
            checkCachedDream();
        }
        updateActionButton();
        // A stored version above 0 together with an existing database file selects mode 1: content
        // shows from the database at once and requestDreamInfo(false) then checks for a newer
        // resource in the background.
        if (wallpaperManager.getDreamVersion() > 0 && DreamDatabase.databaseExists()) {
            this.mode = 1;
            showContentState();
            loadDreamFromDb(secondId);
            loadAdData();
            //加载成功后可以后台下载
            requestDreamInfo(false);
        } else {
            this.mode = 0;
            showLoadingState();
            // Mode 0 needs the download: on Wi-Fi it starts directly, on another connection the
            // user confirms first, and with no network the error view is shown.
            if (NetworkManager.isNetworkAvailable(activity)) {
                if (NetworkManager.isWifiConnected(activity)) {
                    //如果是WiFi则直接请求
                    requestDreamInfo(true);
                } else {
                    //移动网络弹框提醒
                    showRetryDialog();
                }
            } else {
                ViewUtils.showToast(activity, getString(R.string.error_network));
                showFailState();
            }
        }
        // presenter is never null here because requestProductDetail creates it before any path
        // reaches loadDreamContent.
        scheduleDelayedAd();
    }


    private void showFullContent() {
        tipLayout.setVisibility(View.GONE);
        // Clears the 2-line limit set for the preview in handlerMessage.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(contentText);
        loadBannerAd();
        updateActionButton();
    }

    private void showContentState() {
        scrollView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Three states: with the offer pending, the button shows the coin price when product detail
     * offers one, and fallback text otherwise; with needShare 1 the question icon replaces it;
     * otherwise it opens the dream list.
     */
    private void updateActionButton() {
        if (showFortuneCoin && !unlocked2) {
            actionButton.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            if (productDetail != null && productDetail.isShowFortuneCoin()) {
                actionButton.setText(String.format((getResources().getString(R.string.action_button_text)), productDetail.fortune_coin_price));
            } else {
                actionButton.setText(R.string.action_button_text2);
            }
        } else {
            shareButton.setVisibility(View.VISIBLE);
            if (needShare == 1) {
                actionButton.setVisibility(View.GONE);
                questionView.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                questionView.setVisibility(View.GONE);
                actionButton.setText(R.string.my_dream);
            }
        }
    }

    private void unlockDream() {
        // This record is what checkCachedDream finds on later visits, so the unlock persists for
        // this secondId.
        HistoryCacheManager.getInstance(getApplicationContext()).saveHistory("dream_info_" + secondId, "", System.currentTimeMillis());
        ViewUtils.showToast(this, R.string.dream_unlocked);
        AdEventLogger.logEventDetailed("view", -15324, 2, 0, "", "");
        unlocked2 = true;
        showFortuneCoin = false;
        showFullContent();
    }

    /**
     * 下载解梦资源
     */
    private void downloadDreamResource() {
        showLoadingState();
        // Creates the dream directory if needed, so the queued download has a target folder.
        File file = new File(StoragePaths.dreamDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // The listener is set on DownloadMarketService as a whole, and DownloadMarketService calls
        // it; UI work is posted with runOnUiThread.
        DownloadMarketService.setTaskListener(new DownloadMarketService.TaskListener() {
            @Override
            public void onTaskUpdated(DownloadTask task) {

            }

            @Override
            public void onDownloadSuccess(String appName, String savePath) {
                // The version is stored before the finishing check, so a download that completes
                // after the page closes still counts for the next visit.
                wallpaperManager.setDreamVersion(dreamDownLoadInfoBean.data.version_id);
                if (activity.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, getString(R.string.res_loaded_successful));
                        showContentState();
                        loadDreamFromDb(secondId);
                        // Ads load only in mode 0 because in mode 1 loadDreamContent has already
                        // called loadAdData.
                        if (mode == 0) {
                            loadAdData();
                        }
                    }
                });
            }

            @Override
            public void onTaskStopped(String s) {

            }

            @Override
            public void onTaskFailed(String s) {
                if (activity.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.showToast(activity, getString(R.string.error_network));
                        showFailState();
                    }
                });
            }

            @Override
            public void onTaskCanceled(String s) {

            }
        });
        DownloadMarketService.queueDownload(activity, getString(R.string.dream_resource_name), true, StoragePaths.dreamDir, dreamDownLoadInfoBean.data.url, "", true);
    }

    /**
     * 展示提示对话框
     */
    private void showRetryDialog() {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(getString((mode == 0) ? R.string.tip : R.string.dream_talk));
        dialog.setMessage((mode == 0) ? getString(R.string.current_to_xiangqing) : getString(R.string.currently_no_network_support));
        dialog.setFirstButton(getString((mode == 0) ? R.string.xiangqing : R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 0 only download info is known to be missing, so the info is requested
                // again with flag true; in mode 1 the info is already fetched and the resource
                // download starts directly.
                if (mode == 0) {
                    requestDreamInfo(true);
                } else {
                    downloadDreamResource();
                }
            }
        });

        dialog.setSecondButton(activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling in mode 0 replaces the spinner with the error view; in mode 1 the
                // local content stays as it is.
                if (mode == 0) {
                    showFailState();
                }
            }
        });
        dialog.show();
    }

    private void startLoadingAnimation() {
        // 3600 degrees over 10 seconds is one turn per second; with a repeat count of 10 the
        // animation runs 11 times, about 110 seconds, unless stopLoadingAnimation cancels it.
        RotateAnimation animation = new RotateAnimation(0, 3600, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(10 * 1000);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        animation.setRepeatCount(10);
        loadingIcon.startAnimation(animation);
    }

    /**
     * 更新布局大小
     */
    private void updateLayoutSize() {
        // Width is the screen width minus 46dp, and height is StoragePaths.maxCount minus 50dp;
        // the banner sizes are then adjusted too.
        int adWidth = ViewUtils.getScreenWidth(activity) - ViewUtils.dip2px(activity, 46);
        int adHeight = StoragePaths.maxCount - ViewUtils.dip2px(activity, 50);
        adLayout.onExposureChanged(adWidth, adHeight);
        bannerAd.adjustItemSizes();
    }

    private void stopLoadingAnimation() {
        Animation animation = loadingIcon.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    private void scheduleDelayedAd() {
        // Uploads secondId through the presenter one second after content loading starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.uploadDream(DreamResultActivity.this, secondId);
            }
        }, 1000L);
    }

    private void openRewardVideo() {
        AdDexBean adDexBean = cardInfo;
        if (adDexBean != null) {
            // Request code 259 is the one onActivityResult checks before it unlocks.
            RewardVideoActivity.launch(this, adDexBean.actionUrl, 259);
        }
    }

    private void loadBannerAd() {
        bannerAd.refreshAdsForCard(31, "native_cesuan");
    }


    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case 100: {
                // Preview case: a text of 120 characters with the offer active shows its first 50
                // characters in at most 2 lines plus the tip; text of 50 characters or fewer, or
                // no offer, shows in full and marks unlocked2.
                if (showFortuneCoin && !StringUtils.isBlank(contentText) && contentText.length() > 50) {
                    tipLayout.setVisibility(View.VISIBLE);
                    contentView.setText(contentText.substring(0, 50));
                    contentView.setMaxLines(2);
                } else {
                    unlocked2 = true;
                    showFullContent();
                }
                // Category 12 uses the name as the subtitle under a fixed title; every other
                // category shows the name in both.
                if (category != 12) {
                    subtitleView.setText(getString(R.string.dream_analyzing, secondName));
                    titleView.setText(secondName);
                } else {
                    subtitleView.setText(secondName);
                    titleView.setText("梦的百科");
                }
                break;
            }
            case 200: {
                // Settling check: if the last scroll left y at 300, this stores 300 and checks
                // again after 500ms; an unchanged 300 then resets lastScrollY to 0 and resizes the
                // ads.
                int scrollY = scrollView.getScrollY();
                if (scrollY == lastScrollY) {
                    lastScrollY = 0;
                    updateLayoutSize();
                } else {
                    lastScrollY = scrollY;
                    handler.sendEmptyMessageDelayed(200, 500);
                }
                break;
            }
        }
    }

    public String getShareUrl() {
        return "http://share.calendar.example/jiemeng/main.html?id=" + secondId;
    }

    public void loadDreamFromDb(final int secondId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Columns 1, 2 and 3 hold the name, the category and the text; when no row is
                // found, no message is posted and the views keep their current state.
                Cursor cursor = DreamDatabase.getInstance(DreamResultActivity.this).queryById(secondId);
                if (cursor != null && cursor.moveToFirst()) {
                    secondName = cursor.getString(1);
                    category = cursor.getInt(2);
                    contentText = cursor.getString(3); //要展示的内容
                    handler.sendEmptyMessage(100);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a verified reward from the video launched by openRewardVideo unlocks; a cancelled
        // result or missing extra leaves the preview.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 259) {
                boolean verified = data.getBooleanExtra("extra_reward_verify", false);
                if (verified) {
                    unlockDream();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == shareButton) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                shareDialog.setEventTarget("share", -15321L, 2);
            }
            if (contentText == null) {
                contentText = "";
            }
            shareDialog.setShareContent(getString(R.string.app_shortcut_dream), contentText, "http://static.calendar.example/apps/dream/imgs/dreamshare.png", getShareUrl());
            shareDialog.setShareSource(getString(R.string.app_shortcut_dream));
            shareDialog.show();
        } else if (view == actionButton) {
            // While an unlock is offered, or with needShare set to 1, the button either starts the
            // unlock (coin order when a price is offered, reward video otherwise) or opens sharing.
            // Otherwise it opens DreamActivity.
            if (needShare == 1 || (showFortuneCoin && !unlocked2)) {
                if (showFortuneCoin && !unlocked2) {
                    if (productDetail != null && productDetail.isShowFortuneCoin()) {
                        createOrder();
                    } else {
                        openRewardVideo();
                    }
                    AdEventLogger.logEvent("click", -15321, 2);
                } else {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(this);
                        shareDialog.setEventTarget("share", -15321L, 2);
                    }
                    if (contentText == null) {
                        contentText = "";
                    }
                    shareDialog.setShareContent(getString(R.string.app_shortcut_dream), contentText, "http://static.calendar.example/apps/dream/imgs/dreamshare.png", getShareUrl());
                    shareDialog.setShareSource(getString(R.string.app_shortcut_dream));
                    shareDialog.show();
                }
            } else {
                startActivity(new Intent(this, DreamActivity.class));
                AdEventLogger.logEvent("click", -15323, 2);
            }
        } else if (view == retryButton) {
            // When an earlier info request already supplied a URL, the retry goes straight to the
            // resource download; otherwise the info is fetched again with flag true.
            if (!TextUtils.isEmpty(dreamDownLoadInfoBean.data.url)) {
                downloadDreamResource();
            } else {
                showLoadingState();
                requestDreamInfo(true);
            }
        } else if (view == questionView) {
            AdEventLogger.logEvent("click", -1501, 2);
            QuestionAskActivity.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_result);
        activity = this;
        secondId = getIntent().getIntExtra("secondId", 0);
        secondName = getIntent().getStringExtra("secondName");

        needShare = getIntent().getIntExtra("is_need_share", 0);

        // The executor must exist before requestProductDetail, because its callback can reach
        // loadDreamFromDb, which runs on it.
        executor = Executors.newCachedThreadPool();
        unlocked = ViewUtils.isVip();
        EventBus.getDefault().register(this);
        bindViews();
        requestProductDetail(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes the shared database on exit; a query already queued on the executor may still run
        // afterwards.
        DreamDatabase.getInstance(activity).close();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final TimeHolder event) {
        // Refreshes price and offer state only, without reloading content or opening the recharge
        // dialog.
        requestProductDetail(false, false);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final AnimFlagHolder event) {
        if (FortuneManager.getInstance().isPromotionWindowOpen()) {
            // POSTING delivers the event on the poster's thread, so the view changes in
            // onVipStatusChanged are moved to the UI thread.
            runOnUiThread(this::onVipStatusChanged);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -1532, 2, 0, "", "");
        // The first resume is skipped because loadAdData sizes the ads itself; later resumes
        // recompute sizes.
        if (firstResume) {
            firstResume = false;
        } else {
            updateLayoutSize();
        }
    }
}
