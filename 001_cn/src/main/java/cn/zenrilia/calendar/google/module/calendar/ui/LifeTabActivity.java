/*
 * Shows one tab page of life cards under a header with today's date, weekday and lunar date.
 * initView builds a LifeMoreTagsPanel inside mLifeContent, then loadCachedCards reads the last
 * saved response for MainDataPagerView on a background Runnable. parseCards turns each card group
 * of style 9 into a ValueHolder in cardList. Results come back through the WeakHandler: message 2
 * hands cardList to the panel, and message 4, sent 2000 ms after a cache read, resizes the ad
 * views. A visit counter in AppSettings decides whether to offer the add-widget dialog, and each
 * resume logs a page view tagged with the tab_id extra.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.CalendarListFragment;
import cn.zenrilia.calendar.google.LifeMoreTagsPanel;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HistoryCacheManager;
import cn.zenrilia.calendar.google.manager.MessageHandler;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.WeakHandler;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.tools.life.AdLayoutHelper;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.AdGroup;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.notebook.ReminderUtils;

import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指定的tab页显示
 */
public class LifeTabActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView, MessageHandler {

    @BindView(R.id.mNlTitleTxt)
    TextView mNlTitleTxt;
    @BindView(R.id.mGlTitleTxt)
    TextView mGlTitleTxt;
    @BindView(R.id.mLifeContent)
    FrameLayout mLifeContent;

    @BindView(R.id.mLifeTabLayout)
    LinearLayout mLifeTabLayout;

    /**
     * Created with this activity as its MessageHandler. The background Runnable posts codes 2 and
     * 4 here, so handlerMessage, not the Runnable, applies the cards and resizes views.
     */
    private WeakHandler messageHandler;

