/*
 * Builds and drives a swipeable month calendar with an optional horizontal row of luck items. The
 * constructor inflates the layout, sets up the luck list and a three-page flow view, then shows a
 * first date through setupPages and showDate. loadCalendar fills the current page asynchronously
 * through ApplicationManager.loadMonthAsync, and handler message 2 then fills the neighbouring
 * pages through loadNextMonth and loadPreviousMonth. Swipes, day taps and luck taps all update the
 * shared selectedYear, selectedMonth and selectedDay fields and report the chosen day to the
 * CalendarCallback. The active flag and needsRefresh decide whether the neighbour months load at
 * once or only when setActive(true) is called later.
 */
package cn.zenrilia.calendar.google;

import app.support.StringUtils;
import cn.zenrilia.calendar.google.common.StoragePaths;
import app.core.log.Logger;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.baselib.component.widget.recyclerview.decoration.HorizontalSpacingDecoration;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.bean.net.main.LuckSelectBean;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarMonthView;
import cn.zenrilia.calendar.google.common.MyFlowViewHorizontal;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.WeekTitleView;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.api.AlmanacApi;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.main.component.adapter.LuckSelectAdapter;
import cn.zenrilia.calendar.google.module.main.ui.LuckCalendarShareActivity;
import cn.zenrilia.calendar.google.settings.skin.BgSkinDefaults;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.cycle.PeriodHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Month calendar panel with swipeable month pages and a luck item selector.
 */
