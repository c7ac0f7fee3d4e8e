/*
 * Builds and drives one scrolling calendar page: a list whose headers are a one-pixel spacer, an
 * optional pager header and a day-event list, followed by the cards of CalendarMainCardAdapter.
 * The constructor registers with EventBus, sizes the layout, builds the views and resets to today,
 * which queues a card-list request; day events load later through show, bindDate or animateTo. The
 * scroll listener and the WeakHandler's messages 4 and 5 share the scrolling, autoScrolling and
 * scrollState fields to lay out ad views and restore the selection after programmatic scrolls.
 * Card click events render a share view into a container, capture it as a bitmap, and the share
 * dialog then saves or shares that bitmap. onDestroy must run to unregister from EventBus and drop
 * pending handler work.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.zenrilia.calendar.google.CalendarCallback;
import cn.zenrilia.calendar.google.OuterListView;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardListBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.CalendarPagerView;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.ScreenshotHelper;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.permission.PermissionCallback;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarMainCardAdapter;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarAstroShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarFestivalShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarSunMoonShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard.calendarsharecard.CalendarTimeYiJiShareView;
import cn.zenrilia.calendar.google.module.calendar.component.widget.dialog.CalendarShareDialog;
import cn.zenrilia.calendar.google.data.holder.ArticleHolder;
import cn.zenrilia.calendar.google.data.holder.CushionStub;
import cn.zenrilia.calendar.google.data.holder.ExpiryFlag;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.card.model.CardEntry;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.feature.calendar.event.card.CardChangedEvent;
import cn.zenrilia.calendar.google.card.model.CardSlot;
import cn.zenrilia.calendar.google.card.loader.CardHost;
import cn.zenrilia.calendar.google.network.calendar.CalendarCardManager;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.mvp.fortune.view.ScreenshotConstants;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.placeholder.EmptyHolder;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.EventListView;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarPageView implements MessageHandler, CardHost {
    /**
     * Static, so every instance shares it; positionCardContainer is the only writer here, and the
     * last page to lay out ads decides the value for all pages.
     */
    public static int viewportHeight = 0;
    public static int scrollOffset = 0;
    private Activity activity;
    private CalendarCallback callback;
    private CalendarPagerView headerProvider;
    /**
     * Its notify methods set the changed flag first, so each notifyDataObservers call reaches the
     * observers.
     */
    private final CalendarPageView.ChangeNotifier changeNotifier = new ChangeNotifier();
    private View rootView;
    private EventListView headerView;
    /**
     * year, month and day hold the date currently shown; month is 1-based, matching currentMonth.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Today's date, captured once in initViews; resetToToday copies it into the shown date.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * True while the list reports a non-idle scroll state; isUserScrolling reads it to block
     * programmatic scrolls.
     */
    private boolean scrolling = false;
    /**
     * Status bar height plus 46dp in pixels, set in initDimensions; used as the ad-layout offset
     * in both scroll states.
     */
    private int topPadding = 0;
    private FrameLayout cardContainer;
    private OuterListView listView;
    private CalendarMainCardAdapter adapter;
    /**
     * Remembers the result of the last header check, so onRefresh fires only on the change from
     * visible to hidden.
     */
    private boolean headerVisible = true;
    /**
     * 320dp plus 28dp in pixels; added to topPadding for the ad offset when scrollState is 0.
     */
    private int contentHeight;
    private SettingsStore screenHelper;
    /**
     * Set only through setState; positionCardContainer handles 0 and 1, and any other value only
     * recycles cards.
     */
    private int scrollState = 0;
    private String shareTitle;
    private String sharePagePath;
    private int shareIconRes;
    /**
     * While false, the scroll listener ignores both callbacks; onWindowFocusChanged keeps it in
     * step with the window.
     */
    private boolean windowFocused = true;
    /**
     * Set just before each programmatic scroll and cleared by the next non-idle scroll-state
     * change.
     */
    private boolean autoScrolling = false;
    private ShareDialog shareHelper;
    /**
     * The latest captured share card; a new capture replaces it, and a failed capture leaves the
     * previous one in place.
     */
    private Bitmap shareBitmap;
    /**
     * Delivers messages and posted runnables to handlerMessage; onDestroy clears it.
     */
    private WeakHandler handler = new WeakHandler(this);
    private CalendarCardManager dataLoader;
    private CalendarShareDialog shareDialog;
    /**
     * setExpanded detaches this listener so its jump does not fire callbacks; message 5 and focus
     * changes attach it again.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll callback rechecks the header state, but with false, so no auto-scroll is
            // started from here.
            if (CalendarPageView.this.windowFocused) {
                CalendarPageView.this.updateHeaderVisibility(false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!CalendarPageView.this.windowFocused) {
                return;
            }
            // Bit 2 is the vertical nested-scroll axis; state changes are acted on only while no
            // vertical nested scroll is active.
            int nestedScrollAxes = CalendarPageView.this.listView.getNestedScrollAxes();
            if ((nestedScrollAxes & 2) == 0) {
                // State 0 is idle: ad views are laid out through message 4 once scrolling stops.
                if (scrollState == 0) {
                    CalendarPageView.this.handler.sendEmptyMessage(4);
                    CalendarPageView.this.scrolling = false;
                } else {
                    CalendarPageView.this.scrolling = true;
                    if (CalendarPageView.this.autoScrolling) {
                        CalendarPageView.this.autoScrolling = false;
                    }
                }
            }
        }
    };

    /**
     * Order matters: dimensions are needed by later layout passes, initViews creates listView, and
     * resetToToday posts onto listView, so it must come after initViews.
     */
    public CalendarPageView(Activity activity, CalendarCallback callback, CalendarPagerView headerProvider, FragmentManager
            fragmentManager) {
        this.activity = activity;
        this.callback = callback;
        this.headerProvider = headerProvider;
        EventBus.getDefault().register(this);
        this.initDimensions();
        this.initViews();
        this.resetToToday();
    }

    /**
     * Renders the festival card into cardContainer and sets the share title, page path and icon
     * used by shareCard. The container is cleared first so only this card is captured, and the
     * capture waits 100ms so the new view is measured and drawn before its drawing cache is read.
     */
    private void showFestivalCard(CalendarCardBean cardBean) {
        CalendarFestivalShareView cardView = new CalendarFestivalShareView(this.activity);
        cardView.setBindData(cardBean);
        this.shareTitle = this.activity.getString(2131755327);
        this.sharePagePath = "pages/festival/festival";
        this.shareIconRes = 2131232017;
        this.cardContainer.setVisibility(View.VISIBLE);
        this.cardContainer.removeAllViews();
        this.cardContainer.addView(cardView, new FrameLayout.LayoutParams(-1, -2));
        this.cardContainer.postDelayed(() -> {
            this.captureCardBitmap();
        }, 100L);
    }

    /**
     * An unsupported year shows a toast and keeps the previous date and events; otherwise the date
     * is stored before loading, so later calls to show reload the same day.
     */
    private void loadData(int year, int month, int day) {
        if (!ViewUtils.isYearSupported(year)) {
            ViewUtils.showToast(this.activity, 2131757426);
        } else {
            this.year = year;
            this.month = month;
            this.day = day;
            ApplicationManager.getInstance().loadDayEvents(this.year, this.month, this.day, false, new ApplicationManager.OnDayLoadedListener() {
                @Override
                public void onDayLoaded(DayEventList dayEventList, boolean cache) {
                    // Each delivery first rebuilds the header event list, then passes the same day
                    // data to the timeline card and refreshes the weather card when those cards
                    // exist.
                    CalendarPageView.this.updateTableData(dayEventList);
                    if (CalendarPageView.this.adapter != null) {
                        if (CalendarPageView.this.adapter.getLifeTimelineCard() != null) {
                            CalendarPageView.this.adapter.getLifeTimelineCard().onAlmanacUpdated(dayEventList);
                        }
                        if (CalendarPageView.this.adapter.getWeatherCard() != null) {
                            CalendarPageView.this.adapter.getWeatherCard().updateWeatherContent();
                        }
                    }
                }
            }, this.handler);
        }
    }

    /**
     * Reads the cached card JSON, drops every "dt_ad" entry and appends the local edit entry. A
     * blank, unparsable or empty cache returns an empty list with no edit entry. Example: cached
     * [festival, dt_ad, huangli] becomes [festival, huangli, local_edit].
     */
    private List<CalendarCardBean> loadCachedCards() {
        String json = AppSettings.getInstance(this.activity).getCalendarCardCache();
        if (!StringUtils.isBlank(json)) {
            CalendarCardListBean cardList = CalendarCardManager.parseCardList(json);
            if (cardList != null) {
                List<CalendarCardBean> cards = cardList.data;
                if (cards != null && !cards.isEmpty()) {
                    // Ads are gathered first and removed afterwards, since removing from cards
                    // inside the for-each loop would throw ConcurrentModificationException.
                    List<CalendarCardBean> adCards = new ArrayList();

                    for (CalendarCardBean card : cards) {
                        if (StringUtils.equalsContent(card.module_type, "dt_ad")) {
                            adCards.add(card);
                        }
                    }

                    if (!adCards.isEmpty()) {
                        cards.removeAll(adCards);
                    }

                    // the edit entry always closes the card list
                    CalendarCardBean lastEditCard = new CalendarCardBean();
                    lastEditCard.module_type = "local_edit";
                    cards.add(lastEditCard);
                    return cards;
                }
            }
        }

        return new ArrayList();
    }

    /**
     * Copies the container's drawing cache into a new RGB_565 bitmap of the container's measured
     * size, then frees the cache and hides the container. If no cache is produced, the container
     * stays visible and shareBitmap is unchanged; any throwable is only logged.
     */
    private void captureCardBitmap() {
        try {
            this.cardContainer.setDrawingCacheEnabled(true);
            this.cardContainer.buildDrawingCache();
            Bitmap cacheBitmap = this.cardContainer.getDrawingCache();
            if (cacheBitmap != null) {
                // A separate copy is needed because the drawing cache is destroyed a few lines
                // below.
                Bitmap shareBitmap = Bitmap.createBitmap(this.cardContainer.getMeasuredWidth(), this
                        .cardContainer.getMeasuredHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(shareBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(cacheBitmap, 0.0F, 0.0F, paint);
                this.cardContainer.destroyDrawingCache();
                this.cardContainer.removeAllViews();
                this.cardContainer.setVisibility(View.GONE);
                this.shareBitmap = shareBitmap;
            }
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Expects a List of cards; a null or empty result becomes a list holding only the local edit
     * entry, and a non-empty one gets that entry appended. A wrong type fails the cast, is logged,
     * and leaves the adapter as it was.
     */
    private void onCardsLoaded(Object cardList) {
        try {
            List<CalendarCardBean> cards = (List) cardList;
            if (cards != null && !cards.isEmpty()) {
                CalendarCardBean card = new CalendarCardBean();
                card.module_type = "local_edit";
                cards.add(card);
            } else {
                cards = new ArrayList();
                CalendarCardBean card = new CalendarCardBean();
                card.module_type = "local_edit";
                cards.add(card);
            }

            this.adapter.updateCardData(cards);
            // The header check runs 150ms later so it measures the list after the new cards have
            // been laid out.
            this.handler.postDelayed(() -> {
                this.updateHeaderState();
            }, 150L);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }

    }

    /**
     * Same render-then-capture flow as the festival card, with the huangli title, path and icon.
     */
    private void showHuangliCard(CalendarCardBean cardBean) {
        CalendarTimeYiJiShareView cardView = new CalendarTimeYiJiShareView(this.activity);
        cardView.setBindData(cardBean);
        this.shareTitle = this.activity.getString(2131755329);
        this.sharePagePath = "pages/huangli/huangli";
        this.shareIconRes = 2131232027;
        this.cardContainer.setVisibility(View.VISIBLE);
        this.cardContainer.removeAllViews();
        this.cardContainer.addView(cardView, new FrameLayout.LayoutParams(-1, -2));
        this.cardContainer.postDelayed(() -> {
            this.captureCardBitmap();
        }, 100L);
    }

    /**
     * Calls recycleCards on the main card scroll view when present; positionCardContainer runs it
     * after each ad layout pass.
     */
    private void refreshAdapterCard() {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().recycleCards();
        }
    }

    /**
     * Same flow as the festival card, but waits 200ms before capture instead of 100ms.
     */
    private void showHoroscopeCard(CalendarCardBean cardBean) {
        CalendarAstroShareView cardView = new CalendarAstroShareView(this.activity);
        cardView.setBindData(cardBean);
        this.shareTitle = this.activity.getString(2131755326);
        this.sharePagePath = "pages/horoscope/horoscope";
        this.shareIconRes = 2131232026;
        this.cardContainer.setVisibility(View.VISIBLE);
        this.cardContainer.removeAllViews();
        this.cardContainer.addView(cardView, new FrameLayout.LayoutParams(-1, -2));
        this.cardContainer.postDelayed(() -> {
            this.captureCardBitmap();
        }, 200L);
    }

    /**
     * Share type "8" saves the captured image after the storage permission is granted. Type "wx"
     * shares the stored title, page path and icon without any bitmap. Every other type needs
     * shareBitmap: it is written to the screenshot path and the share fires from the save
     * callback; with no bitmap nothing happens.
     */
    private void shareCard(String shareType) {
        if (StringUtils.equalsContent(shareType, String.valueOf(8))) {
            PermissionUtils.requestPermissions(this.activity, new PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    super.onResult(granted);
                    if (granted) {
                        CalendarPageView.this.requestSaveImage();
                    } else {
                        ViewUtils.showToast(CalendarPageView.this.activity,
                                CalendarPageView.this.activity.getString
                                        (2131756608));
                    }
                }
            }, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            // Created once and dismissed right away; it is only used to configure and prepare the
            // share, not shown here.
            if (this.shareHelper == null) {
                this.shareHelper = new ShareDialog(this.activity);
                this.shareHelper.setLifeCircleMode(false);
                this.shareHelper.dismiss();
            }

            if (StringUtils.equalsContent("wx", shareType)) {
                this.shareHelper.setShareSource(this.shareTitle);
                this.shareHelper.markWeChatDisabled();
                this.shareHelper.setShareIconUrl("gh_placeholder");
                this.shareHelper.setShareMode(this.shareIconRes);
                this.shareHelper.setShareChannel(this.shareTitle);
                this.shareHelper.setShareDescription(this.sharePagePath);
                this.shareHelper.prepare();
                ShareDialog.shareController.shareTo(shareType);
            } else if (this.shareBitmap != null) {
                this.shareHelper.markAllShareTypesEnabled();
                String savePath = ScreenshotConstants.SCREENSHOT_PATH;
                this.shareHelper.setShareContent("", "", savePath, "");
                this.shareHelper.prepare();
                ScreenshotHelper.saveBitmapWithCallback(this.shareBitmap, savePath, (file) -> {
                    ShareDialog.shareController.shareTo(shareType);
                });
            }
        }

    }

    /**
     * Unlike the other cards, the share title comes from the rendered view's module name rather
     * than a string resource.
     */
    private void showSunMoonCard(CalendarCardBean cardBean) {
        CalendarSunMoonShareView cardView = new CalendarSunMoonShareView(this.activity);
        cardView.bindData(cardBean);
        this.shareTitle = cardView.getCardModuleName();
        this.sharePagePath = "pages/index/index";
        this.shareIconRes = 2131232092;
        this.cardContainer.setVisibility(View.VISIBLE);
        this.cardContainer.removeAllViews();
        this.cardContainer.addView(cardView, new FrameLayout.LayoutParams(-1, -2));
        this.cardContainer.postDelayed(() -> {
            this.captureCardBitmap();
        }, 100L);
    }

    /**
     * Posting defers the card-list request until the list's queue runs, after the constructor has
     * returned.
     */
    private void resetToToday() {
        this.year = this.currentYear;
        this.month = this.currentMonth;
        this.day = this.currentDay;
        this.listView.post(() -> {
            this.registerDataObserver();
        });
    }

    private void initDimensions() {
        this.screenHelper = SettingsStore.getInstance(this.activity);
        // Example at density 3 with a 72px status bar: 72 + 138 = 210px. contentHeight at the same
        // density is 960 + 84 = 1044px.
        this.topPadding = ViewUtils.getStatusBarHeight(this.activity) + ViewUtils.dip2px(this.activity, 46.0F);
        this.contentHeight = ViewUtils.dip2px(this.activity, 320.0F) + ViewUtils.dip2px(this.activity, 28.0F);
    }

    private void updateHeaderState() {
        this.updateHeaderVisibility(false);
    }

    /**
     * Runs through hide; refreshes the time card and resumes timeline ads, each only when its card
     * exists.
     */
    private void refreshAdapterState() {
        if (this.adapter != null) {
            if (this.adapter.getMainCardScrollview() != null) {
                this.adapter.getMainCardScrollview().refreshTimeYiJiCard();
            }

            if (this.adapter.getLifeTimelineCard() != null) {
                this.adapter.getLifeTimelineCard().resumeAds();
            }
        }

    }

    private void showSaveSuccessToast() {
        ViewUtils.showToast(this.activity, 2131756624);
    }

    private void showSaveFailToast() {
        ViewUtils.showToast(this.activity, 2131756623);
    }

    /**
     * Runs on a background thread through requestSaveImage. DCIM/Camera is used when it exists or
     * can be created; otherwise Pictures is used, even if creating that folder also fails. A saved
     * file is announced to the media scanner, and the result toast is posted to the UI thread.
     */
    private void saveCardImage() {
        try {
            String savePath;
            File cameraDir = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
            if (!cameraDir.exists()) {
                if (cameraDir.mkdirs()) {
                    savePath = cameraDir.getAbsolutePath();
                } else {
                    File picturesDir = new File(Environment.getExternalStorageDirectory() + "/Pictures");
                    if (!picturesDir.exists()) {
                        picturesDir.mkdirs();
                    }

                    savePath = picturesDir.getAbsolutePath();
                }
            } else {
                savePath = cameraDir.getAbsolutePath();
            }

            String resultPath = ViewUtils.saveBitmap(savePath, this.shareBitmap);
            if (!TextUtils.isEmpty(resultPath)) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                Uri uri = Uri.fromFile(new File(resultPath));
                intent.setData(uri);
                this.activity.sendBroadcast(intent);
            }

            this.activity.runOnUiThread(() -> {
                if (TextUtils.isEmpty(resultPath)) {
                    this.showSaveFailToast();
                } else {
                    this.showSaveSuccessToast();
                }
            });
        } catch (Exception e) {
            Logger.e(e.getMessage());
            this.activity.runOnUiThread(() -> {
                this.showSaveFailToast();
            });
        }

    }

    /**
     * Header order is spacer, pager header when given, then the day-event list; adapter rows
     * follow them, which smoothScrollToCard relies on when computing its target index.
     */
    private void initViews() {
        this.dataLoader = new CalendarCardManager();
        Calendar calendar = Calendar.getInstance();
        this.currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep months 1 to 12 like loadData's
        // argument.
        this.currentMonth = calendar.get(Calendar.MONTH) + 1;
        this.currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        this.rootView = this.activity.getLayoutInflater().inflate(2131493595, null);
        this.listView = (OuterListView) this.rootView.findViewById(2131298884);
        this.cardContainer = (FrameLayout) this.rootView.findViewById(2131300324);
        TextView spacerView = new TextView(this.activity);
        spacerView.setHeight(1);
        this.listView.addHeaderView(spacerView);
        if (this.headerProvider != null) {
            this.listView.addHeaderView(this.headerProvider.getRootView());
        }

        int styleType = AlmanacApi.getCalendarMode();
        this.headerView = new EventListView(this.activity);
        this.listView.addHeaderView(this.headerView);
        // The event list stays hidden until updateTableData first fills it.
        this.headerView.setVisibility(View.GONE);
        // fall back to the cached card list until the network result arrives
        if (FortuneManager.getInstance().getCards() == null) {
            // The card list is kept on the FortuneManager singleton; the adapter is built from
            // whatever that singleton returns.
            FortuneManager.getInstance().setCards(this.loadCachedCards());
        }

        this.adapter = new CalendarMainCardAdapter(this.activity, FortuneManager.getInstance().getCards(), styleType);
        this.listView.setAdapter(this.adapter);
        // Scroll direction is forwarded to the callback as a page change, when a callback is set.
        this.listView.setOnUpDownScrollListener(new ETBaseListView.OnUpDownScrollListener() {
            @Override
            public void onScrollDirection(int direction) {
                if (CalendarPageView.this.callback != null) {
                    CalendarPageView.this.callback.onPageChanged(direction);
                }
            }
        });
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setScrollingCacheEnabled(false);
        this.listView.setAnimationCacheEnabled(false);
    }

    /**
     * Requests the card list; the listener's onError hook receives the result object and hands it
     * to onCardsLoaded. Called from resetToToday, setRefreshing and the CardSlot event.
     */
    private void registerDataObserver() {
        this.dataLoader.requestCardList(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object o) {
                CalendarPageView.this.onCardsLoaded(o);
            }
        });
    }

    /**
     * Copies the day's events, skipping null entries and sub-categories 998, 999 and 996, into the
     * header list and makes it visible. The lock is the class object, so all instances serialize
     * here. A null event list throws inside the try and is only logged.
     */
    private void updateTableData(DayEventList dayEventList) {
        try {
            synchronized (CalendarPageView.class) {
                ArrayList<EcalendarTableDataBean> allEvents = dayEventList.eventList;
                ArrayList<EcalendarTableDataBean> filteredEvents = new ArrayList();

                for (int i = 0; i < allEvents.size(); ++i) {
                    EcalendarTableDataBean event = (EcalendarTableDataBean) allEvents.get(i);
                    if (event != null) {
                        int catId = event.subCatId;
                        if (catId != 998 && catId != 999 && catId != 996) {
                            filteredEvents.add(event);
                        }
                    }
                }

                if (this.headerView != null) {
                    this.headerView.setDataToView(filteredEvents);
                    this.headerView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    /**
     * Threshold is the smaller of minCount/2 and half of (maxCount minus status bar minus 96dp).
     * Example: minCount 1080, maxCount 2340, status bar 72, 96dp as 288 gives min(540, 990) = 540,
     * so a last-item location from 1 to 539 snaps to the cards.
     */
    private void checkAutoScroll() {
        int position = this.listView.getLastItemLocationOnScreen();
        int headerTopOffset = Math.min(StoragePaths.minCount * 8 / 16, (StoragePaths.maxCount - ViewUtils
                .getStatusBarHeight(this.activity) - ViewUtils.dip2px(this.activity, 96.0F)) / 2);
        if (position > 0 && position < headerTopOffset) {
            this.smoothScrollToCard();
        }

    }

    /**
     * A zero location counts as hidden. onRefresh fires only when the state changes from visible
     * to hidden, while onLoadStart fires on every call that sees a nonzero location.
     */
    private void updateHeaderVisibility(boolean checkScroll) {
        int lastItemLocation = this.listView.getLastItemLocationOnScreen();
        if (lastItemLocation == 0) {
            if (this.headerVisible && this.callback != null) {
                this.callback.onRefresh();
            }

            this.headerVisible = false;
        } else {
            if (this.callback != null) {
                this.callback.onLoadStart();
            }

            this.headerVisible = true;
        }

        if (checkScroll) {
            this.checkAutoScroll();
        }

    }

    /**
     * Sets the shared offsets for ad layout according to scrollState. State 0 uses topPadding plus
     * contentHeight and returns early, skipping ad layout and card recycling, when the settings
     * version code is 1. State 1 uses topPadding alone. Example: 210 + 1044 gives an offset of
     * 1254 in state 0.
     */
    private void positionCardContainer() {
        try {
            if (this.scrollState == 0) {
                scrollOffset = this.topPadding + this.contentHeight;
                viewportHeight = StoragePaths.maxCount - ViewUtils.dip2px(this.activity, 50.0F);
                if (this.screenHelper.getVersionCode() == 1) {
                    return;
                }

                AdLayoutHelper.updateAllAdViews(this.listView, scrollOffset, viewportHeight);
                if (this.adapter.getLifeTimelineCard() != null) {
                    this.adapter.getLifeTimelineCard().exposeAds();
                }
            } else if (this.scrollState == 1) {
                scrollOffset = this.topPadding;
                viewportHeight = StoragePaths.maxCount - ViewUtils.dip2px(this.activity, 50.0F);
                AdLayoutHelper.updateAllAdViews(this.listView, scrollOffset, viewportHeight);
                if (this.adapter.getLifeTimelineCard() != null) {
                    this.adapter.getLifeTimelineCard().exposeAds();
                }
            }

            this.refreshAdapterCard();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skipped when the activity is null or finishing, so no file write or toast starts for a
     * closing screen.
     */
    private void requestSaveImage() {
        if (this.activity != null && !this.activity.isFinishing()) {
            ApplicationManager.getInstance().executeBackground(() -> {
                this.saveCardImage();
            });
        }

    }

    /**
     * Duration is location * 500 / 120dp, clamped to 250..300ms. Example with 120dp as 360px:
     * location 300 gives 416, clamped to 300; location 100 gives 138, raised to 250. The target is
     * headers plus adapter count, one index past the last adapter row.
     */
    private void smoothScrollToCard() {
        if (this.listView != null && !this.isUserScrolling() && this.adapter != null) {
            int lastItemLocation = this.listView.getLastItemLocationOnScreen();
            int scrollDuration = lastItemLocation * 500 / ViewUtils.dip2px(this.activity, 120.0F);
            if (scrollDuration < 250) {
                scrollDuration = 250;
            } else if (scrollDuration > 300) {
                scrollDuration = 300;
            }

            int targetPosition = this.listView.getHeaderViewsCount() + this.adapter
                    .getCount();
            this.autoScrolling = true;
            this.listView.smoothScrollToPositionFromTop(targetPosition, 0, scrollDuration);
            // Message 5 fires when the smooth scroll should be done and sets the same position, so
            // the list ends exactly there; observers get false now and true then.
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = targetPosition;
            this.handler.sendMessageDelayed(msg, (long) scrollDuration);
            this.notifyDataObservers(false);
        }

    }

    @Override
    public void refresh() {
        // Forwards to the weather card only.
        if (this.adapter != null && this.adapter.getWeatherCard() != null) {
            this.adapter.getWeatherCard().refresh();
        }

    }

    @Override
    public void show() {
        // Reloads events for the stored date, whatever it currently is.
        this.loadData(this.year, this.month, this.day);
    }

    @Override
    public void hide() {
        // Posted to the list so the card refresh runs after the current frame's work.
        this.listView.post(() -> {
            this.refreshAdapterState();
        });
    }

    @Override
    public void setPosition(int position) {
        // The position goes both to the timeline card's city index and to the astro card.
        if (this.adapter != null) {
            if (this.adapter.getLifeTimelineCard() != null) {
                this.adapter.getLifeTimelineCard().setCityIndex(position);
            }

            if (this.adapter.getMainCardScrollview() != null) {
                this.adapter.getMainCardScrollview().updateAstroCard(position);
            }
        }

    }

    @Override
    public boolean isVisible() {
        // Position 0 is the spacer header, so this is true only while the list is scrolled to its
        // very top.
        return this.listView.getFirstVisiblePosition() == 0;
    }

    @Override
    public void setClickable(boolean canClick) {
        if (this.listView != null) {
            this.listView.setCanScroll(canClick);
        }

    }

    @Override
    public void setTheme(int scrollDelay) {
        // After the given delay the list jumps back to its first row.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CalendarPageView.this.listView.setSelection(0);
            }
        }, (long) scrollDelay);
    }

    @Override
    public void setState(int state, boolean immediate) {
        // With immediate, ad layout runs for the new state right away; otherwise it waits for the
        // next idle scroll.
        this.scrollState = state;
        if (immediate) {
            this.handler.sendEmptyMessage(4);
        }

    }

    @Override
    public void reset() {
    }

    @Override
    public void addObserver(Observer observer) {
        this.changeNotifier.addObserver(observer);
    }

    @Override
    public void bindDate(int year, int month, int day, boolean forceLoad) {
        // Skips the reload when the date is unchanged, unless forceLoad is set.
        if (forceLoad || day != this.day || month != this.month || year != this.year) {
            this.loadData(year, month, day);
        }

    }

    @Override
    public void setLoading(boolean enabled) {
        // Only a true argument releases ad cards; false does nothing.
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null && enabled) {
            this.adapter.getMainCardScrollview().releaseAdCards();
        }

    }

    @Override
    public void setCount(int count) {
        // The count is passed as calendar mode to both the timeline and weather cards.
        if (this.adapter != null) {
            if (this.adapter.getLifeTimelineCard() != null) {
                this.adapter.getLifeTimelineCard().setCalendarMode(count);
            }

            if (this.adapter.getWeatherCard() != null) {
                this.adapter.getWeatherCard().setCalendarMode(count);
            }
        }

    }

    @Override
    public void setExpanded(boolean expanded) {
        // Ignored while the user is scrolling. The listener is removed during the jump and
        // restored by message 5 after 200ms, which also selects row 0 and notifies observers with
        // true.
        if (!this.isUserScrolling()) {
            this.autoScrolling = true;
            this.listView.scrollTo(0, 0);
            this.listView.setOnScrollListener(null);
            Message msg = Message.obtain();
            msg.what = 5;
            msg.arg1 = 0;
            this.handler.sendMessageDelayed(msg, 200L);
        }
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) this.rootView;
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void collapse() {
    }

    @Override
    public void expand() {
        if (this.adapter != null && this.adapter.getWeatherCard() != null) {
            this.adapter.getWeatherCard().refreshFortuneGuide();
        }

    }

    @Override
    public void setTitle(String title) {
        if (this.adapter != null && this.adapter.getLifeTimelineCard() != null) {
            this.adapter.getLifeTimelineCard().setCurrentYiFilter(title);
        }

    }

    @Override
    public void startAnimation() {
        if (this.adapter != null && this.adapter.getLifeTimelineCard() != null) {
            this.adapter.getLifeTimelineCard().applyTheme();
        }

        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().refreshAllCards();
        }

        if (this.adapter != null && this.adapter.getWeatherCard() != null) {
            this.adapter.getWeatherCard().applyTheme();
        }

    }

    @Override
    public void setRefreshing(boolean isContextReady) {
        if (this.adapter != null && this.adapter.getLifeTimelineCard() != null) {
            this.adapter.getLifeTimelineCard().reloadAds(isContextReady);
        }

        this.registerDataObserver();
    }

    @Override
    public void animateTo(boolean immediate, int year, int month) {
        // Reloads the stored date, not the given one, and only when immediate or when year and
        // month match what is shown.
        if (immediate || (this.year == year && this.month == month)) {
            this.loadData(this.year, this.month, this.day);
        }

    }

    public boolean isUserScrolling() {
        // A zero location always counts as not scrolling, whatever the scrolling flag says.
        int lastItemLocation = this.listView.getLastItemLocationOnScreen();
        return lastItemLocation == 0 ? false : this.scrolling;
    }

    // 3: reload the day, 4: lay out ad views, 5: restore selection after a scroll
    @Override
    public void handlerMessage(Message msg) {
        // Case 3 reloads the day and replaces any pending message 4 with one 400ms later, so only
        // one ad layout stays queued. Case 5 needs no break as it is last.
        switch (msg.what) {
            case 3:
                this.show();
                if (this.handler.hasMessages(4)) {
                    this.handler.removeMessages(4);
                }

                this.handler.sendEmptyMessageDelayed(4, 400L);
                break;
            case 4:
                this.positionCardContainer();
                break;
            case 5:
                if (this.listView != null) {
                    this.listView.setSelection(msg.arg1);
                    this.listView.setOnScrollListener(this.scrollListener);
                    this.notifyDataObservers(true);
                }
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering stops event delivery to this page, and clearing the handler drops every
        // pending message and runnable it holds.
        EventBus.getDefault().unregister(this);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object) null);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(ItemCell config) {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().refreshDateReminder();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(ArticleHolder articleBean) {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().dispatchSignEvent(articleBean);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CushionStub bean) {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().refreshFestivalCard();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CardSlot bean) {
        this.registerDataObserver();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CardEntry clickEvent) {
        if (this.shareDialog == null) {
            this.shareDialog = new CalendarShareDialog(this.activity);
            this.shareDialog.setCallback(new CalendarShareDialog.ShareCallback() {
                @Override
                public void onShare(String shareId) {
                    CalendarPageView.this.shareCard(shareId);
                }
            });
        }

        this.shareDialog.show();

        int position = clickEvent.position;
        if (position == 1) {
            this.showSunMoonCard(clickEvent.bean);
        } else if (position == 2) {
            this.showFestivalCard(clickEvent.bean);
        } else if (position == 3) {
            this.showHuangliCard(clickEvent.bean);
        } else if (position == 4) {
            this.showHoroscopeCard(clickEvent.bean);
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CardChangedEvent config) {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().clearAdData();
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(CardLabel zodiacEvent) {
        if (this.adapter != null && this.adapter.getMainCardScrollview() != null) {
            this.adapter.getMainCardScrollview().updateTopicCount(zodiacEvent);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(EmptyHolder bean) {
        if (this.adapter != null) {
            if (this.adapter.getMainCardScrollview() != null) {
                this.adapter.getMainCardScrollview().refreshSunMoonCards();
            }

            if (this.adapter.getWeatherCard() != null) {
                this.adapter.getWeatherCard().updateWeatherContent();
            }
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ExpiryFlag cal) {
        if (cal != null) {
            this.show();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (this.listView != null) {
            this.windowFocused = hasFocus;
            this.listView.setOnScrollListener(this.scrollListener);
        }

    }

    /**
     * smoothScrollToCard passes false when it starts a scroll, and message 5 passes true once the
     * selection is restored.
     */
    public void notifyDataObservers(boolean refreshView) {
        this.changeNotifier.notifyObservers(refreshView);
    }

    /**
     * Observable delivers only when its changed flag is set, so both notify overrides set it
     * first; the base class clears it after delivery. Adding the same observer twice keeps one
     * copy.
     */
    private static class ChangeNotifier extends Observable {
        private ChangeNotifier() {
        }

        @Override
        public synchronized void addObserver(Observer o) {
            super.addObserver(o);
        }

        @Override
        public void notifyObservers() {
            this.setChanged();
            super.notifyObservers();
        }

        @Override
        public void notifyObservers(Object refreshView) {
            this.setChanged();
            super.notifyObservers(refreshView);
        }
    }
}