    /**
     * Cleared and refilled by parseCards under its synchronized lock, and read by handlerMessage
     * when message 2 arrives.
     */
    private ArrayList<ValueHolder> cardList = new ArrayList<>();
    private LifeMoreTagsPanel tabAdapter;
    /**
     * Value of the tab_id extra; it is used only as the category in the resume log and stays null
     * when the extra is absent.
     */
    private String tabId;

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the toolbar button (through onViewClicked) go to
        // checkIs2MainAct instead of super.onBackPressed.
        checkIs2MainAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_tab);
        ButterKnife.bind(this);
        initView();
        checkAddWidgetPrompt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabAdapter != null) {
            tabAdapter.registerEventBus();
        }
    }

    private void initView() {

        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);

        setIsGestureViewEnable(false);
        if (StatusBarUtil.isKitKatOrLater()) {
            // Top padding equal to the status bar height keeps the header below the status bar on
            // KitKat and later.
            mLifeTabLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        }
        Intent Intent = getIntent();
        if (Intent != null) {
            tabId = Intent.getStringExtra("tab_id");
        }

        messageHandler = new WeakHandler(this);

        updateDateTitle();
        // Of the listener's callbacks, only onChildAttached does anything: when the item at
        // position 0 attaches, the ad views are resized. The others are left empty.
        tabAdapter = new LifeMoreTagsPanel(this, getSupportFragmentManager(), new CalendarListFragment.OnCalendarActionListener() {
            @Override
            public void onDateSelected(int position) {

            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolled(int dx) {

            }

            @Override
            public void onChildAttached(RecyclerView recyclerView, int position) {
                if (position == 0) {
                    adjustContentHeight();
                }
            }

            @Override
            public void onPageSelected(int pagePosition) {

            }

            @Override
            public void onPositionChanged(int pagePosition) {

            }
        }, 5);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the panel fills the width and takes its
        // own height.
        FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(-1, -2);
        mLifeContent.addView(tabAdapter.getView(), panelLayoutParams);

        // Loading is handed to a Runnable, so the cards reach the panel only when message 2 is
        // handled, not before selectFirstTab below.
        loadCachedCards();

        tabAdapter.selectFirstTab();
    }

    private void checkAddWidgetPrompt() {
        // The counter starts at 0 and grows on every creation, so the dialog appears only on the
        // second visit. The first run reads 0 and stores 1; the second reads 1, shows the dialog
        // and stores 2; later runs never match again.
        int newsTimes = AppSettings.getInstance(this).getIntByKey("enter_news_count", 0);
        if (newsTimes == 1) {
            AddAppWidgetDialog dialog = new AddAppWidgetDialog(this);
            dialog.setLocation("news");
            dialog.showSafely(this);
        }
        AppSettings.getInstance(this).setIntByKey("enter_news_count", newsTimes + 1);
    }

    private void loadCachedCards() {
        ApplicationManager.getInstance().executeBackground(new Runnable() {

            @Override
            public void run() {
                try {

                    String cachedData = "";
                    // The cached row holds the response text at column index 2. A null cursor or
                    // an empty result leaves cachedData empty, and nothing is parsed.
                    Cursor cursor = HistoryCacheManager.getInstance(LifeTabActivity.this).queryHistory("MainDataPagerView");

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            cachedData = cursor.getString(2);
                        }
                        cursor.close();
                    }
                    if (!TextUtils.isEmpty(cachedData)) {
                        // Cached data is parsed with isChange false, which is passed on to
                        // AdGroup.parse; the boolean result is ignored.
                        parseCards(cachedData, false);

                        // Message 4 runs adjustContentHeight 2000 ms after any non-empty cache
                        // read, whether or not parseCards accepted the data.
                        messageHandler.sendEmptyMessageDelayed(4, 2000L);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized so that two parses cannot interleave clearing and filling cardList. Returns
     * false when the cards array is missing or empty or when any exception is thrown, and true
     * otherwise, including when the status is not 1000 and nothing changes.
     */
    private synchronized boolean parseCards(String rs, boolean isChange) {
        try {
            JSONObject jsonObj = new JSONObject(rs);

            // cardList is cleared only after the status check passes, so a rejected response keeps
            // the previous cards.
            if (jsonObj.optInt("status") == 1000) {
                cardList.clear();
                JSONObject dataObj = jsonObj.optJSONObject("data");
                // A missing data object makes this call throw inside the try, which ends in the
                // false return.
                JSONArray cardObjArr = dataObj.optJSONArray("cards");
                int len = 0;
                if (cardObjArr != null) {
                    len = cardObjArr.length();
                }

                // An empty array returns after cardList was already cleared, leaving it empty, and
                // no message 2 is sent.
                if (len == 0) {
                    return false;
                }
                for (int i = 0; i < len; i++) {
                    JSONObject cardObj = cardObjArr.getJSONObject(i);
                    if (cardObj != null) {
                        ValueHolder cardHolder = new ValueHolder();
                        AdGroup cardGroup = new AdGroup();
                        cardGroup.parse(cardObj, isChange);
                        cardHolder.payload = cardGroup;

                        // Only style-9 groups produce entries, and from each only the first
                        // LifeCard is kept, in a holder with status 9; a group with no cards adds
                        // nothing. Example: groups with styles 9, 3 and 9, where the second 9 has
                        // an empty card list, yield one entry.
                        if (cardGroup.style == 9) {
                            ValueHolder tabHolder = new ValueHolder();
                            tabHolder.status = 9;

                            ArrayList<LifeCard> lifeCardArray = cardGroup.cards;
                            if (lifeCardArray != null && lifeCardArray.size() > 0) {
                                LifeCard topic = lifeCardArray.get(0);
                                tabHolder.payload = topic;

                                // The read count is updated from the local database before the
                                // holder is added, so the panel receives the stored value.
                                applyReadCount(topic);

                                cardList.add(tabHolder);
                            }
                        }
                    }
                }

                // Message 2 is sent only when at least one style-9 card was found.
                if (cardList != null && cardList.size() > 0) {
                    messageHandler.sendEmptyMessage(2);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @OnClick({R.id.toolBarBackLy})
    public void onViewClicked() {
        onBackPressed();
    }

    private void applyReadCount(LifeCard topic) {
        // itemId is turned into a string key; a stored count of 0 or less leaves the card's own
        // readCount untouched.
        int readCount = CalendarDatabase.getInstance(this).getReadCount(topic.itemId + "");
        if (readCount > 0) {
            topic.readCount = readCount;

        }
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {
            // Code 2 comes from parseCards; the panel gets the cards only if it exists and
            // cardList is non-empty.
            case 2:
                if (tabAdapter != null) {
                    if (cardList != null && cardList.size() > 0) {
                        tabAdapter.setTags(cardList);
                    }
                }
                break;
            // Code 4 comes from loadCachedCards 2000 ms after a cache read.
            case 4:
                adjustContentHeight();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // category holds tabId. Because org.json's put with a null value removes the key, the
            // logged JSON is {} when no tab_id was given.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", tabId);
            AdEventLogger.logEventDetailed("page_view", -1L, 28, 0, "", jsonObject.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void updateDateTitle() {
        try {
            Calendar instance = Calendar.getInstance();
            int year = instance.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 1 is added: January gives 0 + 1 = 1, the 1-based month
            // that getWeekdayName and calGongliToNongli receive.
            int month = instance.get(Calendar.MONTH)+1;
            int day = instance.get(Calendar.DAY_OF_MONTH);

            mGlTitleTxt.setText(getString(R.string.app_year_month_day_dot
                    , month
                    , day
                    , ReminderUtils.getWeekdayName(year, month, day, true)));
            CnNongLiManager vCnNongLiManager = new CnNongLiManager();
            // In the returned array, index 3 feeds cyclicalm for the year text, and index 6 equal
            // to 1 adds the leap marker. Indices 1 and 2 are a 1-based month m and day d, read as
            // lunarMonth[m - 1] and lunarDate[d - 1].
            long[] cnMonthValue = vCnNongLiManager.calGongliToNongli(year, month, day);
            StringBuffer buffer = new StringBuffer();
            buffer.append(vCnNongLiManager.cyclicalm((int) cnMonthValue[3]) + getString(R.string.str_year));
            buffer.append(" ");
            if ((int) cnMonthValue[6] == 1) {
                buffer.append(getString(R.string.str_rirun)); // 闰
            }
            buffer.append(CnNongLiManager.lunarMonth[(int) cnMonthValue[1] - 1] + CnNongLiManager.lunarDate[(int) cnMonthValue[2] - 1]); // 农历 月 日
            mNlTitleTxt.setText(buffer.toString());
        } catch (Exception e) {
            // Any failure, such as an index outside the lunar tables, leaves both title views
            // unchanged and is only logged.
            Logger.e(e.getMessage());
        }
    }

    private void adjustContentHeight() {
        try {
            // The limit is StoragePaths.maxCount minus 50 dp converted by dip2px. Example: with
            // maxCount 1800 and 50 dp equal to 150 px, ads are fitted between 0 and 1650.
            int actualMaxPx = StoragePaths.maxCount - ViewUtils.dip2px(this, 50.0F);
            AdLayoutHelper.updateAllAdViews(mLifeContent, 0, actualMaxPx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
