/*
 * Shows festival, solar-term and reminder entries as swipeable detail pages in a ViewPager, with
 * one FestivalDetailFragment per list position. onCreate reads the intent and builds noticeList
 * from the database, HolidayManager or CalendarHelper, then wires the views and fills the pager;
 * when there is more than one entry, the list is repeated and the pager starts in the middle copy.
 * The page listener keeps currentIndex, currentFragment and the like button in step with the
 * visible page, and the prev/next labels read titles from the same noticeList. One shared
 * WeVideoView, created on demand, is paused, resumed and released with the activity lifecycle, and
 * EventBus events are passed to every fragment. Back handling may show a WaitDialog first, and
 * opens ECalendar when no other activity is counted.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import app.support.StringUtils;
import app.core.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoControls;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.main.component.widget.AddAppWidgetDialog;
import cn.zenrilia.calendar.google.module.main.component.widget.dialog.WaitDialog;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.event.UserRecord;
import cn.zenrilia.calendar.google.tools.notice.NoticeComparator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FestivalDetailWebActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout rootLayout;
    /**
     * Entries backing the pager, indexed by pager position. After setupPager it may hold several
     * copies of the loaded entries, so positions and sizes refer to the repeated list.
     */
    private List<EcalendarNoticeLightBean> noticeList;
    private FestivalPagerAdapter pagerAdapter;
    private RelativeLayout navLayout;
    private TextView prevText;
    private TextView nextText;
    private ETIconButtonTextView backButton;
    private ETIconButtonTextView shareButton;
    private ETIconButtonTextView likeButton;
    private ViewPager viewPager;
    private EcalendarNoticeLightBean currentBean;
    private SettingsStore settingsStore;
    private FestivalDetailFragment currentFragment;
    /**
     * Set from the isComeRemind extra. It changes the back button icon and decides whether leaving
     * the page opens ECalendar.
     */
    private boolean fromRemind = false;
    /**
     * 1 for entries from the database or HolidayManager, 2 for entries built by CalendarHelper. It
     * picks how many times the list is repeated and is sent as "from" in the page_view log.
     */
    private int sourceType = 1;
    private TextView todayText;
    /**
     * Entry id from the intent, -10 when absent. Its sign and range choose the loading branch in
     * loadData, and the like handler uses it to decide where the like state is stored.
     */
    private int dataId;
    /**
     * Together with month and day, the reference date from the intent, with month 1-based;
     * sortNotices measures each entry's next occurrence from this date.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Pager position of the visible page. Once onPageSelected has run, this is an index into the
     * repeated list, not the unrepeated one.
     */
    private int currentIndex;
    private String festivalName;
    private String typeParam;
    private WeVideoView videoView;
    /**
     * Set when onPause pauses the video so that a second onPause does not pause it again; onResume
     * clears it.
     */
    private boolean videoPaused;

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Creates the video view on the first call and returns the same instance afterwards,
     * configured for feed playback with the festival source and orientation handling on. The
     * lifecycle methods only touch it once it exists.
     */
    public WeVideoView getVideoView() {
        if (videoView == null) {
            videoView = new WeVideoView(this);
            WeVideoControls controller = new WeVideoControls(this);
            videoView.setControls(controller);
            videoView.setEnableOrientation(true);
            videoView.setPlayType("feed");
            videoView.setPlaySource("festival");
        }
        return videoView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(2131492937);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        settingsStore = SettingsStore.getInstance(this);
        // Order matters: loadData needs the intent fields, and initViews ends in setupPager, which
        // needs the noticeList and sourceType set by loadData.
        readIntentExtras();
        loadData();
        initViews();
        // The badge is set 200 ms later; it reads appManager's activity count and the views set up
        // in initViews.
        rootLayout.postDelayed(this::updateTodayBadge, 200);
    }

    private void readIntentExtras() {
        // Defaults are today's date. Calendar.MONTH is zero-based, so the month default adds 1;
        // for example, March gives MONTH 2 and a default month of 3.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        Intent intent = getIntent();
        dataId = intent.getIntExtra("dataId", -10);
        year = intent.getIntExtra("year", currentYear);
        month = intent.getIntExtra("month", currentMonth + 1);
        day = intent.getIntExtra("date", currentDay);
        fromRemind = getIntent().getBooleanExtra("isComeRemind", false);
        festivalName = intent.getStringExtra("name");
        typeParam = intent.getStringExtra("type");
    }

    /**
     * Fills noticeList and sets sourceType, and in most branches currentBean and dataId too. A
     * non-empty name takes priority and returns early; otherwise dataId chooses between the
     * database reminder list, CalendarHelper beans and a HolidayManager bean.
     */
    private void loadData() {
        noticeList = new ArrayList<>();
        if (!TextUtils.isEmpty(festivalName)) {
            // Type "1" looks the festival up by name. When findFestivalId returns -1, the entry is
            // read from the database by title and dataId takes its eventId; otherwise
            // HolidayManager builds the bean for the current year.
            if (typeParam.equals("1")) {
                dataId = ViewUtils.findFestivalId(this, festivalName);
                if (dataId == -1) {
                    currentBean = loadNotice(false);
                    dataId = currentBean.eventId;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    currentBean = HolidayManager.buildNoticeBean(getApplicationContext(), dataId, calendar.get(Calendar.YEAR));
                }
                noticeList.add(currentBean);
                sourceType = 1;
            } else if (typeParam.equals("2")) {
                // Type "2" uses the first of this year's solar-term events whose title equals the
                // name.
                ArrayList<EcalendarTableDataBean> items = CalendarHelper.getYearJieqiEvents();
                for (int i = 0; i < items.size(); i++) {
                    if (TextUtils.equals(items.get(i).title, festivalName)) {
                        currentBean = (EcalendarNoticeLightBean) items.get(i);
                        break;
                    }
                }
                sourceType = 2;
                noticeList.add(currentBean);
            } else if (typeParam.equals("3")) {
                // Type "3" has CalendarHelper build the bean from the name and the intent date,
                // and dataId takes its eventId.
                currentBean = (EcalendarNoticeLightBean) CalendarHelper.buildFuNoticeBean(festivalName, year, month, day);
                dataId = currentBean.eventId;
                noticeList.add(currentBean);
                sourceType = 2;
            }
            return;
        }

        // Positive ids load every reminder row through loadNoticeList, so the pager can page
        // through all of them; setupPager later finds dataId in that list to choose the start
        // page.
        if (dataId > 0) {
            noticeList.addAll(loadNoticeList(this));
            sourceType = 1;
        } else if (dataId <= CalendarHelper.jieqiIdBase) {
            // The sanFu and shuJiu ids each give one bean for the intent date; any other id in
            // this range loads the whole year's solar-term list.
            if (dataId == CalendarHelper.sanFuId || dataId == CalendarHelper.shuJiuId) {
                currentBean = (EcalendarNoticeLightBean) CalendarHelper.buildFuBean(dataId, year, month, day);
                noticeList.add(currentBean);
                sourceType = 2;
            } else {
                ArrayList<EcalendarNoticeLightBean> items = CalendarHelper.getYearJieqiNoticeLightList();
                noticeList.addAll(items);
                sourceType = 2;
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            // A year below 1900 falls back to the current year; for example, an intent year of 0
            // builds the bean for this year.
            currentBean = HolidayManager.buildNoticeBean(getApplicationContext(), dataId, year < 1900 ? calendar.get(Calendar.YEAR) : year);
            noticeList.add(currentBean);
            sourceType = 1;
        }
    }

    /**
     * Reads one event row, by dataId when byId is true or by festivalName otherwise, and copies
     * columns 0 to 28 in that fixed order into a new bean. With no cursor or no row, the
     * default-constructed bean is returned. The cursor is closed in both cases.
     */
    private EcalendarNoticeLightBean loadNotice(boolean byId) {
        EcalendarNoticeLightBean bean = new EcalendarNoticeLightBean();
        CalendarDatabase db = CalendarDatabase.getInstance(getApplicationContext());
        Cursor cursor;
        if (byId) {
            cursor = db.getEventById(dataId);
        } else {
            cursor = db.findEventsByTitle(festivalName);
        }
        if (cursor != null && cursor.moveToFirst()) {
            bean.eventId = cursor.getInt(0);
            bean.serverId = cursor.getString(1);
            bean.flag = cursor.getInt(2);
            bean.syncState = cursor.getInt(3);
            bean.txId = cursor.getLong(4);
            bean.lineType = cursor.getInt(5);
            bean.title = cursor.getString(6);
            bean.note = cursor.getString(7);
            bean.categoryId = cursor.getInt(8);
            bean.likeState = cursor.getInt(9);
            bean.ringName = cursor.getString(10);
            bean.calendarType = cursor.getInt(11);
            bean.startYear = cursor.getInt(12);
            bean.startMonth = cursor.getInt(13);
            bean.startDay = cursor.getInt(14);
            bean.startHour = cursor.getInt(15);
            bean.startMinute = cursor.getInt(16);
            bean.endYear = cursor.getInt(17);
            bean.endMonth = cursor.getInt(18);
            bean.endDay = cursor.getInt(19);
            bean.endHour = cursor.getInt(20);
            bean.endMinute = cursor.getInt(21);
            bean.advanceTime = cursor.getLong(22);
            bean.cycle = cursor.getInt(23);
            bean.cycleWeek = cursor.getInt(24);
            bean.data = cursor.getString(25);
            bean.otherData = cursor.getString(26);
            bean.updateTime = cursor.getLong(27);
            bean.subCatId = cursor.getInt(28);
            // Entries with calendarType 0 have their start day capped at 30; for example, 31
            // becomes 30.
            if (bean.calendarType == 0 && bean.startDay > 30) {
                bean.startDay = 30;
            }
            // When logged out, entries with subCatId 998 or 999 are shown as not liked, whatever
            // their stored like state.
            if (!settingsStore.isLoggedIn()) {
                int subCategory = bean.subCatId;
                if (subCategory == 998 || subCategory == 999) {
                    bean.likeState = 0;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return bean;
    }

    private void initViews() {
        rootLayout = findViewById(R.id.layout_root);
        RelativeLayout backLayout = findViewById(R.id.layout_back);
        // With an immersive status bar, the root layout's height becomes the status bar height
        // plus 46 dp.
        if (isImmersiveStatusBarEnabled()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    StoragePaths.minCount, ViewUtils.getStatusBarHeight(activity) + ViewUtils.dip2px(activity, 46.0F));
            rootLayout.setLayoutParams(params);
        }
        setThemeAttr(backLayout);

        navLayout = findViewById(R.id.layout_nav);
        prevText = findViewById(R.id.tv_nav_prev);
        prevText.setOnClickListener(this);
        nextText = findViewById(R.id.tv_nav_next);
        nextText.setOnClickListener(this);

        backButton = findViewById(R.id.ibt_back);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        likeButton = findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);

        todayText = findViewById(R.id.tv_today);

        viewPager = findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive, so neighbouring fragments are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                currentFragment = (FestivalDetailFragment) pagerAdapter.getItem(i);
                currentIndex = i;
                updateNavButtons();
                // Button type 6 is shown for likeState 0 and type 7 for any other value; when this
                // condition fails, the button is hidden instead.
                if (dataId > 0 || dataId > CalendarHelper.jieqiIdBase) {
                    EcalendarTableDataBean bean = getNotice(i);
                    if (bean != null) {
                        likeButton.setVisibility(View.VISIBLE);
                        if (bean.likeState == 0) {
                            likeButton.setButtonType(6);
                        } else {
                            likeButton.setButtonType(7);
                        }
                    }
                } else {
                    likeButton.setVisibility(View.GONE);
                }
                rootLayout.postDelayed(() -> refreshFragment(), 800);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            // Same steps as refreshCurrentFragment. The isAdded check skips a fragment that is no
            // longer attached when the delayed call runs.
            private void refreshFragment() {
                if (currentFragment != null && currentFragment.isAdded()) {
                    currentFragment.updateListPadding();
                    currentFragment.refreshVideo();
                }
            }
        });

        // setupPager runs after the listener is set, so the initial setCurrentItem reaches the
        // listener.
        setupPager();
        showWidgetDialogOnFirstEnter();
    }

    /**
     * The counter is read before it is incremented, so the dialog shows when the stored count is
     * 1. The first visit stores 1, the second visit shows the dialog and stores 2, and later
     * visits only increment.
     */
    private void showWidgetDialogOnFirstEnter() {
        int count = wallpaperManager.getIntByKey("festival_enter_count", 0);
        if (count == 1) {
            AddAppWidgetDialog dialog = new AddAppWidgetDialog(this);
            dialog.setLocation("festival");
            dialog.showSafely(this);
        }
        wallpaperManager.setIntByKey("festival_enter_count", count + 1);
    }

    /**
     * Builds one fragment per position of noticeList and passes its position to newInstance20.
     * With more than one entry, currentIndex is first set to the entry whose eventId equals dataId
     * (0 if none), the list is repeated, and the pager starts on that entry inside the middle
     * copy. An empty or null list leaves the pager without an adapter.
     */
    private void setupPager() {
        if (noticeList != null && !noticeList.isEmpty()) {
            int listSize = noticeList.size();
            currentIndex = 0;
            // Snapshot of the loaded entries, so each addAll below adds exactly one copy of them
            // rather than the list's current, growing contents.
            List<EcalendarNoticeLightBean> copyList = new ArrayList<>(noticeList);
            if (listSize > 1) {
                navLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < listSize; i++) {
                    if (dataId == noticeList.get(i).eventId) {
                        currentIndex = i;
                        break;
                    }
                }

                // Repeat the list so the pager can be swiped in both directions
                if (1 == sourceType) {
                    // Four more copies make five in all; the six in the next branch make seven.
                    for (int i = 0; i < 4; i++) {
                        noticeList.addAll(copyList);
                    }
                } else if (2 == sourceType) {
                    for (int i = 0; i < 6; i++) {
                        noticeList.addAll(copyList);
                    }
                }
            }

            pagerAdapter = new FestivalPagerAdapter(getSupportFragmentManager());
            // The fragment count equals the repeated list size; for example, 10 entries with
            // sourceType 1 give 50 fragments.
            for (int i = 0; i < noticeList.size(); i++) {
                FestivalDetailFragment fragment = FestivalDetailFragment.newInstance20(i);
                pagerAdapter.addFragment(fragment);
            }
            viewPager.setAdapter(pagerAdapter);

            if (listSize > 1) {
                if (1 == sourceType) {
                    // Starts in the middle copy. With sourceType 1 and 10 entries, currentIndex 4
                    // gives position 24, in the third of five copies; with sourceType 2 the factor
                    // 3 gives 34, in the fourth of seven.
                    viewPager.setCurrentItem(listSize * 2 + currentIndex, false);
                } else if (2 == sourceType) {
                    viewPager.setCurrentItem(listSize * 3 + currentIndex, false);
                }
            } else {
                // A single entry causes no page change, so the nav bar is hidden directly here.
                updateNavButtons();
            }

            // No page-selected callback sets currentFragment for a one-page pager, so it is taken
            // from the adapter here and refreshed 800 ms later.
            if (pagerAdapter.getCount() == 1) {
                currentFragment = (FestivalDetailFragment) pagerAdapter.getItem(0);
                rootLayout.postDelayed(() -> refreshCurrentFragment(), 800);
            }
        }
    }

    /**
     * Shows today's day number and button type 13 only when the page was opened from a reminder
     * and appManager reports no activities; otherwise it uses type 2 and hides the label.
     */
    private void updateTodayBadge() {
        if (fromRemind && appManager.getActivityCount() == 0) {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            todayText.setVisibility(View.VISIBLE);
            todayText.setText(StringUtils.padTwo(day));
            backButton.setButtonType(13);
        } else {
            todayText.setVisibility(View.GONE);
            backButton.setButtonType(2);
        }
    }

    /**
     * Bounds-checked read of noticeList. It returns null for a null list or an index outside the
     * list, so callers check for null.
     */
    public EcalendarNoticeLightBean getNotice(int index) {
        if (noticeList != null && index >= 0 && index < noticeList.size()) {
            return noticeList.get(index);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onPause();
        }
        try {
            if (videoView != null && videoView.getParent() != null && !videoPaused) {
                WeVideoView video = videoView;
                if (video != null) {
                    videoPaused = true;
                    video.onPause();
                    videoView.setEnableOrientation(false);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        rootLayout.postDelayed(() -> resumeCurrentFragment(), 800);
        try {
            if (videoView != null && videoView.getParent() != null) {
                videoPaused = false;
                videoView.resumePlayback();
                videoView.setEnableOrientation(true);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("from", sourceType);
            AdEventLogger.logEventDetailed("page_view", -101L, 6, 0, "", obj.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void resumeCurrentFragment() {
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.updateListPadding();
        }
    }

    private void refreshCurrentFragment() {
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.updateListPadding();
            currentFragment.refreshVideo();
        }
    }

    /**
     * Reads noticeList, so in a repeated list the labels show the titles of the neighbouring
     * positions, which cross into the next or previous copy. They are hidden only at the first and
     * last positions of the whole repeated list. With one entry or none, the whole nav bar is
     * hidden.
     */
    private void updateNavButtons() {
        if (noticeList == null || noticeList.isEmpty() || noticeList.size() == 1) {
            navLayout.setVisibility(View.GONE);
            return;
        }
        if (currentIndex + 1 < noticeList.size()) {
            EcalendarTableDataBean bean = getNotice(currentIndex + 1);
            if (bean != null) {
                nextText.setText(bean.title);
                nextText.setVisibility(View.VISIBLE);
            }
        } else {
            nextText.setVisibility(View.GONE);
        }
        if (currentIndex - 1 >= 0) {
            EcalendarTableDataBean bean = getNotice(currentIndex - 1);
            if (bean != null) {
                prevText.setText(bean.title);
                prevText.setVisibility(View.VISIBLE);
            }
        } else {
            prevText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every row from getReminderCursor(-7) into a bean with lineType 2, using a column order
     * different from loadNotice's. It then sets each entry's days to its next occurrence and sorts
     * the list with the order type returned by getWidgetCount.
     */
    public ArrayList<EcalendarNoticeLightBean> loadNoticeList(Context context) {
        ArrayList<EcalendarNoticeLightBean> list = new ArrayList<>();
        CalendarDatabase db = CalendarDatabase.getInstance(context);
        int orderType = SettingsStore.getInstance(this).getWidgetCount();
        Cursor cursor = db.getReminderCursor(-7);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                EcalendarNoticeLightBean bean = new EcalendarNoticeLightBean();
                bean.lineType = 2;
                bean.eventId = cursor.getInt(0);
                bean.serverId = cursor.getString(1);
                bean.title = cursor.getString(2);
                bean.note = cursor.getString(3);
                bean.categoryId = cursor.getInt(4);
                bean.calendarType = cursor.getInt(6);
                bean.startYear = cursor.getInt(7);
                bean.startMonth = cursor.getInt(8);
                bean.startDay = cursor.getInt(9);
                bean.startHour = cursor.getInt(10);
                bean.startMinute = cursor.getInt(11);
                bean.endYear = cursor.getInt(12);
                bean.endMonth = cursor.getInt(13);
                bean.endDay = cursor.getInt(14);
                bean.endHour = cursor.getInt(15);
                bean.endMinute = cursor.getInt(16);
                bean.cycle = cursor.getInt(17);
                bean.cycleWeek = cursor.getInt(18);
                bean.otherData = cursor.getString(20);
                bean.subCatId = cursor.getInt(21);
                bean.formatVersion = cursor.getInt(22);
                bean.createTime = cursor.getLong(23);
                // Same cap as in loadNotice: a calendarType 0 start day above 30 becomes 30.
                if (bean.calendarType == 0 && bean.startDay > 30) {
                    bean.startDay = 30;
                }
                bean.data = cursor.getString(19);
                bean.likeState = cursor.getInt(5);
                list.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        list.trimToSize();
        sortNotices(list, orderType);
        return list;
    }

    /**
     * Fills daysUntilNext for every entry, then sorts with NoticeComparator using orderType; a
     * single CnNongLiManager serves all entries.
     */
    private void sortNotices(List<EcalendarNoticeLightBean> list, int orderType) {
        CnNongLiManager manager = new CnNongLiManager();
        for (EcalendarNoticeLightBean item : list) {
            int[] unreadCounts;
            if (item.calendarType == 1) {
                // Gregorian entries are compared with the reference date year/month/day from the
                // intent. Other entries are compared with that date converted to lunar. Only
                // element 0 of the result is kept, in daysUntilNext, and it is set for every item
                // before the list is sorted.
                unreadCounts = RepeatCalculator.calcNextDate(true, year, month, day, false, item.startYear, item.startMonth, item.startDay, item.cycle, item.cycleWeek);
            } else {
                // Elements 0 to 2 of the converted date are passed as year, month and day, and
                // element 6 being 1 becomes the boolean argument.
                long[] nongli = manager.calGongliToNongli(year, month, day);
                unreadCounts = RepeatCalculator.calcNextDate(false, (int) nongli[0], (int) nongli[1], (int) nongli[2], nongli[6] == 1, item.startYear, item.startMonth, item.startDay, item.cycle, item.cycleWeek);
            }
            item.daysUntilNext = unreadCounts[0];
        }
        Collections.sort(list, new NoticeComparator(orderType));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPraiseEvent(StatsRecord event) {
        // Events with id 8 are ignored. Every fragment receives the update, including repeated
        // copies of the same entry.
        if (pagerAdapter == null || event.id == 8) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            FestivalDetailFragment fragment = (FestivalDetailFragment) pagerAdapter.getItem(i);
            if (fragment != null && fragment.isActivityAlive()) {
                fragment.updateStats(event.id, event.stats);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorFollowEvent(UserRecord event) {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            FestivalDetailFragment fragment = (FestivalDetailFragment) pagerAdapter.getItem(i);
            if (fragment != null && fragment.isActivityAlive() && fragment.isLikedUser(event.user)) {
                WeVideoView video = videoView;
                if (video != null) {
                    video.setVideoItemBean(fragment.getTodayItem());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.release(false);
            videoView.detachVideoView();
        }
    }

    /**
     * Returns true when a full-screen video was returned to portrait, telling the caller that the
     * back key is consumed.
     */
    private boolean handleVideoBack() {
        if (videoView != null && videoView.isFullScreen()) {
            videoView.backToPortrait();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment != null && handleVideoBack()) {
                return true;
            }
            if (!WaitDialog.shouldShowGuide()) {
                WaitDialog dialog = new WaitDialog(this);
                dialog.setCloseListener(new WaitDialog.CloseListener() {
                    @Override
                    public void onCloseClick() {
                        if (!fromRemind && appManager.getActivityCount() == 0) {
                            Intent intent = new Intent(FestivalDetailWebActivity.this, ECalendar.class);
                            startActivity(intent);
                        }
                        close();
                    }
                });
                dialog.showSafely(this);
                return true;
            } else {
                if (!fromRemind && appManager.getActivityCount() == 0) {
                    Intent intent = new Intent(this, ECalendar.class);
                    startActivity(intent);
                }
                close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!WaitDialog.shouldShowGuide()) {
            WaitDialog dialog = new WaitDialog(this);
            dialog.setCloseListener(new WaitDialog.CloseListener() {
                @Override
                public void onCloseClick() {
                    finishPage();
                }
            });
            dialog.showSafely(this);
        } else {
            finishPage();
            super.onBackPressed();
        }
    }

    /**
     * When appManager counts no activities, starts ECalendar and forwards the fromClassNameKey
     * extra this page received; then closes this page.
     */
    private void finishPage() {
        if (appManager.getActivityCount() <= 0) {
            Intent intent = new Intent(this, ECalendar.class);
            intent.putExtra(ECalendar.fromClassNameKey, getIntent().getStringExtra(ECalendar.fromClassNameKey));
            startActivity(intent);
        }
        close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_prev:
                // Moves back one pager position; currentIndex itself is updated by onPageSelected,
                // not here. A click event with change "last" is logged.
                if (currentIndex - 1 >= 0) {
                    viewPager.setCurrentItem(currentIndex - 1);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("change", "last");
                        AdEventLogger.logEventDetailed("click", -103L, 6, 0, "", obj.toString());
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
                break;
            case R.id.tv_nav_next:
                // Moves forward one position within the repeated list and logs change "next"; at
                // the last position nothing happens.
                if (noticeList != null && currentIndex + 1 < noticeList.size()) {
                    viewPager.setCurrentItem(currentIndex + 1);
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("change", "next");
                        AdEventLogger.logEventDetailed("click", -103L, 6, 0, "", obj.toString());
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
                break;
            case R.id.ibt_back:
                onBackPressed();
                break;
            case R.id.btn_share:
                if (currentFragment != null && currentFragment.isAdded()) {
                    currentFragment.shareFestival();
                }
                break;
            case R.id.btn_like:
                // When logged out, the button leads to login instead of toggling the like.
                if (!settingsStore.isLoggedIn()) {
                    if (getNotice(currentIndex) != null) {
                        LoginTransActivity.launchLoginWithToast(activity, activity.getString(2131756069));
                    }
                } else {
                    EcalendarTableDataBean item = getNotice(currentIndex);
                    if (item != null) {
                        // Toggles likeState between 0 and 2 and the button between types 6 and 7,
                        // and shows a toast built from two string resources.
                        if (item.likeState == 0) {
                            likeButton.setButtonType(7);
                            item.likeState = 2;
                            ViewUtils.showToast(activity, activity.getResources().getString(2131755587) + activity.getResources().getString(2131757275));
                        } else {
                            likeButton.setButtonType(6);
                            item.likeState = 0;
                            ViewUtils.showToast(activity, activity.getResources().getString(2131755587) + activity.getResources().getString(2131757274));
                        }

                        // These ids are not stored in the database
                        if (dataId == -100 || dataId == -101
                                || dataId == -102 || dataId == -103
                                || dataId == -104 || dataId == -105
                                || dataId == -106 || dataId == -107) {
                            // Stored under the id as a string key, for example "-101", with true
                            // meaning liked.
                            wallpaperManager.setBooleanByKey(dataId + "", item.likeState != 0);
                        } else {
                            // Other ids mark the row with flag 5 and syncState 1 in memory, then
                            // write both, with the new like state, through updateFlagSyncRing.
                            CalendarDatabase db = CalendarDatabase.getInstance(activity);
                            item.flag = 5;
                            item.syncState = 1;
                            db.updateFlagSyncRing(item.eventId, 5, 1, item.likeState);
                        }
                        // NoticeManager is told of the change in both cases, with code 6 and the
                        // entry's lineType and subCatId.
                        NoticeManager.getInstance(this).updateNotice(item.eventId, 6, item.lineType, item.subCatId);
                    }
                }
                break;
            default:
                break;
        }
    }
}
