/*
 * Shows the result of one drawn fortune slip, chosen by the qianId extra, and gates the full
 * reading behind VIP status, a coin purchase or a reward video. onCreate reads the intent, binds
 * the views and calls loadProductDetail, which ends in loadFortuneData. That method reads ad data,
 * the saved record and the slip row on a single background thread, then posts message 100 so
 * handlerMessage runs fillResultText. fillResultText and updateActionButton share the canShowCoin,
 * isVipUser and fortuneResult state to decide between the locked and the full reading.
 * unlockResult is the one path that turns a locked result into a full one and persists it;
 * purchase, reward video and promotion events all lead there.
 */
package cn.zenrilia.calendar.google.tools.wongtaisin;

import app.core.log.Logger;

import app.support.StringUtils;

import lib.android.support.os.handler.delay.DelayedHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.FortuneSlip;
import cn.zenrilia.calendar.google.bean.net.PayOrderBean;
import cn.zenrilia.calendar.google.bean.net.ProductDetailBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.main.component.widget.BannerAndItemPoffAdView;
import cn.zenrilia.calendar.google.module.main.ui.RewardVideoActivity;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.report.util.ReportConstants;
import cn.zenrilia.calendar.google.tools.dream.DreamRepository;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.share.ShareResources;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.view.ETScrollView;

import cn.zenrilia.calendar.google.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大仙灵签---签结果
 */
public class ResultActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView, MessageHandler, View.OnClickListener {

    /**
     * Formats today's date for the gl parameter in buildShareUrl; it is only used there.
     */
    private DateFormat df = new SimpleDateFormat("yyyyMMdd");

    /**
     * Set from the is_need_share extra; 1 makes the action button open questions or unlock the
     * reading and shows the second-draw button, any other value makes it start a new draw.
     */
    private int needShare;     //是否需要分享  1是需要
    /**
     * Indexes 0 to 3 select career, marriage, health and wealth, matching items 1, 5, 8 and 2 in
     * fillResultText. onCreate replaces this array with the intent extra, which can be null, so
     * every read checks for null.
     */
    private boolean[] selectStatus = new boolean[4];
    /**
     * Filled on the executor thread by loadFortuneData. Until that finishes, sharing or saving a
     * note sees its empty defaults.
     */
    private FortuneSlip fortuneSlip = new FortuneSlip();

    private boolean isVipUser;

    /**
     * True when the reading can be locked and paid for. Set from the product detail, raised by
     * loadFortuneData when ad data exists, and cleared by unlockResult.
     */
    private boolean canShowCoin;

    private WeakHandler handler = new WeakHandler(this);

    private String title;
    private PeacockManager peacockManager;

    private ETScrollView scrollView;
    /**
     * Doubles as a polling flag: 0 means no scroll check is running, any other value is the offset
     * seen at the last check.
     */
    private int lastScrollY = 0;
    /**
     * First ad parsed in loadFortuneData. Its actionUrl is what showRewardVideo launches, so the
     * reward video is skipped while this is null.
     */
    private AdDexBean adItem;
    private ETADLayout adLayout;
    private ETNetworkImageView adImageView;
    private TextView adTitleView;
    private TextView adSubtitleView;
    private Context context;
    private ETIconButtonTextView shareButton;

    /**
     * A single-thread executor, so fortune loads triggered by repeated product callbacks run one
     * after another, never in parallel.
     */
    private Executor executor;
    private String lunarDate;
    private long time;
    /**
     * Lets onResume skip its extra ad layout refresh on the first resume after creation.
     */
    private boolean firstResume = true;
    /**
     * Defaults to -1 when the extra is missing; it keys both the saved record and the slip query.
     */
    private int qianId;

    /**
     * Holds the delayed popup show from updateActionButton; onDestroy clears it so no popup is
     * shown after the activity ends.
     */
    private DelayedHandler delayedHandler = new DelayedHandler();


    private TextView contentView2;
    private TextView numberView;
    private TextView lunarView;
    private TextView fortuneTextView;
    private RelativeLayout lockLayout;
    private DreamRepository dataLoader;
    private ProductDetailBean productDetail;
    /**
     * Replaced by the database record in loadFortuneData. isValid() on it decides whether the
     * reading is already unlocked.
     */
    private FortuneResult fortuneResult = new FortuneResult();
    private ShareDialog shareHelper;
    private BannerAndItemPoffAdView bannerAdView;
    private TextView signNameView;
    private TextView actionButton;
    /**
     * Created lazily by updateActionButton while the result is locked, and dismissed once it is
     * unlocked.
     */
    private PopupWindow popupWindow;
    private TextView secondaryButton;