public class CalendarPanel implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private Activity activity;
    private View rootView;
    private WeekTitleView weekTitleView;
    private ETNetworkImageView backgroundImage;
    private RecyclerView luckRecyclerView;
    private RelativeLayout luckLayout;
    private View luckDivider;
    private LinearLayoutManager luckLayoutManager;
    private LuckSelectAdapter luckAdapter;
    /**
     * Index into luckAdapter's data. loadLuckItems sets it to the item whose title matches the
     * stored day text, and item taps update it. It starts at 0, and onClick bounds-checks it
     * before use.
     */
    private int selectedLuckIndex;
    private MyFlowViewHorizontal flowView;
    private ApplicationManager appManager = null;
    /**
     * Set only at the end of setupPages. Until then showDate returns without doing anything.
     */
    private boolean initialized = false;
    /**
     * Mode 4 shows the luck list and pushes luck text to the pages. Every other value hides the
     * list.
     */
    private int calendarMode;
    private SettingsStore calendarSettings;
    /**
     * When false, loadCalendar does not queue the neighbour-month load. setActive(true) queues it
     * later.
     */
    private boolean active;
    /**
     * Set true by handler message 2 once the neighbour months are requested. It is cleared by an
     * inactive loadCalendar, so the next setActive(true) knows it must queue message 2.
     */
    private boolean needsRefresh = false;
    /**
     * Month fields here and below are 1-based, unlike java.util.Calendar.
     */
    public int todayYear;
    public int todayMonth;
    public int todayDay;
    /**
     * A selectedDay of 0 means the month was shown without a specific day. Readers resolve it to
     * today's day or to 1.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    private CalendarCallback dateChangeListener;

    /**
     * Month is 1-based. If any of year, month or day is 0, setupPages shows today instead.
     */
    public CalendarPanel(Activity context, boolean active, CalendarCallback listener,
                         int selectedYear, int selectedMonth, int selectedDay) {
        activity = context;
        dateChangeListener = listener;
        calendarSettings = SettingsStore.getInstance(context);
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_half_calendar_cal, null);
        rootView.setBackgroundResource(R.drawable.half_frag_calendar_bg);

        weekTitleView = (WeekTitleView) rootView.findViewById(R.id.week_header_title_view);
        backgroundImage = (ETNetworkImageView) rootView.findViewById(R.id.calendar_background_image);
        luckRecyclerView = (RecyclerView) rootView.findViewById(R.id.batwl_rv);
        luckLayout = (RelativeLayout) rootView.findViewById(R.id.safd_rl);
        luckDivider = rootView.findViewById(R.id.qfhoi_divider_horizontal);
        ((ImageView) rootView.findViewById(R.id.relative_share)).setOnClickListener(this);

        luckLayoutManager = new LinearLayoutManager(context);
        luckLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        luckRecyclerView.addItemDecoration(new HorizontalSpacingDecoration(
                context.getResources().getDimensionPixelSize(R.dimen.common_dimen_15dp),
                context.getResources().getDimensionPixelSize(R.dimen.common_dimen_10dp)
        ));
        luckRecyclerView.setLayoutManager(luckLayoutManager);
        luckAdapter = new LuckSelectAdapter(context);
        luckAdapter.setItemClickListener(this);
        luckRecyclerView.setAdapter(luckAdapter);
        // Must run before updateLuckVisibility, which reads calendarMode to choose visibility.
        calendarMode = AlmanacApi.getCalendarMode();
        updateLuckVisibility();
        updateWeekStart();

        flowView = (MyFlowViewHorizontal) rootView.findViewById(R.id.odbx_flow_view);
        flowView.setMyFlowViewHorizontalListener(flowListener);

        // Today's date is read once here and reused for every today check in this class.
        Calendar calendar = Calendar.getInstance();
        this.todayYear = calendar.get(Calendar.YEAR);
        this.todayMonth = calendar.get(Calendar.MONTH) + 1;
        this.todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Assigned before setupPages because the loadCalendar call it triggers reads active.
        this.active = active;
        setupPages(selectedYear, selectedMonth, selectedDay);
    }

    /**
     * Stores the requested date as given, then works on a local copy of day. Day 0 becomes
     * todayDay when the month is today's month, otherwise 1. For example, day 0 for any other
     * month gives targetDay 1 while selectedDay stays 0.
     */
    private void loadCalendar(int year, int month, int day) {
        this.selectedYear = year;
        this.selectedMonth = month;
        this.selectedDay = day;

        if (day == 0) {
            if (selectedYear == todayYear && selectedMonth == todayMonth) {
                day = todayDay;
            } else {
                day = 1;
            }
        }

        final int targetDay = day;
        // Drops any queued neighbour load. The message is queued again below only if the panel is
        // active.
        refreshHandler.removeMessages(2);
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        // The callback reads selectedYear and selectedMonth when it runs, not when the request was
        // made. It matches on month as well as day because the page data can hold days of adjacent
        // months. It reports with arguments 1 and 0, then fills period states and passes the data
        // to the current page together with selectedDay.
        appManager.loadMonthAsync(selectedYear, selectedMonth, new ApplicationManager.OnMonthLoadedListener() {
            @Override
            public void onMonthLoaded(ArrayList<DayEventList> items, boolean fromCache) {
                DayEventList dayInfo;
                if(dateChangeListener != null) {
                    dayInfo = null;
                    for(DayEventList one : items) {
                        if (one.day == targetDay && one.month == selectedMonth) {
                            dayInfo = one;
                            break;
                        }
                    }
                    if(dayInfo!=null) {
                        dateChangeListener.onDateSelected(1, 0,
                                dayInfo.year, dayInfo.month, dayInfo.day, dayInfo.note,
                                dayInfo.lunarMonthText, dayInfo.description);
                    }
                }
                PeriodHelper.fillDayStates(activity, selectedYear, selectedMonth, items);
                ((CalendarMonthView) flowView.getNowSelectView()).setMonthData(items, selectedDay);
            }
        }, this.refreshHandler, true);
        // Active panels start the neighbour loads now. Inactive ones clear needsRefresh so that
        // setActive(true) will start them.
        if (active) {
            refreshHandler.sendEmptyMessage(2);
        } else {
            needsRefresh = false;
        }
    }

    /**
     * Creates three month pages that share the same tap and long-press listeners and hands them to
     * the flow view. It then forces a first load of either the given date or today.
     */
    private void setupPages(int year, int month, int day) {
        updateBackground();
        // Uses the application context so the page views do not hold the Activity.
        CalendarMonthView preCalendarMonthView = new CalendarMonthView(activity.getApplicationContext());
        preCalendarMonthView.setOnItemClickListener(dayClickListener);
        preCalendarMonthView.setOnItemLongClickListener(dayLongClickListener);
        CalendarMonthView currentCalendarMonthView = new CalendarMonthView(activity.getApplicationContext());
        currentCalendarMonthView.setOnItemClickListener(dayClickListener);
        currentCalendarMonthView.setOnItemLongClickListener(dayLongClickListener);
        CalendarMonthView nextCalendarMonthView = new CalendarMonthView(activity.getApplicationContext());

        nextCalendarMonthView.setOnItemClickListener(dayClickListener);
        nextCalendarMonthView.setOnItemLongClickListener(dayLongClickListener);
        flowView.addThreePages(preCalendarMonthView, currentCalendarMonthView, nextCalendarMonthView);
        initialized = true;
        if (year != 0 && month != 0 && day != 0) {
            showDate(year, month, day, true);
        } else {
            showDate(todayYear, todayMonth, todayDay, true);
        }
    }

    /**
     * Steps one month forward through Calendar so the year rolls over. For example, year Y and
     * month 12 sets Y, 11, 1; adding one month gives year Y+1 and MONTH 0, which becomes nextMonth
     * 1. The next page receives the data with day 1 selected.
     */
    private void loadNextMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, 1);
        final int nextYear = calendar.get(Calendar.YEAR);
        final int nextMonth = calendar.get(Calendar.MONTH) + 1;
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        // The result always goes to whatever view is the flow view's next page when the callback
        // runs.
        appManager.loadMonthAsync(nextYear, nextMonth, new ApplicationManager.OnMonthLoadedListener() {
            @Override
            public void onMonthLoaded(ArrayList<DayEventList> items, boolean fromCache) {
                PeriodHelper.fillDayStates(activity, nextYear, nextMonth, items);
                (((CalendarMonthView)flowView.getNextView())).setMonthData(items, 1);
            }
        }, this.refreshHandler, true);
    }

    /**
     * Mirrors loadNextMonth one month back. For example, month 1 of year Y becomes month 12 of
     * year Y-1, and the previous page receives it with day 1.
     */
    private void loadPreviousMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        calendar.add(Calendar.MONTH, -1);
        final int previousYear = calendar.get(Calendar.YEAR);
        final int previousMonth = calendar.get(Calendar.MONTH) + 1;
        if (appManager == null) {
            appManager = ApplicationManager.getInstance();
        }
        appManager.loadMonthAsync(previousYear, previousMonth, new ApplicationManager.OnMonthLoadedListener() {
            @Override
            public void onMonthLoaded(ArrayList<DayEventList> items, boolean fromCache) {
                PeriodHelper.fillDayStates(activity, previousYear, previousMonth, items);
                (((CalendarMonthView)flowView.getPreView())).setMonthData(items, 1);
            }
        }, this.refreshHandler, true);
    }

    /**
     * Builds the luck list only once, returning early when the adapter already has data. Titles
     * come from a string array, and the entry equal to the stored day text becomes
     * selectedLuckIndex. If no entry matches, the index keeps its earlier value.
     */
    private void loadLuckItems() {
        if (luckAdapter == null) {
            return;
        }
        if (!luckAdapter.getData().isEmpty()) {
            return;
        }
        String dayYi = AlmanacApi.getDayYi();
        luckAdapter.setSelectedTitle(dayYi);
        String[] itemArray = activity.getResources().getStringArray(R.array.calendar_luck_item_arrays);
        List<LuckSelectBean> itemList = new ArrayList<>();
        for (int index = 0; index < itemArray.length; index++) {
            LuckSelectBean item = new LuckSelectBean();
            item.title = itemArray[index];
            itemList.add(item);
            if (StringUtils.equalsContent(dayYi, item.title)) {
                selectedLuckIndex = index;
            }
        }
        luckAdapter.setData(itemList);
        // Posted so centring runs after the RecyclerView has laid out its children, which
        // centerLuckItem needs.
        luckRecyclerView.post(this::scrollToSelectedLuck);
    }

    /**
     * The list, its divider and its container are shown or hidden together. Entering mode 4 also
     * fills the list on first use.
     */
    private void updateLuckVisibility() {
        if (calendarMode == 4) {
            luckRecyclerView.setVisibility(View.VISIBLE);
            luckDivider.setVisibility(View.VISIBLE);
            luckLayout.setVisibility(View.VISIBLE);
            loadLuckItems();
        } else {
            luckRecyclerView.setVisibility(View.GONE);
            luckDivider.setVisibility(View.GONE);
            luckLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only skins whose name starts with bg_skin_ show the image, loaded from the skin's file path
     * with common_bg as the second argument. Any other skin hides it.
     */
    private void updateBackground() {
        SettingsStore skinSettings = SettingsStore.getInstance(activity);
        String bgSkinName = skinSettings.getSkinName();
        if (bgSkinName.startsWith("bg_skin_")) {
            backgroundImage.setVisibility(View.VISIBLE);
            String bgUrl = BgSkinDefaults.getSkinFilePath(activity, "skin_img_calendar_bg.jpg");
            backgroundImage.loadUrl(bgUrl, R.drawable.common_bg);
        } else {
            backgroundImage.setVisibility(View.GONE);
        }
    }

    /**
     * Runnable form of centerLuckItem for the stored index, used by the post in loadLuckItems.
     */
    private void scrollToSelectedLuck() {
        centerLuckItem(selectedLuckIndex);
    }

    /**
     * Called 50 ms after a luck tap through refreshHandler.postDelayed.
     */
    private void delayCenterLuckItem(int position) {
        centerLuckItem(position);
    }

    // Scrolls the luck list so that the item at the given position is centred on screen
    private void centerLuckItem(int position) {
        try {
            if (luckRecyclerView == null) {
                return;
            }
            // RecyclerView children cover only the attached items, so the adapter position is
            // shifted by the first visible position. An index outside the children makes
            // getChildAt return null, and then no scroll happens.
            View child = luckRecyclerView.getChildAt(position - luckLayoutManager.findFirstVisibleItemPosition());
            if (child != null) {
                // Distance that brings the item's centre to half of StoragePaths.minCount. Example:
                // left 300, item width 120, minCount 720 gives 300 + 60 - 360 = 0, so no scroll.
                int left = child.getLeft() + luckAdapter.getPadding() / 2 - StoragePaths.minCount / 2;
                luckRecyclerView.smoothScrollBy(left, 0);
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Reacts only to the share button. It opens the share screen for the selected year, month and
     * luck title, then logs a click event. Nothing happens when the index is outside the adapter's
     * items.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.relative_share) {
            if (luckAdapter != null && selectedLuckIndex >= 0 && selectedLuckIndex < luckAdapter.getItemCount()) {
                LuckSelectBean item = (LuckSelectBean) luckAdapter.getData().get(selectedLuckIndex);
                LuckCalendarShareActivity.start(activity, selectedYear, selectedMonth, item.title);
                AdEventLogger.logEvent("click", -41L, 99);
            }
        }
    }

    /**
     * Does nothing unless ApplicationManager.peacockEnabled is set. Otherwise it logs the
     * arguments and forwards the event to PeacockManager.
     */
    private void trackEvent(String eventName, JSONObject args) {
        if (!ApplicationManager.peacockEnabled) {
            return;
        }
        ViewUtils.log("peacock---->args:" + args);
        PeacockManager manager = PeacockManager.getInstance(activity, StoragePaths.exitPageDir);
        manager.onEvent(activity, eventName, args);
    }

    /**
     * Has an effect only in mode 4, where the chosen luck text goes to all three pages. Null pages
     * are skipped.
     */
    private void applyLuckText(String dayYiStr) {
        if (this.calendarMode == 4) {
            CalendarMonthView nowSelectPage = (CalendarMonthView) flowView.getNowSelectView();
            if (nowSelectPage != null) {
                nowSelectPage.setDayYiSelectStr(dayYiStr);
            }
            CalendarMonthView preCalendarMonthView = (CalendarMonthView) flowView.getPreView();
            if (preCalendarMonthView != null) {
                preCalendarMonthView.setDayYiSelectStr(dayYiStr);
            }
            CalendarMonthView nextCalendarMonthView = (CalendarMonthView) flowView.getNextView();
            if (nextCalendarMonthView != null) {
                nextCalendarMonthView.setDayYiSelectStr(dayYiStr);
            }
        }
    }

    /**
     * Handles a tap on a luck item. The tapped title becomes the adapter's selection, is saved
     * through AlmanacApi.setDayYi, is pushed to the pages and is reported through onTitleChanged.
     * Positions outside the data are ignored.
     */
    @Override
    public void onRecyclerItemClick(View itemView, int position) {
        if (luckAdapter != null && position >= 0 && position < luckAdapter.getData().size()) {
            selectedLuckIndex = position;
            luckAdapter.setSelectedTitle(((LuckSelectBean) luckAdapter.getData().get(position)).title);
            // Redraws every item so the old selection loses its highlight.
            luckAdapter.notifyDataSetChanged();
            AlmanacApi.setDayYi(((LuckSelectBean) luckAdapter.getData().get(position)).title);
            applyLuckText(((LuckSelectBean) luckAdapter.getData().get(position)).title);
            if (dateChangeListener != null) {
                dateChangeListener.onTitleChanged(((LuckSelectBean) luckAdapter.getData().get(position)).title);
            }
            final int currentIndex = position;
            // Centres after 50 ms through refreshHandler, giving the redraw time to finish before
            // the child is measured.
            refreshHandler.postDelayed(() -> delayCenterLuckItem(currentIndex), 50);
            // The logged position is 1-based, so tapping the first item sends "1".
            AdEventLogger.logEventDetailed("click", -40L, 99, 0, String.valueOf(position + 1), "");
        }
    }

    /**
     * Pushes the mode to each existing page, then re-applies list visibility. The first switch to
     * mode 4 also fills the luck list.
     */
    public void setCalendarMode(int mode) {
        this.calendarMode = mode;
        CalendarMonthView nowSelectPage = (CalendarMonthView) flowView.getNowSelectView();
        if (nowSelectPage != null) {
            nowSelectPage.setCalendarMode(mode);
        }
        CalendarMonthView preCalendarMonthView = (CalendarMonthView) flowView.getPreView();
        if (preCalendarMonthView != null) {
            preCalendarMonthView.setCalendarMode(mode);
        }
        CalendarMonthView nextCalendarMonthView = (CalendarMonthView) flowView.getNextView();
        if (nextCalendarMonthView != null) {
            nextCalendarMonthView.setCalendarMode(mode);
        }
        updateLuckVisibility();
    }

    /**
     * Calls each page without a null check, which relies on setupPages having added all three
     * pages, as the constructor does.
     */
    public void refreshDayViews() {
        (((CalendarMonthView)flowView.getNowSelectView())).refreshView();
        (((CalendarMonthView)flowView.getPreView())).refreshView();
        (((CalendarMonthView)flowView.getNextView())).refreshView();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Skipped until the flow view holds three pages.
     */
    public void markDate(int year, int month) {
        if (flowView.hasThreePages()) {
            (((CalendarMonthView)flowView.getNowSelectView())).markDate(year, month);
            (((CalendarMonthView)flowView.getPreView())).markDate(year, month);
            (((CalendarMonthView)flowView.getNextView())).markDate(year, month);
        }
    }

    /**
     * Unlike markDate, this has no three-page check.
     */
    public void clearDayMarks() {
        (((CalendarMonthView)flowView.getNowSelectView())).clearMarks();
        (((CalendarMonthView)flowView.getPreView())).clearMarks();
        (((CalendarMonthView)flowView.getNextView())).clearMarks();
    }

    public void refreshDayMarks() {
        if (flowView.hasThreePages()) {
            (((CalendarMonthView)flowView.getNowSelectView())).refreshMarks();
            (((CalendarMonthView)flowView.getNextView())).refreshMarks();
            (((CalendarMonthView)flowView.getPreView())).refreshMarks();
        }
    }

    public void hideDayDecorations() {
        (((CalendarMonthView)flowView.getNowSelectView())).hideDecorations();
        (((CalendarMonthView)flowView.getPreView())).hideDecorations();
        (((CalendarMonthView)flowView.getNextView())).hideDecorations();
    }

    /**
     * Re-reads the skin background before reloading each page, so a skin change shows on both.
     */
    public void reloadDayViews() {
        updateBackground();
        (((CalendarMonthView)flowView.getNowSelectView())).reload(true);
        (((CalendarMonthView)flowView.getPreView())).reload(true);
        (((CalendarMonthView)flowView.getNextView())).reload(true);
    }

    /**
     * Any queued neighbour load is cancelled first. When the panel becomes active with
     * needsRefresh false, message 2 is queued after 100 ms; when needsRefresh is already true,
     * nothing is queued. For example, an inactive loadCalendar clears needsRefresh, and
     * setActive(true) then loads both neighbours once.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (refreshHandler.hasMessages(2)) {
            refreshHandler.removeMessages(2);
        }
        if (!this.active) {
            return;
        }
        if (!needsRefresh) {
            refreshHandler.sendEmptyMessageDelayed(2, 100);
        }
    }

    public void updateDayViews() {
        CalendarMonthView nowSelectPage = (CalendarMonthView) flowView.getNowSelectView();
        if (nowSelectPage != null) {
            nowSelectPage.updateDays();
        }
        CalendarMonthView preCalendarMonthView = (CalendarMonthView) flowView.getPreView();
        if (preCalendarMonthView != null) {
            preCalendarMonthView.updateDays();
        }
        CalendarMonthView nextCalendarMonthView = (CalendarMonthView) flowView.getNextView();
        if (nextCalendarMonthView != null) {
            nextCalendarMonthView.updateDays();
        }
    }

    /**
     * Reloads with the stored selection. A selectedDay of 0 is resolved inside loadCalendar.
     */
    public void reloadCurrentMonth() {
        loadCalendar(selectedYear, selectedMonth, selectedDay);
    }

    // Message 2 loads the months before and after the selected one
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    // Marks the neighbours as requested so that setActive does not queue them
                    // again.
                    needsRefresh = true;
                    loadNextMonth(selectedYear, selectedMonth);
                    loadPreviousMonth(selectedYear, selectedMonth);
                    break;
            }
        }
    };

    /**
     * Runs after a swipe has settled on a new page. It reads the displayed month from that page's
     * data, updates the selection, loads the next neighbour in the swipe direction, sends a swipe
     * event and selects a day. It returns early when the page has no data yet.
     */
    private MyFlowViewHorizontal.PageChangeListener flowListener = new MyFlowViewHorizontal.PageChangeListener() {
        @Override
        public void onPageChanged(boolean forward) {
            CalendarMonthView nowSelectPage = (CalendarMonthView)flowView.getNowSelectView();
            ArrayList<DayEventList> monthData = nowSelectPage.getData();
            if (monthData == null || monthData.size() <= 0) {
                return;
            }
            // Year and month come from the 11th entry rather than the first because the page data
            // can start with days of the adjacent month.
            DayEventList currentDay = monthData.get(10);
            // A month change drops the old day. It is then set to todayDay only when the new month
            // is today's month, so swiping into any other month leaves 0, which becomes day 1
            // below.
            boolean monthChanged = selectedMonth != currentDay.month || selectedYear != currentDay.year;
            if (monthChanged) {
                selectedDay = 0;
            }
            int newYear = selectedYear = currentDay.year;
            int newMonth = selectedMonth = currentDay.month;
            if (monthChanged) {
                if (newYear == todayYear && newMonth == todayMonth) {
                    selectedDay = todayDay;
                }
            }
            JSONObject pvArgs = new JSONObject();
            // Forward swipes fetch the month after the new one, and backward swipes the month
            // before. The other neighbour is already on screen.
            if (forward) {
                loadNextMonth(selectedYear, selectedMonth);
                try {
                    pvArgs.put("path", "ECalendarFragment");
                    pvArgs.put("orient", "1");
                    pvArgs.put("components", "calender");
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            } else {
                loadPreviousMonth(selectedYear, selectedMonth);
                try {
                    pvArgs.put("path", "ECalendarFragment");
                    pvArgs.put("orient", "2");
                    pvArgs.put("components", "calender");
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            trackEvent("scr-swipe", pvArgs);
            // Day 0 is shown as day 1, but selectedDay itself stays 0.
            int day = selectedDay==0?1:selectedDay;
            if(dateChangeListener!=null) {
                DayEventList dayInfo = null;
                for(DayEventList one : monthData) {
                    if (one.day == day
                            && one.month == selectedMonth) {
                        dayInfo = one;
                        break;
                    }
                }
                if(dayInfo!=null) {
                    dateChangeListener.onDateSelected(1, 0,
                            dayInfo.year, dayInfo.month, dayInfo.day, dayInfo.note,
                            dayInfo.lunarMonthText, dayInfo.description);
                }
            }
            // Highlights the chosen day on the page that is now current.
            nowSelectPage.setDate(day);
        }
    };

    /**
     * The day value is a 1-based position in the current page's data, not a day of the month.
     * Positions beyond the data are ignored, and the entry found is passed to onEventSelected.
     */
    private CalendarMonthView.OnDayLongClickListener dayLongClickListener = new CalendarMonthView.OnDayLongClickListener() {
        @Override
        public void onDayLongClick(int day) {
            CalendarMonthView nowSelectPage = (CalendarMonthView)flowView.getNowSelectView();
            if(day>nowSelectPage.getData().size()){
                return;
            }
            DayEventList one = nowSelectPage.getData().get(day-1);
            if(dateChangeListener != null) {
                dateChangeListener.onEventSelected(one);
            }
        }
    };

    /**
     * Taps use the same 1-based position into the page data. A cell whose month differs from the
     * selection belongs to an adjacent month.
     */
    private CalendarMonthView.OnDayClickListener dayClickListener = new CalendarMonthView.OnDayClickListener() {
        @Override
        public void onDayClick(int day) {
            CalendarMonthView nowSelectPage = (CalendarMonthView)flowView.getNowSelectView();
            if(day>nowSelectPage.getData().size()){
                return;
            }

            DayEventList one = nowSelectPage.getData().get(day-1);
            boolean monthChanged = one.month != selectedMonth;
            // Tapping the day that is already selected does not change the selection. If that day
            // is today, the current TodayOverviewCache ad is launched and the day is reported;
            // otherwise the cache opens its action URL for the selected date.
            if(selectedYear==one.year&&selectedMonth==one.month&&selectedDay==one.day){
                if(todayYear == selectedYear && todayMonth == selectedMonth && todayDay==selectedDay){
                    TodayOverviewCache cache = TodayOverviewCache.getInstance(activity);
                    AdDexBean bean = cache.getCurrentAd();
                    // With no current ad nothing is launched, but the day below is still reported.
                    if(bean != null) {
                        // When the user is ad-free, only an entry keyed today_overview is
                        // launched. Any other key ends the tap without reporting the day.
                        if(!StringUtils.equalsContent("today_overview",bean.key)
                                && ViewUtils.isAdFree()) {
                            return;
                        }
                        ETADLayout adLayout = new ETADLayout(activity);
                        adLayout.launch(TodayOverviewCache.getInstance(activity).getCurrentAd());
                        TodayOverviewCache.getInstance(activity).reportClick();
                    }
                    if(!monthChanged && dateChangeListener != null) {
                        dateChangeListener.onDateSelected(1, 1,
                                one.year, one.month, one.day, one.note,
                                one.lunarMonthText, one.description);
                    }
                }else {
                    TodayOverviewCache cache = TodayOverviewCache.getInstance(activity);
                    cache.openActionUrl(selectedYear, selectedMonth, selectedDay);
                }
                return;
            }
            // A new day is selected. It is reported at once only when it lies in the same month.
            selectedYear = one.year;
            selectedMonth = one.month;
            selectedDay = one.day;
            if(!monthChanged && dateChangeListener != null) {
                dateChangeListener.onDateSelected(1, 1,
                        one.year, one.month, one.day, one.note,
                        one.lunarMonthText, one.description);
            }
            // Cells after position 15 are taken to be in the following month and others in the
            // preceding one. For example, position 33 holding day 2 of the next month sets day 2
            // on the next page and moves forward. The page change then reports the day through
            // flowListener.
            if(monthChanged) {
                if(day>15){
                    (((CalendarMonthView)flowView.getNextView())).setDate(selectedDay);
                    flowView.showNext();
                }else{
                    (((CalendarMonthView)flowView.getPreView())).setDate(selectedDay);
                    flowView.showPrevious();
                }
            }
        }

        // Taps on empty cells are ignored.
        public void onEmptyDayClick(int day) {

        }
    };

    /**
     * Unless forced, a date in the month already shown only moves the highlight and reports the
     * day, without reloading. The same day returns at once. A different month, or forceUpdate,
     * goes through loadCalendar.
     */
    public void showDate(int poked_year, int poked_month, int poked_day, boolean forceUpdate) {
        if(!initialized){
            return;
        }
        if(!forceUpdate){
            if(poked_year == selectedYear && poked_month == selectedMonth) {
                if(selectedDay == poked_day) {
                    ViewUtils.log("当前显示的月无需更新" + poked_year + "," + poked_month+","+poked_day);
                    return;
                }
                selectedDay = poked_day;
                CalendarMonthView nowSelectPage = (CalendarMonthView)flowView.getNowSelectView();
                ArrayList<DayEventList> monthData = nowSelectPage.getData();
                if(dateChangeListener != null) {
                    DayEventList dayInfo = null;
                    // Day 0 is reported and matched as day 1, while selectedDay keeps 0 for
                    // setDate.
                    int day = selectedDay==0?1:selectedDay;
                    for(DayEventList one : monthData) {
                        if (one.day == day && one.month == selectedMonth) {
                            dayInfo = one;
                            break;
                        }
                    }
                    if(dayInfo!=null) {
                        dateChangeListener.onDateSelected(1, 0,
                                dayInfo.year, dayInfo.month, dayInfo.day, dayInfo.note,
                                dayInfo.lunarMonthText, dayInfo.description);
                    }
                }
                nowSelectPage.setDate(selectedDay);
                return;
            }
        }
        loadCalendar(poked_year, poked_month, poked_day);
    }

    /**
     * A stored week start of 0 sets the title's first day to 0, and any other value sets it to 1.
     */
    public void updateWeekStart() {
        if (calendarSettings.getWeekStart() == 0) {
            weekTitleView.setWeekFirstDay(0);
        } else {
            weekTitleView.setWeekFirstDay(1);
        }
    }
}
