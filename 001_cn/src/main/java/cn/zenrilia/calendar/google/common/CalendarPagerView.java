/*
 * Shows a swipeable one-week strip of calendar days and reports the chosen date to a
 * CalendarCallback. The pager holds three CalendarMonthView pages: the current week and the weeks
 * before and after it. Week data is fetched asynchronously through ApplicationManager, and each
 * result is written into the page that was captured when the request was made. Swipes, taps and
 * programmatic selectDate calls all update the shared selectedYear/Month/Day fields. When auto
 * refresh is on, message 2 on the handler fills the neighbouring pages shortly after the current
 * week loads, and refreshPending prevents a second scheduling from setRefreshEnabled.
 */
package cn.zenrilia.calendar.google.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.zenrilia.calendar.google.CalendarCallback;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.TodayOverviewCache;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarPagerView {
    public boolean refreshEnabled;
    /**
     * The selected date, with month 1-based (3 means March); swipe, tap and load paths all
     * overwrite it, and neighbour loads read selectedDay when their results arrive.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    private CalendarCallback calendarListener;
    /**
     * Today's date, captured once in the constructor with month converted to 1-based; it is not
     * refreshed if the view outlives midnight.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private Activity activity;
    private ApplicationManager calendarManager = null;
    private View rootView;
    private MyFlowViewHorizontal flowView;
    private WeekTitleView weekTitleView;
    /**
     * True once a neighbour-week load has been scheduled or run for the current selection, so
     * setRefreshEnabled does not post another one.
     */
    private boolean refreshPending = false;
    /**
     * Pixel height of the collapsible header; also the largest scroll offset that
     * scrollHeaderByFraction allows.
     */
    private int headerHeight = 0;
    private SettingsStore settings;
    /**
     * 监听月头的点击事件
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (calendarListener != null) {
                calendarListener.onDismiss();
            }
        }
    };
    /**
     * 监听横向滑动手势，实现周切换并装载相邻周的数据
     */
    private MyFlowViewHorizontal.PageChangeListener flowListener = new MyFlowViewHorizontal.PageChangeListener() {

        // Runs after the pager settles on a new page, which is by then the now-selected view and
        // already holds its week's data.
        @Override
        public void onPageChanged(boolean isLeftToRight) {
            CalendarMonthView weekView = (CalendarMonthView) flowView.getNowSelectView();
            ArrayList<DayEventList> data = weekView.getData();
            if (data == null || data.size() == 0) return;
            // The new week's first item becomes the selection before the page on the far side is
            // refilled, so the next swipe finds data ready.
            DayEventList firstItem = data.get(0);
            selectedYear = firstItem.year;
            selectedMonth = firstItem.month;
            selectedDay = firstItem.day;
            if (!isLeftToRight) {//右滑，加载前7天的数据
                loadPreviousWeek(selectedYear, selectedMonth, selectedDay);
                UmengLogger.logHomeEvent(activity, "calendar", "slideRight");
            } else {    // Load next week
                loadNextWeek(selectedYear, selectedMonth, selectedDay);
                UmengLogger.logHomeEvent(activity, "calendar", "slideLeft");
            }
            if (calendarListener != null) {
                DayEventList match = null;
                // If the week shown is in today's month, today's cell is preferred; only month and
                // day are compared for each item, because the year was already matched through
                // selectedYear.
                if (selectedYear == currentYear && selectedMonth == currentMonth) {
                    for (DayEventList item : data) {
                        if (item.month == currentMonth && item.day == currentDay) {
                            match = item;
                            selectedDay = currentDay;
                            break;
                        }
                    }
                }
                if (match == null) {
                    // Fallback when today is not in view: pick the item whose day equals
                    // selectedDay, which at this point is the first item's day.
                    int targetDay = selectedDay == 0 ? firstItem.day : selectedDay;
                    for (DayEventList item : data) {
                        if (item.day == targetDay) {
                            match = item;
                            break;
                        }
                    }
                }

                if (match != null) {
                    // Highlights the matched cell and reports it through the callback whether or
                    // not auto refresh is enabled, unlike the load paths.
                    weekView.setDate(match.day);
                    // 不等refreshEnabled了，强制调出对应的农历
                    calendarListener.onDateSelected(3, 1, match.year, match.month, match.day, match.note, match.lunarMonthText, match.description);
                }
            }
        }

    };
    /**
     * 监听日历月视图的点击事件
     */
    private CalendarMonthView.OnDayClickListener dayClickListener = new CalendarMonthView.OnDayClickListener() {

        @Override
        public void onDayClick(int position) {
            CalendarMonthView myMonthView4week = (CalendarMonthView) flowView
                    .getNowSelectView();

            // position is 1-based: position 1 maps to data index 0, so any value up to size is
            // accepted.
            if (position > myMonthView4week.getData().size()) return;
            UmengLogger.logHomeEvent(activity, "calendar", "dayClick");

            DayEventList dayData = myMonthView4week.getData().get(position - 1);
            // A tap on the date that is already selected does not change the selection; it
            // triggers an action for that date instead.
            if (selectedYear == dayData.year
                    && selectedMonth == dayData.month
                    && selectedDay == dayData.day) {

                //当为今天时，若有广告则打开广告
                if (!(currentYear == selectedYear
                        && currentMonth == selectedMonth
                        && currentDay == selectedDay)) {
                    // For a selected day other than today, open the action URL stored for that
                    // date and stop.
                    TodayOverviewCache.getInstance(activity).openActionUrl(selectedYear, selectedMonth, selectedDay);
                    return;
                }

                //当有广告的时候
                if (TodayOverviewCache.getInstance(activity).getCurrentAd() != null) {
                    // Only when the re-tapped day is today and an ad is cached: launch it in a new
                    // ETADLayout and record the click.
                    ETADLayout mETADLayout;
                    mETADLayout = new ETADLayout(activity);
                    mETADLayout.launch(TodayOverviewCache.getInstance(activity).getCurrentAd());
                    TodayOverviewCache.getInstance(activity).reportClick();
                }
            } else {
                // A tap on another day moves the selection and reports it immediately, with
                // leading codes different from those of the swipe and load paths.
                selectedYear = dayData.year;
                selectedMonth = dayData.month;
                selectedDay = dayData.day;
                if (calendarListener != null) {
                    calendarListener.onDateSelected(1, 1, dayData.year, dayData.month, dayData.day, dayData.note, dayData.lunarMonthText, dayData.description);
                }
            }
        }

    };
    private CalendarMonthView.OnDayLongClickListener dayLongClickListener = new CalendarMonthView.OnDayLongClickListener() {

        @Override
        public void onDayLongClick(int position) {
        }

    };
    /**
     * Created with the no-argument constructor, so it binds to the looper of the constructing
     * thread; the pager must be built on the UI thread. It is also passed to every async week
     * load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 2 fills both neighbour pages around the current selection; loadMonthData
                // posts it 300 ms after a load, and setRefreshEnabled posts it after 200 ms.
                case 2:
                    refreshPending = true;
                    // Load previous/next
                    loadNextWeek(selectedYear, selectedMonth, selectedDay);
                    loadPreviousWeek(selectedYear, selectedMonth, selectedDay);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @param activity       ui context
     * @param refreshEnabled 是否自动刷新月历
     * @param listener       监听日历的选择操作
     * @param year           选择的年，如2020
     * @param month          选择的月，如3代表3月
     * @param day            选择的日，如10代表10日
     */
    public CalendarPagerView(Activity activity, boolean refreshEnabled, CalendarCallback listener, int year, int month, int day, ViewGroup mainView, boolean isScroll) {
        this.activity = activity;
        this.refreshEnabled = refreshEnabled;
        this.calendarListener = listener;
        settings = SettingsStore.getInstance(activity);

        // Inflated without a parent; the caller obtains it through getRootView and attaches it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.tool_smallcalendar, null);
        flowView = rootView.findViewById(R.id.flowView);
        flowView.setBackgroundResource(R.drawable.appwidget_bg_calendar);

        flowView.setMyFlowViewHorizontalListener(flowListener);//设置横滑手势监听

        weekTitleView = rootView.findViewById(R.id.week_title);
        weekTitleView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // 120 dp converted to pixels; at a density of 3 this is 360 px.
        headerHeight = ViewUtils.dip2px(activity, 120.0f);//设置初始偏移量

        // When isScroll is set, the header starts fully scrolled away, before any week data is
        // loaded.
        if (isScroll) {
            scrollToHeader();//讲日历移至上滑的头部
        }
        initViews(year, month, day);
    }

    /**
     * Loads the week containing the given date into the current page and makes that date the
     * selection.
     */
    private void loadMonthData(final int year, final int month, final int day) {
        if (calendarManager == null)
            calendarManager = ApplicationManager.getInstance();
        // Cancels any pending neighbour refresh, because it would use the old selection.
        handler.removeMessages(2);
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        // The page is captured now, so the async result goes into this view even if the pager has
        // moved on by the time it arrives.
        final CalendarMonthView monthView = (CalendarMonthView) flowView
                .getNowSelectView();
        calendarManager.loadWeekForListAsync(selectedYear, selectedMonth,
                selectedDay, new ApplicationManager.OnMonthLoadedListener() {
                    @Override
                    public void onMonthLoaded(ArrayList<DayEventList> items, boolean isSync) {
                        monthView.setMonthData(items, day);
                        if (calendarListener == null) {
                            return;
                        }
                        DayEventList match = null;
                        for (DayEventList item : items) {
                            // Matches on the selectedDay field as it is when the result arrives,
                            // which may differ from the day argument if the selection changed
                            // during the load.
                            if (item.day == selectedDay) {
                                match = item;
                                break;
                            }
                        }
                        if (match == null) {
                            return;
                        }
                        // The date is reported only in auto-refresh mode; otherwise the page is
                        // filled silently.
                        if (refreshEnabled) {
                            if (calendarListener != null) {
                                calendarListener.onDateSelected(3, 2, match.year, match.month, match.day, match.note, match.lunarMonthText, match.description);
                            }
                        }
                    }
                }, handler, true, true);

        // In auto-refresh mode, neighbour weeks follow 300 ms later through message 2; otherwise
        // refreshPending is cleared so a later setRefreshEnabled(true) schedules them.
        if (refreshEnabled) {
            // 标记已经更新了当前月
            refreshPending = true;
            handler.sendEmptyMessageDelayed(2, 300);
        } else {
            refreshPending = false;
        }
    }

    /**
     * Builds the three pages, which all share the same click and long-click listeners, so handlers
     * must always read the now-selected page rather than a fixed one.
     */
    private void initViews(int year, int month, int day) {
        updateWeekStart();

        weekTitleView.setOnClickListener(titleClickListener);

        final CalendarMonthView weekView1 = new CalendarMonthView(activity);
        weekView1.setOnItemClickListener(dayClickListener);
        weekView1.setOnItemLongClickListener(dayLongClickListener);

        final CalendarMonthView weekView2 = new CalendarMonthView(activity);
        weekView2.setOnItemClickListener(dayClickListener);
        weekView2.setOnItemLongClickListener(dayLongClickListener);

        final CalendarMonthView weekView3 = new CalendarMonthView(activity);
        weekView3.setOnItemClickListener(dayClickListener);
        weekView3.setOnItemLongClickListener(dayLongClickListener);

        flowView.addThreePages(weekView1, weekView2, weekView3);

        // A zero year, month or day leaves the pages empty until selectDate or reloadCurrent is
        // called.
        if (day != 0 && month != 0 && year != 0) {
            // Select and load given date
            selectDateDefault(year, month, day, true);
        }
    }

    /**
     * 装载指定日期附近的后一周
     */
    private void loadNextWeek(int year, int month, int day) {
        // Calendar normalises overflow: 28 March plus 7 days gives 4 April, and 28 December gives
        // 4 January of the next year.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        if (calendarManager == null)
            calendarManager = ApplicationManager.getInstance();

        int nextYear = calendar.get(Calendar.YEAR);
        // Only the year wraps: one past ViewUtils.maxYear becomes ViewUtils.minYear, and the month
        // and day computed above are kept.
        if (nextYear == ViewUtils.maxYear + 1) {
            nextYear = ViewUtils.minYear;
        }

        int nextMonth = calendar.get(Calendar.MONTH) + 1;
        int nextDay = calendar.get(Calendar.DAY_OF_MONTH);

        final CalendarMonthView nextView = (CalendarMonthView) flowView.getNextView();
        calendarManager.loadWeekForListAsync(nextYear, nextMonth,
                nextDay, new ApplicationManager.OnMonthLoadedListener() {
                    @Override
                    public void onMonthLoaded(ArrayList<DayEventList> dataList, boolean isSync) {
                        // Highlights the current selectedDay as read when the data arrives, not
                        // the day the request was made for.
                        nextView.setMonthData(dataList, selectedDay);//装载之后再设置数据
                    }
                }, handler, true, true);
    }

    /**
     * 装载指定日期附近的前一周
     */
    private void loadPreviousWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        // Same normalisation backwards: 3 January minus 7 days gives 27 December of the previous
        // year.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        if (calendarManager == null)
            calendarManager = ApplicationManager.getInstance();

        int preYear = calendar.get(Calendar.YEAR);
        // Mirror of the forward wrap: one below ViewUtils.minYear becomes ViewUtils.maxYear.
        if (preYear == ViewUtils.minYear - 1) {
            preYear = ViewUtils.maxYear;
        }
        int preMonth = calendar.get(Calendar.MONTH) + 1;
        int preDay = calendar.get(Calendar.DAY_OF_MONTH);

        final CalendarMonthView preView = (CalendarMonthView) flowView.getPreView();
        calendarManager.loadWeekForListAsync(preYear, preMonth,
                preDay, new ApplicationManager.OnMonthLoadedListener() {
                    @Override
                    public void onMonthLoaded(ArrayList<DayEventList> dataList, boolean isSync) {
                        preView.setMonthData(dataList, selectedDay);
                    }
                }, handler, true, true);
    }

    /**
     * 设置月历模式
     */
    public void setCalendarMode(int calendarMode) {
        // The mode goes to each of the three pages, so a page swiped in later already uses it;
        // missing pages are skipped.
        CalendarMonthView monthView;

        monthView = (CalendarMonthView) flowView.getNowSelectView();
        if (monthView != null) {
            monthView.setCalendarMode(calendarMode);
        }

        monthView = (CalendarMonthView) flowView.getPreView();
        if (monthView != null) {
            monthView.setCalendarMode(calendarMode);
        }

        monthView = (CalendarMonthView) flowView.getNextView();
        if (monthView != null) {
            monthView.setCalendarMode(calendarMode);
        }
    }

    /**
     * Passes the string to every existing page, just as setCalendarMode does.
     */
    public void setDayYiSelectStr(String dayYiSelectStr) {
        CalendarMonthView monthView;

        monthView = (CalendarMonthView) flowView.getNowSelectView();
        if (monthView != null) {
            monthView.setDayYiSelectStr(dayYiSelectStr);
        }

        monthView = (CalendarMonthView) flowView.getPreView();
        if (monthView != null) {
            monthView.setDayYiSelectStr(dayYiSelectStr);
        }

        monthView = (CalendarMonthView) flowView.getNextView();
        if (monthView != null) {
            monthView.setDayYiSelectStr(dayYiSelectStr);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 重置日历，清空缓存
     */
    public void resetViews() {
        // Skipped until the pager holds its three pages.
        if (flowView.hasThreePages()) {
            ((CalendarMonthView) flowView.getNowSelectView()).clearMarks();
            ((CalendarMonthView) flowView.getNextView()).clearMarks();
            ((CalendarMonthView) flowView.getPreView()).clearMarks();
        }
    }

    /**
     * 按指定年和月刷新日历视图
     */
    public void updateMarks(int year, int month) {
        // Every page receives the same year and month, whichever week it shows.
        if (flowView.hasThreePages()) {
            ((CalendarMonthView) flowView.getNowSelectView()).markDate(year, month);
            ((CalendarMonthView) flowView.getPreView()).markDate(year, month);
            ((CalendarMonthView) flowView.getNextView()).markDate(year, month);
        }
    }

    /**
     * 设置自动刷新状态
     */
    public void setRefreshEnabled(boolean enabled) {
        // Any queued neighbour refresh is dropped first, so switching modes never leaves a stale
        // load behind.
        refreshEnabled = enabled;
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        // Schedules neighbour loads only if none ran for the current selection; loadMonthData sets
        // refreshPending, so a call right after a refresh-mode load adds nothing.
        if (refreshEnabled && !refreshPending) {
            // 设置自动模式，延迟200毫秒加载数据
            handler.sendEmptyMessageDelayed(2, 200);
        }
    }

    /**
     * Shows the image at imagePath behind the calendar; an empty or unreadable path clears it.
     */
    public void setBackgroundImage(String imagePath) {
        rootView.setBackground(android.text.TextUtils.isEmpty(imagePath) ? null
                : android.graphics.drawable.Drawable.createFromPath(imagePath));
    }

    /**
     * 滚动到日期面板处
     */
    public void scrollToHeader() {
        // Scrolls by the full headerHeight, the same position scrollHeaderByFraction reaches at
        // fraction 1.
        rootView.scrollTo(0, headerHeight);
    }

    /**
     * 刷新视图
     */
    public void updateViews() {
        CalendarMonthView monthView = (CalendarMonthView) flowView.getNowSelectView();
        if (monthView != null) {
            monthView.updateDays();
        }

        monthView = (CalendarMonthView) flowView.getPreView();
        if (monthView != null) {
            monthView.updateDays();
        }

        monthView = (CalendarMonthView) flowView.getNextView();
        if (monthView != null) {
            monthView.updateDays();
        }
    }

    /**
     * Calls reload(true) on each of the three pages without null checks; the constructor adds all
     * three pages in initViews.
     */
    public void enableSelection() {
        ((CalendarMonthView) flowView.getNowSelectView()).reload(true);
        ((CalendarMonthView) flowView.getPreView()).reload(true);
        ((CalendarMonthView) flowView.getNextView()).reload(true);
    }

    /**
     * 根据当前选中的日期第新当前日历的视图
     */
    public void reloadCurrent() {
        // Always fetches from the source again, even when the current page already holds this
        // date.
        loadMonthData(selectedYear, selectedMonth, selectedDay);
    }

    /**
     * 当下拉日历时滚动顶部的日期视图面板
     */
    public void scrollHeaderByFraction(float fraction, int increment) {
        // fraction 0.5 with headerHeight 360 gives 180; fraction 1.5 gives 540, clamped to 360; a
        // negative fraction clamps to 0.
        int scrollY = (int) (fraction * headerHeight);
        if (scrollY > headerHeight) {//大于高度，取高度
            scrollY = headerHeight;
        } else if (scrollY < 0) {//小于0，取0
            scrollY = 0;
        }
        // No scroll when the root view already sits at the target offset; increment is not applied
        // in that case.
        if (rootView.getScrollY() == scrollY) {
            return;
        }
        // Offset to compensate lag
        rootView.scrollTo(0, scrollY - increment);
    }

    /**
     * 上下拉日历时选择日期并显示当前日在第一位
     */
    public void selectDate(int year, int month, final int day,
                           boolean force, boolean silent) {

        // With force set, both the same-date check and the search of the current page are skipped,
        // and the week is always fetched again.
        if (!force) {
            // 当日期点击操作时候force参数未设置，
            // 这里判断当前日是否处于被选中状态。
            // 一旦被选中，不必重新不对数据进行处理
            if (day == selectedDay && month == selectedMonth
                    && year == selectedYear) {
                ViewUtils.log("当前显示的周(横向)无需更新1");
                // New selected matches current one, returns
                return;
            }

            // 检查当月是否已被动态加载
            CalendarMonthView monthView = (CalendarMonthView) flowView
                    .getNowSelectView();
            ArrayList<DayEventList> dataList = monthView.getData();
            // Locates the selected item
            DayEventList match = null;
            // A day of 0 is searched as day 1; selectedDay is still set to 0 if a match is found.
            int targetDay = day == 0 ? 1 : day;

            for (DayEventList dayEvent : dataList) {
                // Only the current page is searched; a date in a neighbour week that is already
                // loaded still triggers a full fetch.
                if (dayEvent.day == targetDay && dayEvent.month == month
                        && dayEvent.year == year) {
                    match = dayEvent;
                    break;
                }
            }
            // 没找到匹配项时需要重新加载
            if (match != null) {
                ViewUtils.log("当前显示的周(横向)无需更新");
                // 当前数据已就绪，只需里选中操作并退出即可
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                monthView.setDate(day);
                // silent updates the selection and highlight without invoking the callback.
                if (silent) {
                    return;
                }
                // Like loadMonthData, the callback fires only in auto-refresh mode.
                if (refreshEnabled && calendarListener != null) {
                    calendarListener.onDateSelected(3, 2, match.year, match.month, match.day, match.note, match.lunarMonthText, match.description);
                }
                return;
            }
        }

        // 从后台加载
        loadMonthData(year, month, day);
    }

    /**
     * Entry point that always reports the selection (silent is false), subject to the refresh
     * checks inside selectDate.
     */
    public void selectDateDefault(int year, int month, final int day,
                                  boolean force) {

        selectDate(year, month, day, force, false);
    }

    /**
     * 根据设置里的一周起始日进行更改
     */
    public void updateWeekStart() {
        // Region index 0 gives week first day 0; any other index gives 1. The week pages are not
        // changed here.
        if (settings.getRegionIndex() == 0) {
            weekTitleView.setWeekFirstDay(0);
        } else {
            weekTitleView.setWeekFirstDay(1);
        }
    }
}