    /**
     * Fills the banner view with native ads for card 31. It is called only when the full reading
     * is shown.
     */
    private void loadNativeAd() {
        bannerAdView.refreshAdsForCard(31, "native_cesuan");
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    /**
     * Order matters: the extras must be read before initViews, because the button labels depend on
     * needShare. The executor must exist before loadProductDetail can reach loadFortuneData, and
     * lunarDate must be set before fillResultText runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131493059);

        // Registration lets the two onEvent subscribers below re-check the product and the unlock
        // state. onDestroy unregisters.
        EventBus.getDefault().register(this);

        needShare = getIntent().getIntExtra("is_need_share", 0);
        qianId = getIntent().getIntExtra("qianId", -1);
        selectStatus = getIntent().getBooleanArrayExtra("selectStatus");
        time = getIntent().getLongExtra("time", 0);
        title = getIntent().getStringExtra("title");
        context = this;

        executor = Executors.newSingleThreadExecutor();
        isVipUser = ViewUtils.isVip();

        peacockManager = PeacockManager.getInstance(this, StoragePaths.exitPageDir);

        initViews();

        initLunarDate();

        loadProductDetail(false);
    }

    /**
     * Builds the header date from the time extra, or from the current time when the extra is 0 or
     * missing. The display date and the lunar text come from EcalendarTableDataBean.
     */
    private void initLunarDate() {
        Calendar c = Calendar.getInstance();
        if (time > 0) {
            c.setTimeInMillis(time);
        }

        EcalendarTableDataBean calendar = new EcalendarTableDataBean();
        calendar.startYear = c.get(Calendar.YEAR);
        calendar.startMonth = c.get(Calendar.MONTH) + 1;
        calendar.startDay = c.get(Calendar.DAY_OF_MONTH);
        calendar.calendarType = 1;
        lunarDate = calendar.getDisplayDate() + " 农历" + calendar.getLunarText();
    }

    /**
     * VIP users skip the product lookup and load the reading directly. Others first fetch product
     * detail, which sets canShowCoin and the price. With showRechargeAlert true, such as after
     * purchase status 4001, it shows the recharge dialog with the user's balance instead of
     * reloading data.
     */
    private void loadProductDetail(final boolean showRechargeAlert) {
        if (isVipUser) {
            loadFortuneData();
            return;
        }

        // The repository is created on first use and shared with purchaseProduct.
        if (dataLoader == null) {
            dataLoader = new DreamRepository();
        }
        dataLoader.loadProductDetail("10440", new BaseCallbacks.NoOpListener() {

            @Override
            public void onError(Object result) {
                // A null result ends the callback with no data load. A non-null one is cast to
                // ProductDetailBean, so the listener's result must be of that type.
                if (result != null) {
                    productDetail = (ProductDetailBean) result;
                    canShowCoin = productDetail.isShowFortuneCoin();

                    if (showRechargeAlert) {
                        if (productDetail != null) {
                            FortuneRechargeDialog dialog = new FortuneRechargeDialog(ResultActivity.this);
                            dialog.setBalance(productDetail.user_fortune_coin);
                            dialog.setSource("lingqian");
                            dialog.showSafely(ResultActivity.this);
                        }
                    } else {
                        loadFortuneData();
                    }
                }
            }

            // onCancel still loads the reading, so the slip text is shown even when no product
            // detail arrives.
            @Override
            public void onCancel(Object info) {
                loadFortuneData();
            }
        });
    }


    /**
     * Shows the first ad of the lingqian slot in adLayout. When the list is null or empty it
     * returns early and leaves the layout as it was.
     */
    private void showCommonAd() {
        String data = peacockManager.getCommonADJSONData(this, 54, "lingqian");
        AdItemList adList = AdItemList.parseAdList(data, AppSettings.getInstance(context));
        if (adList == null || adList.items.size() <= 0) {
            return;
        }
        final AdDexBean ad = adList.items.get(0);

        adLayout.setVisibility(View.VISIBLE);
        adLayout.setAdBase(ad.id, 2, ad.anchorFlag);
        adLayout.setTongjiInfo("", "-3.1", "");
        adImageView.loadUrl(ad.iconUrl, 2131230996);
        adTitleView.setText(ad.title);
        adSubtitleView.setText(ad.subtitle);

        //点击统计
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click tries handleUrl first and opens WebViewActivity only when the URL was
                // not handled. The pending event is reported only when actionUrl is non-empty;
                // fortuneTextView below repeats this behavior.
                if (!TextUtils.isEmpty(ad.actionUrl)) {
                    if (!ViewUtils.handleUrl(context, ad.actionUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webUrl", ad.actionUrl);
                        intent.putExtra("webTitle", ad.title);
                        startActivity(intent);
                    }
                    adLayout.reportPendingEvent();
                }
            }
        });
        fortuneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ad.actionUrl)) {
                    if (!ViewUtils.handleUrl(context, ad.actionUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webUrl", ad.actionUrl);
                        intent.putExtra("webTitle", ad.title);
                        startActivity(intent);
                    }
                    adLayout.reportPendingEvent();
                }
            }
        });

        // Measures the ad exposure now that the ad is visible.
        updateAdLayout();

    }

    /**
     * Offers only share type 3. Choosing it saves the slip as a notebook entry with category -1
     * instead of sending it anywhere.
     */
    private void setupShareListener() {
        int[] types = new int[]{3};
        ShareResources.ItemClickListener listener = new ShareResources.ItemClickListener() {

            @Override
            public void onItemClick(View view, int type) {
                if (type == 3) {
                    buildNoteBook(-1);
                }
            }
        };
        shareHelper.showShareTypes(types, listener);
    }

    /**
     * Single path for every unlock route: purchase, reward video and promotion. Setting
     * canShowCoin false makes fillResultText take its full-reading branch, and saving status 1
     * persists the unlock for this slip.
     */
    private void unlockResult() {
        ViewUtils.showToast(this, 2131756051);
        loadNativeAd();
        fortuneResult.status = 1;
        canShowCoin = false;
        CalendarDatabase.getInstance(this).saveWongTaiSin(fortuneResult);

        fillResultText();

        AdEventLogger.logEventDetailed("view", -1515L, 2, 0, "", "");
    }

    /**
     * Posting to actionButton waits until the button is laid out, so getLocationInWindow and
     * getWidth below return real values.
     */
    private void showPopupDelayed() {
        actionButton.post(() -> showPopup());
    }

    private void showPopup() {
        try {
            int[] loc = new int[2];
            actionButton.getLocationInWindow(loc);
            int width = actionButton.getWidth();
            // The popup is centered over the button. For example, a button at x=100 with width 200
            // and a popup 160 wide gives popHalfWidth 80 and x = 100 + 100 - 80 = 120.
            int popHalfWidth = getResources().getDimensionPixelSize(2131165408) / 2;
            int x = loc[0] + width / 2 - popHalfWidth;
            // Places the popup one button height above the button's top, 5 pixels higher still.
            int y = loc[1] - actionButton.getHeight() - 5;
            // Any exception from showing the popup is caught and logged, so a popup failure does
            // not stop the activity.
            popupWindow.showAtLocation(actionButton, Gravity.NO_GRAVITY, x, y);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread in the flag-holder event. When the promotion
     * window is open for a non-VIP user, it treats the user as VIP and unlocks the result.
     */
    private void checkUnlockState() {
        if (!isVipUser && FortuneManager.getInstance().isPromotionWindowOpen()) {
            isVipUser = true;
            unlockResult();
        } else {
            isVipUser = false;
        }
    }

    /**
     * Request code 258 must match the check in onActivityResult, which unlocks the result only
     * when the reward is verified.
     */
    private void showRewardVideo() {
        if (adItem != null) {
            // 激励视频
            RewardVideoActivity.launch(this, adItem.actionUrl, 258);
        }
    }

    /**
     * Does nothing until product detail has loaded, because item_id comes from it.
     */
    private void purchaseProduct() {
        if (productDetail == null) {
            return;
        }

        if (dataLoader == null) {
            dataLoader = new DreamRepository();
        }

        dataLoader.purchaseItem(productDetail.item_id, new BaseCallbacks.NoOpListener() {

            @Override
            public void onError(Object result) {
                // Status 1000 with order status 4 unlocks the result. Status 1000 with any other
                // order shows an order-failed toast. Status 4001 reloads the product with the
                // recharge alert. Any other status does nothing.
                PayOrderBean response = (PayOrderBean) result;
                if (response != null) {
                    if (response.status == 1000) {
                        PayOrderBean.Order order = response.data.order;
                        if (order != null && order.status == 4) {
                            unlockResult();
                        } else {
                            ViewUtils.showToast(ResultActivity.this, "下单失败");
                        }
                    } else if (response.status == 4001) {
                        loadProductDetail(true);
                    }
                }
            }

            @Override
            public void onCancel(Object info) {
                String message;
                // A String payload is shown as given. Otherwise one of two string resources is
                // chosen, depending on whether the network is available.
                if (info instanceof String) {
                    message = (String) info;
                } else if (NetworkManager.isNetworkAvailable(ApplicationManager.appContext)) {
                    message = getString(2131756314);
                } else {
                    message = getString(2131755417);
                }
                ViewUtils.showToast(ResultActivity.this, message);
            }
        });
    }


    /**
     * The isShutdown check avoids the RejectedExecutionException that execute throws once
     * onDestroy has shut the executor down. A product callback that arrives late then simply does
     * nothing.
     */
    private void loadFortuneData() {
        if (executor instanceof ExecutorService && ((ExecutorService) executor).isShutdown()) {
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String data = peacockManager.getCommonADJSONData(ApplicationManager.appContext,
                        54, "toutiao");

                // This can only raise canShowCoin: any non-blank ad data makes the reading
                // lockable, even when the product detail said otherwise.
                if (!canShowCoin) {
                    canShowCoin = !StringUtils.isBlank(data);
                }

                // 解析广告数据
                if (!StringUtils.isBlank(data)) {
                    AdItemList adList = AdItemList.parseAdList(data, AppSettings.getInstance(context));
                    if (adList != null && adList.items != null && !adList.items.isEmpty()) {
                        adItem = adList.items.get(0);
                    }
                }

                // Replaces the shared fortuneResult from this background thread, before message
                // 100 triggers fillResultText.
                fortuneResult = CalendarDatabase.getInstance(context).getWongTaiSinRecord(qianId);

                //从数据库中获取签文详情
                AlmanacDatabase dbHelper = AlmanacDatabase.getInstance(context);
                // Columns 2 to 16 of the slip row map to id, name, subtitle, content, the imageUrl
                // field and the ten item texts, in that order.
                Cursor c = dbHelper.queryFortuneSlip("" + qianId);
                if (c != null && c.moveToFirst()) {
                    fortuneSlip.id = c.getString(2);
                    fortuneSlip.slipName = c.getString(3);   //标题
                    fortuneSlip.subtitle = c.getString(4);   //签题
                    fortuneSlip.content = c.getString(5);      //签词
                    fortuneSlip.imageUrl = c.getString(6);   //签文背景
                    fortuneSlip.items[0] = c.getString(7);      //流年
                    fortuneSlip.items[1] = c.getString(8);   //事业
                    fortuneSlip.items[2] = c.getString(9);   //财富
                    fortuneSlip.items[3] = c.getString(10);      //自身
                    fortuneSlip.items[4] = c.getString(11);      //家庭
                    fortuneSlip.items[5] = c.getString(12);   //姻缘
                    fortuneSlip.items[6] = c.getString(13);   //移居
                    fortuneSlip.items[7] = c.getString(14);      //命运
                    fortuneSlip.items[8] = c.getString(15);   //健康
                    fortuneSlip.items[9] = c.getString(16);   //友谊

                    // The cursor is closed on both branches. Message 100 is sent only when a row
                    // was found, so a missing slip leaves the result text unset.
                    c.close();
                    // level simply mirrors qianId, the number the slip was queried by.
                    fortuneSlip.level = qianId;
                    handler.sendEmptyMessage(100);
                } else if (c != null) {
                    c.close();
                }
            }
        });
    }

    /**
     * Start and notify time are both the current moment, so the entry reminds on the day it is
     * saved. The note body uses <br> markup and prints all ten items.
     */
    private void buildNoteBook(int cat) {
        EcalendarTableNoteBook notebook = new EcalendarTableNoteBook();
        Calendar c = Calendar.getInstance();

        notebook.categoryId = cat;

        notebook.startYear = c.get(Calendar.YEAR);
        notebook.startMonth = c.get(Calendar.MONTH) + 1;
        notebook.startDay = c.get(Calendar.DAY_OF_MONTH);
        notebook.startHour = c.get(Calendar.HOUR_OF_DAY);
        notebook.startMinute = c.get(Calendar.MINUTE);

        //保存的是要提醒的日期，目前为提醒当天
        notebook.notifyYear = notebook.startYear;
        notebook.notifyMonth = notebook.startMonth;
        notebook.notifyDay = notebook.startDay;
        notebook.notifyHour = notebook.startHour;
        notebook.notifyMinute = notebook.startMinute;

        notebook.time = c.getTimeInMillis();
        notebook.createTime = System.currentTimeMillis();
        notebook.subCatId = 0;

        //笔记本标题（签题）
        notebook.title = TextUtils.isEmpty(fortuneSlip.subtitle) ? "" : fortuneSlip.subtitle;

        notebook.note = "黄大仙灵签  第" + fortuneSlip.id + " " + lunarDate + "<br><br>" +
                "第" + fortuneSlip.id + " " + fortuneSlip.slipName + "签" +
                "<br><br>签题：" + fortuneSlip.subtitle +
                "<br>签词：" + fortuneSlip.content +
                "<br>签文背景：" + fortuneSlip.imageUrl +
                "<br>流年：" + fortuneSlip.items[0] +
                "<br>事业：" + fortuneSlip.items[1] +
                "<br>财富：" + fortuneSlip.items[2] +
                "<br>自身：" + fortuneSlip.items[3] +
                "<br>家庭：" + fortuneSlip.items[4] +
                "<br>姻缘：" + fortuneSlip.items[5] +
                "<br>移居：" + fortuneSlip.items[6] +
                "<br>命运：" + fortuneSlip.items[7] +
                "<br>健康：" + fortuneSlip.items[8] +
                "<br>友谊：" + fortuneSlip.items[9];

        // The note is handed to saveNoteBook, which sets its type, data and tag before inserting
        // it.
        saveNoteBook(notebook);
    }

    /**
     * The share dialog is created once and reused. Text and URL are set again on each call, so
     * they reflect the slip loaded at that moment.
     */
    private void shareResult() {
        if (shareHelper == null) {
            shareHelper = new ShareDialog(this);
            shareHelper.setEventTarget("share", -15121L, 2);
        }

        // The screenshot is scheduled 100 ms later instead of being taken inline.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ScreenshotHelper.captureActivity(ResultActivity.this);
            }
        }, 100);

        StringBuilder sb = new StringBuilder("黄大仙灵签  第" + fortuneSlip.id +
                " " + fortuneSlip.slipName + "签" + "\n");

        sb.append("签题" + fortuneSlip.subtitle + "\n");
        sb.append("签词" + fortuneSlip.content);

        shareHelper.setShareContent(getString(2131755899),
                sb.toString(), "http://static.share-assets.example/apps/imgs/futureshare.png", buildShareUrl());
        shareHelper.setShareSource(getString(2131755899));

        // The listener must be set before show() so the save-to-note option is in place when the
        // dialog opens.
        setupShareListener();

        shareHelper.show();
    }

    /**
     * 更新操作按钮状态
     *
     * @param unlocked 是否已解锁
     */
    private void updateActionButton(boolean unlocked) {
        // When there is no coin gate or the user is VIP, the result is never locked: the popup is
        // closed and sharing is offered.
        if (!canShowCoin || isVipUser) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            actionButton.setText(2131756739);
            shareButton.setVisibility(View.VISIBLE);

            return;
        }

        // An unlocked result also clears canShowCoin, so later checks in fillResultText and
        // onClick treat it as open.
        if (unlocked) {
            // 解锁
            canShowCoin = false;

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            actionButton.setText(2131756739);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // 隐藏分享按钮
            shareButton.setVisibility(View.INVISIBLE);

            // When the product shows coins, the label is formatted with fortune_coin_price;
            // otherwise the plain unlock label is used.
            if (productDetail != null && productDetail.isShowFortuneCoin()) {
                actionButton.setText(String.format(getResources().
                        getString(2131756421), productDetail.fortune_coin_price));
            } else {
                actionButton.setText(2131756050);
            }

            // The popup is built once at the dimension width that showPopup also uses to center
            // it.
            if (popupWindow == null) {
                View view = LayoutInflater.from(this).inflate(2131493863, null, false);
                int width = getResources().getDimensionPixelSize(2131165408);
                popupWindow = new PopupWindow(view, width,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popupWindow.setOutsideTouchable(false);
            }

            // The popup is shown 500 ms later through delayedHandler, then posted again to wait
            // for layout, so repeated locked updates do not stack popups.
            if (!popupWindow.isShowing()) {
                delayedHandler.postDelayed(() -> showPopupDelayed(), 500L);
            }
        }
    }

    /**
     * The width is the screen width minus 46 dp and the height is StoragePaths.maxCount minus 50
     * dp; both go to the ad layout's exposure check. The banner items are resized at the same
     * time.
     */
    private void updateAdLayout() {
        int imgWidth = ViewUtils.getScreenWidth(context) - ViewUtils.dip2px(context, 46);
        int imgHeight = StoragePaths.maxCount - ViewUtils.dip2px(context, 50);
        adLayout.onExposureChanged(imgWidth, imgHeight);
        bannerAdView.adjustItemSizes();
    }

    /**
     * Always writes the name, number, date, subtitle and content. The rest of the reading is
     * written only when the user is VIP, there is no coin gate, or the saved result is valid;
     * otherwise the lock layout covers it and the method returns early.
     */
    private void fillResultText() {
        signNameView.setText(fortuneSlip.slipName + "签");
        numberView.setText(getString(2131756502, fortuneSlip.id));
        lunarView.setText(lunarDate);

        // Clearing first makes repeated calls, such as from unlockResult after message 100,
        // rebuild the text instead of appending to it.
        contentView2.setText("");
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">签题：</font>"));
        contentView2.append("\n");
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">" + fortuneSlip.subtitle + " </font>"));
        contentView2.append("\n");
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">签词：</font>"));
        contentView2.append("\n");
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">" + fortuneSlip.content + " </font>"));

        contentView2.append("\n");
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">签解：</font>"));
        contentView2.append("\n" + fortuneSlip.imageUrl);

        // The button state is set before the branch below, so a locked result still gets its price
        // label and popup.
        updateActionButton(fortuneResult.isValid());

        if (isVipUser || !canShowCoin || fortuneResult.isValid()) {
            contentView2.append("\n");
            lockLayout.setVisibility(View.GONE);
            loadNativeAd();
        } else {
            // The lock layout stays visible until unlockResult or a valid record calls this method
            // again.
            lockLayout.setVisibility(View.VISIBLE);
            return;
        }

        // 穿插事业预示
        if (selectStatus != null && selectStatus[0]) {
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">事业：</font>"));
            contentView2.append("\n");
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">" + fortuneSlip.items[1] + " </font>"));
            contentView2.append("\n");
        }

        // 穿插财富预示
        if (selectStatus != null && selectStatus[3]) {
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">财富：</font>"));
            contentView2.append("\n");
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">" + fortuneSlip.items[2] + " </font>"));
            contentView2.append("\n");
        }

        // 穿插姻缘预示
        if (selectStatus != null && selectStatus[1]) {
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">姻缘：</font>"));
            contentView2.append("\n");
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">" + fortuneSlip.items[5] + " </font>"));
            contentView2.append("\n");
        }

        // 穿插健康预示
        if (selectStatus != null && selectStatus[2]) {
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">健康：</font>"));
            contentView2.append("\n");
            contentView2.append(Html.fromHtml("<font color=\"#d22c2c\">" + fortuneSlip.items[8] + " </font>"));
            contentView2.append("\n");
        }

        // Topics the user picked above are printed first in red and skipped in the regular list.
        // For example, selectStatus {true, false, false, true} shows career and wealth first, then
        // the list without them.
        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">流年：</font>"));
        contentView2.append("\n" + fortuneSlip.items[0] + "\n");

        if (selectStatus == null || !selectStatus[0]) {
            contentView2.append(Html.fromHtml("<font color=\"#a9692d\">事业：</font>"));
            contentView2.append("\n" + fortuneSlip.items[1] + "\n");
        }

        if (selectStatus == null || !selectStatus[3]) {
            contentView2.append(Html.fromHtml("<font color=\"#a9692d\">财富：</font>"));
            contentView2.append("\n" + fortuneSlip.items[2] + "\n");
        }

        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">自身：</font>"));
        contentView2.append("\n" + fortuneSlip.items[3] + "\n");

        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">家庭：</font>"));
        contentView2.append("\n" + fortuneSlip.items[4] + "\n");

        if (selectStatus == null || !selectStatus[1]) {
            contentView2.append(Html.fromHtml("<font color=\"#a9692d\">姻缘：</font>"));
            contentView2.append("\n" + fortuneSlip.items[5] + "\n");
        }

        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">移居：</font>"));
        contentView2.append("\n" + fortuneSlip.items[6] + "\n");

        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">命运：</font>"));
        contentView2.append("\n" + fortuneSlip.items[7] + "\n");

        if (selectStatus == null || !selectStatus[2]) {
            contentView2.append(Html.fromHtml("<font color=\"#a9692d\">健康：</font>"));
            contentView2.append("\n" + fortuneSlip.items[8] + "\n");
        }

        contentView2.append(Html.fromHtml("<font color=\"#a9692d\">友谊：</font>"));
        contentView2.append("\n" + fortuneSlip.items[9] + "\n");
    }

    /**
     * Called from onCreate after needShare is read. showCommonAd must come after the ad views,
     * fortuneTextView and bannerAdView are found, because it and updateAdLayout use them.
     */
    private void initViews() {

        setTheme((RelativeLayout) findViewById(2131298716));

        ETIconButtonTextView backView = (ETIconButtonTextView) findViewById(2131296871);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (ETIconButtonTextView) findViewById(2131296908);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResult();
            }
        });

        scrollView = (ETScrollView) findViewById(R.id.content);
        scrollView.setScrollViewListener(new ETScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // A check loop is already running while lastScrollY is non-zero, so further scroll
                // callbacks are ignored until it settles.
                if (lastScrollY != 0) {
                    return;
                }

                if (y != oldy) {
                    handler.sendEmptyMessage(200);
                }
            }
        });

        bannerAdView = (BannerAndItemPoffAdView) findViewById(2131302168);
        fortuneTextView = (TextView) findViewById(2131301023);
        fortuneTextView.setTextColor(StoragePaths.primaryColor);
        ViewUtils.applyButtonStyle(fortuneTextView);
        numberView = (TextView) findViewById(R.id.tv_qian_number);

        lunarView = (TextView) findViewById(R.id.qian_time);
        contentView2 = (TextView) findViewById(2131301133);
        adLayout = (ETADLayout) findViewById(R.id.et_ad);
        adImageView = (ETNetworkImageView) findViewById(2131298439);
        adImageView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        adTitleView = (TextView) findViewById(2131301025);
        adSubtitleView = (TextView) findViewById(2131301020);
        signNameView = (TextView) findViewById(R.id.qian);

        secondaryButton = (TextView) findViewById(R.id.tv_one_more);
        // Both buttons route to this activity's onClick, which tells them apart by view id.
        secondaryButton.setOnClickListener(this);
        actionButton = (TextView) findViewById(R.id.tv_share_qian);
        actionButton.setOnClickListener(this);

        // 根据来源设置按钮
        if (needShare == 1) {
            actionButton.setText(2131756739);
            secondaryButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setText(2131756112);
            secondaryButton.setVisibility(View.GONE);
        }

        // The lock layout starts in its XML state. fillResultText sets it to visible or gone once
        // data arrives.
        lockLayout = (RelativeLayout) findViewById(R.id.lock_layout);

        // 加载外链广告
        showCommonAd();

        // 主题适配
        ViewUtils.applyIconButtonTheme(backView, this);
        ViewUtils.applyIconButtonTheme(shareButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.title), this);
    }

    private void saveNoteBook(EcalendarTableNoteBook noteBook) {
        CalendarDatabase db = CalendarDatabase.getInstance(getApplicationContext());
        // lineType 5 is also passed to updateNotice below.
        noteBook.lineType = 5;
        // The note is stored with sync state 0 and tagged with the otherData marker.
        noteBook.syncState = 0;
        noteBook.data = noteBook.toJson4();
        noteBook.otherData = "huangdaxianqian";

        long insertId = db.insertEvent(noteBook);

        // insertEvent returns -1 on failure. In that case no notice is registered and no toast is
        // shown.
        if (insertId != -1) {
            noteBook.eventId = (int) insertId;
            NoticeManager.getInstance(getApplicationContext()).updateNotice(noteBook.eventId,
                    noteBook.flag, noteBook.lineType, noteBook.subCatId);

            ViewUtils.showToast(getApplicationContext(), "灵签保存到记录成功");
        }
    }

    /**
     * Message 100 comes from loadFortuneData once a slip row is loaded. Message 200 is the
     * scroll-settle check.
     */
    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            case 100:
                // 更新结果文案
                fillResultText();
                break;

            case 200:
                int scrollY = scrollView.getScrollY();
                // Scrolling counts as stopped when the offset has not changed between two checks
                // 500 ms apart. For example, 300 then 300 resets the flag and re-measures the ads,
                // while 300 then 450 stores 450 and checks again.
                if (scrollY == lastScrollY) {
                    lastScrollY = 0;
                    updateAdLayout();
                } else {
                    lastScrollY = scrollY;
                    handler.sendEmptyMessageDelayed(200, 500);
                }
                break;

            default:
                break;
        }
    }

    // 组装分享链接
    public String buildShareUrl() {
        // Appends gl=<today as yyyyMMdd>&id=<qianId> to a fixed base address.
        String url = "";
        String urlGl = "gl=" + df.format(Calendar.getInstance().getTime());
        String urlId = "&id=" + qianId;
        url = "http://yun.calendar-web.example/chouqian.html" + "?" + urlGl + urlId;
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result or a missing intent ends here, so the result stays locked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 258) {
            boolean rewardVerify = data.getBooleanExtra("extra_reward_verify", false);
            if (rewardVerify) {
                unlockResult();
            }
        }
    }

    /**
     * tv_share_qian has three roles. With needShare 1 and no lock, it opens QuestionAskActivity.
     * With needShare 1 and a lock, it buys the reading when coins are offered, or else plays the
     * reward video while the result is still not valid. With any other needShare, it starts a new
     * draw.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_qian:
                if (needShare == 1) {
                    if (isVipUser || !canShowCoin) {
                        AdEventLogger.logEvent("click", -1500L, 2);
                        QuestionAskActivity.start(this);

                        return;
                    }

                    AdEventLogger.logEvent("click", -15142L, 2);

                    if (productDetail != null && productDetail.isShowFortuneCoin()) {
                        purchaseProduct();
                    } else if (!fortuneResult.isValid()) {
                        showRewardVideo();
                    }
                } else {
                    Intent intent2 = new Intent(context, WongTaiSinActivity.class);
                    if (!TextUtils.isEmpty(title)) {
                        intent2.putExtra("title", title);
                    }
                    startActivity(intent2);
                }
                break;

            // Starts a new draw with fromType 1. The extra event is logged only while the result
            // is still locked.
            case R.id.tv_one_more:
                Intent intent2 = new Intent(context, WongTaiSinActivity.class);
                if (!TextUtils.isEmpty(title)) {
                    intent2.putExtra("title", title);
                }
                intent2.putExtra("fromType", 1);
                startActivity(intent2);

                AdEventLogger.logEvent("click", -15122L, 2);

                if (canShowCoin && !fortuneResult.isValid()) {
                    AdEventLogger.logEvent("click", -15141L, 2);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The return event is logged only when the activity was opened with isFromHome. Its id, mode
     * and position come from the same intent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (getIntent().getBooleanExtra("isFromHome", false)) {
            int md = getIntent().getIntExtra("md", 1);
            int cId = getIntent().getIntExtra("c_id", -1);
            String pos = getIntent().getStringExtra("pos");
            AdEventLogger.logEventDetailed("return",
                    cId, md, 0, TextUtils.isEmpty(pos) ? "" : pos, "");
        }

        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
        }

        // After shutdown, loadFortuneData returns at its isShutdown check instead of queuing new
        // work.
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    /**
     * POSTING mode delivers on the poster's thread. Reloading product detail from here ends in
     * loadFortuneData, whose work runs on the executor.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ReportConstants event) {
        loadProductDetail(false);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AnimFlagHolder flagHolder) {
        // POSTING may deliver off the main thread, so the unlock check, which updates views, is
        // moved to the UI thread.
        runOnUiThread(() -> checkUnlockState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -1512L, 2);
        if (secondaryButton.getVisibility() == View.VISIBLE) {
            AdEventLogger.logEvent("view", -15122L, 2);
        }
        if (actionButton.getVisibility() == View.VISIBLE && needShare == 1) {
            AdEventLogger.logEvent("view", -15123L, 2);
        }

        // Resumes after the first also refresh the ad layout here, on top of the call that runs on
        // every resume below.
        if (firstResume) {
            firstResume = false;
        } else {
            updateAdLayout();
        }

        updateAdLayout();

        // The locked-page view is logged only while coins are offered and the saved result is not
        // yet valid.
        if (canShowCoin && fortuneResult != null && !fortuneResult.isValid()) {
            AdEventLogger.logEvent("page_view", -1514L, 2);
        }
    }
}
