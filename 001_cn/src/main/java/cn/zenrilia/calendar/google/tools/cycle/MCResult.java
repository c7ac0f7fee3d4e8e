/*
 * Shows a swipeable month calendar in which every day is tagged with its position and state in a
 * repeating cycle, built from a stored cycle length, period length and last start date. onCreate
 * wires the views and then calls loadCycleSettings before setupPagers, so the lengths exist before
 * any month is built. buildMonthDays and findDayInfo both turn the day distance from the cycle
 * start into a 0-based position modulo cycleLength, and use it to index the table from
 * PeriodHelper.buildCycleTable. A Handler refreshes the text on message codes 1000 and 1001 and
 * fills the neighbouring pages on 2000. Swipes, button clicks and a returning settings screen all
 * call showMonth and animateHeight and then post those messages.
 */
package cn.zenrilia.calendar.google.tools.cycle;

import app.support.StringUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.MyFlowViewHorizontal;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.customviews.McBgView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示周期结果的界面，包含可滑动的月份视图。
 */
public class MCResult extends EFragmentActivity {

    // 视图组件
    private McBgView progressView;// 背景进度条视图
    private ImageView todayButton;// 快速返回今天按钮
    private TextView dateText;// 显示今天所处的周期状态
    private CalendarTableBuilder dayProvider;// 月份日期生成器
    private String[] titles;// 周期状态名称数组
    /**
     * The three today fields stay -1 until initToday runs inside settingsButtonTypesInit, so
     * weekRows and showMonth must not be called with them before that.
     */
    private int todayYear = -1;// 今天的年份，默认-1
    private int todayMonth = -1;// 今天的月份，默认-1
    private int todayDay = -1;// 今天的日期，默认-1
    private SettingsStore settingsStore;// 存储用户设置
    private String[] cycleOptions;//周期长度选项数组
    private String[] periodOptions;//月经期长度选项数组
    private ETIconButtonTextView closeButton;//关闭按钮
    private TextView settingsButton;// 设置按钮
    private ImageView prevButton;// 显示上一个月份的按钮
    private ImageView nextButton;// 显示下一个月份的按钮
    private Activity activity;// 当前活动实例
    private MyFlowViewHorizontal flowView;// 滚动月份视图
    private TextView headerText;// 标题文本
    private TextView footerText;// 显示当前选中的年月
    private TextView cycleInfoText;//视图中显示周期信息
    private TextView remainingDaysText;// 显示剩余天数
    /**
     * Used as the divisor or modulus in every cycle calculation, so loadCycleSettings must have
     * set it before any month is built; while it is still 0, the % operations throw
     * ArithmeticException.
     */
    private int cycleLength;// 周期长度（天）
    private int periodLength;// 月经期长度（天）
    private int cycleStartYear;//上次周期开始日期年份
    private int cycleStartMonth;//上次周期开始日期月份
    private int cycleStartDay;//上次周期开始日期
    /**
     * Written by showMonth and by the page listener, then read by handler messages 1000 and 2000,
     * which run later, so those messages always see the month that was set last.
     */
    private int selectedYear = -1;// 当前选中月份的年份
    private int selectedMonth = -1;// 当前选中月份的月份
    /**
     * cellHeight is fixed once at startup; gridHeight is the height in use at any moment and is
     * rewritten on every animation frame, so a new animation starts from wherever the last one
     * stopped.
     */
    private int cellHeight;//月份视图每行高度
    private int gridHeight;// 月份视图总高度
    /**
     * Both values are set by animateHeight just before the animation starts and are read on every
     * frame by heightAnimation.
     */
    private int startHeight;// 动画起始高度
    private int heightDelta;// 高度变化量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_result);
        this.activity = this;
        dayProvider = new CalendarTableBuilder();
        settingsStore = SettingsStore.getInstance(this.getApplicationContext());
        cycleOptions = this.getResources().getStringArray(R.array.cycle_arrays);
        periodOptions = this.getResources().getStringArray(R.array.period_arrays);
        settingsButtonTypesInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -1521L, 2, 0, "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps of the three month pages only when the flow view holds three pages, so
        // the casts to MCMonthView happen only after setupPagers has added them.
        if (this.flowView.hasThreePages()) {
            ((MCMonthView) this.flowView.getNowSelectView()).recycleBitmaps();
            ((MCMonthView) this.flowView.getNextView()).recycleBitmaps();
            ((MCMonthView) this.flowView.getPreView()).recycleBitmaps();
        }
        // When the intent says the screen was opened from home, logs a "return" event using the
        // intent's c_id, md (default 1) and pos, with a null or empty pos sent as "".
        if (getIntent().getBooleanExtra("isFromHome", false)) {
            int md = getIntent().getIntExtra("md", 1);
            int cId = getIntent().getIntExtra("c_id", -1);
            String pos = getIntent().getStringExtra("pos");
            AdEventLogger.logEventDetailed("return", cId, md, 0, TextUtils.isEmpty(pos) ? "" : pos, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the settings screen started by the settings button. On OK, settings
        // are reloaded first, so the rebuilt pages and the remaining-day count use the new
        // lengths; then the view jumps back to today's month.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                loadCycleSettings();
                showMonth(todayYear, todayMonth);
                animateHeight(todayYear, todayMonth);
                messageHandler.sendEmptyMessage(1000);
                messageHandler.sendEmptyMessage(1001);
            }
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    /**
     * Runs on the thread that created the activity. 1000 refreshes the footer and the today
     * button, 1001 refreshes today's status and the progress bar, and 2000 fills the two
     * neighbouring pages.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // remainingDays returns a value from 1 to cycleLength, so the text and the bar
                    // are never empty or negative.
                    int days = remainingDays();
                    remainingDaysText.setText(days+"");
                    DayEventList info = findDayInfo(todayYear, todayMonth, todayDay);
                    if (info != null) {
                        // The day's state code from the cycle table is used directly as an index
                        // into the titles array, so that array needs an entry for every code the
                        // table can return.
                        dateText.setText(getString(R.string.tools_today, titles[info.count]));
                        if (info.selectedIndex > 0) {
                            cycleInfoText.setVisibility(View.VISIBLE);
                            // Any positive selectedIndex shows the extra line; zero or a negative
                            // value (a normal day early in the period) hides it.
                            cycleInfoText.setText(getString(R.string.tools_cycle_end) + info.selectedIndex + getString(R.string.tools_mc_cycle_days));
                        } else {
                            cycleInfoText.setVisibility(View.GONE);
                        }
                    }
                    // Integer division splits a 71dp bar into whole pixels per cycle day. For
                    // example, 142 px over a 28-day cycle gives 5 px per day, and 10 remaining
                    // days give a value of 50.
                    int width = ViewUtils.dip2px(getApplicationContext(), 71) / cycleLength;
                    int value = width * days;
                    progressView.setValue(value);
                    break;
                case 1000:
                    // Pads the month to two digits between the localized year and month units.
                    footerText.setText(selectedYear +
                            MCResult.this.getResources().getString(R.string.unit_year) +
                            StringUtils.padTwo(selectedMonth) +
                            MCResult.this.getResources().getString(R.string.unit_month));
                    // Passes todayDay as the day, so the today button depends only on whether the
                    // selected year and month match today's.
                    updateTodayButton(selectedYear, selectedMonth, todayDay);
                    break;
                // Posted with a 300 ms delay by showMonth, so the neighbouring pages are filled
                // after the current page has been set.
                case 2000:
                    fillNextMonth(selectedYear, selectedMonth);
                    fillPreviousMonth(selectedYear, selectedMonth);
                    break;
            }
        }
    };

    /**
     * Fills the left page with the month before the given one. Calendar does the roll-over, so
     * month 1 becomes month 12 of the year before.
     */
    private void fillPreviousMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based while this class uses 1 to 12, hence month - 1 here and + 1
        // when reading the month back.
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, -1);
        MCMonthView preMV = (MCMonthView) flowView.getPreView();
        ArrayList<DayEventList> preLists = buildMonthDays(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        if (preLists == null || preLists.size() <= 0) {
            preLists = buildMonthDays(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        preMV.setData(preLists, 0);
    }

    /**
     * Fills the right page with the month after the given one; month 12 rolls over to month 1 of
     * the next year.
     */
    private void fillNextMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, 1);
        MCMonthView nextMV = (MCMonthView) flowView.getNextView();
        ArrayList<DayEventList> nextLists = buildMonthDays(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        if (nextLists == null || nextLists.size() <= 0) {
            nextLists = buildMonthDays(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        }
        nextMV.setData(nextLists, 0);
    }

    /**
     * Makes the given month the selected one and draws it on the centre page. The neighbouring
     * pages are refilled only when message 2000 arrives.
     */
    private void showMonth(int year, int month) {
        selectedYear = year; // 更新当前显示的年份
        selectedMonth = month; // 更新当前显示的月份
        MCMonthView nowMV = (MCMonthView) flowView.getNowSelectView();
        ArrayList<DayEventList> nowLists = buildMonthDays(year, month);
        if (nowLists == null || nowLists.size() <= 0) {
            nowLists = buildMonthDays(year, month);
        }
        nowMV.setData(nowLists, 0);
        MCResult.this.messageHandler.sendEmptyMessageDelayed(2000, 300);
    }

    /**
     * On each frame, sets the flow view's height to a value between startHeight and startHeight +
     * heightDelta and requests a layout pass.
     */
    private Animation heightAnimation = new Animation() {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            gridHeight = (int) (startHeight + heightDelta * interpolatedTime);
            flowView.getLayoutParams().height = gridHeight;
            flowView.requestLayout();
        }
    };

    /**
     * Animates the flow view over 200 ms to the height that the month's row count needs. If the
     * height already matches, nothing starts.
     */
    private void animateHeight(int year, int month) {
        // A month needs four to six week rows, so the grid grows or shrinks by whole cell heights.
        int newHeight = cellHeight * weekRows(year, month);
        if (newHeight != gridHeight) {
            startHeight = gridHeight;
            heightDelta = newHeight - startHeight;
            heightAnimation.setDuration(200);
            flowView.startAnimation(heightAnimation);
        }
    }

    /**
     * After a swipe, reads the new centre page's data to find out which month it shows, then
     * refills only the page on the side the user moved towards.
     */
    private MyFlowViewHorizontal.PageChangeListener selectionListener = new MyFlowViewHorizontal.PageChangeListener() {
        @Override
        public void onPageChanged(boolean forward) {
            MCMonthView nowMV = (MCMonthView) flowView.getNowSelectView();
            ArrayList<DayEventList> infos = nowMV.getData();
            if (infos != null && infos.size() > 0) {
                // Index 10 always falls inside the page's own month: buildMonthDays puts at most 6
                // days of the previous month in front, so index 10 is between day 5 and day 11 of
                // the month.
                DayEventList selectedInfo = infos.get(10);
                selectedYear = selectedInfo.year;
                selectedMonth = selectedInfo.month;
                messageHandler.sendEmptyMessage(1000);
                if (forward) {
                    fillNextMonth(selectedYear, selectedMonth);
                } else {
                    fillPreviousMonth(selectedYear, selectedMonth);
                }
                nowMV.invalidate();
                animateHeight(selectedYear, selectedMonth);
            }
        }
    };

    /**
     * Tags each day of the target month with its cycle state in the same way as buildMonthDays,
     * but without padding days, and returns the entry for targetDay. It returns null only if that
     * day is not among the month's days.
     */
    private DayEventList findDayInfo(int targetYear, int targetMonth, int targetDay) {
        // 计算周期的起始日期，基于用户设置的周期开始日
        Calendar cycleStartCal = Calendar.getInstance();
        cycleStartCal.set(cycleStartYear, cycleStartMonth - 1, cycleStartDay);
        // 计算目标月份第一天的日历对象
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(targetYear, targetMonth - 1, 1);
        // 计算从周期开始到当前月份第一天的天数差，并对周期长度取模
        int daysBetween = daysBetween(cycleStartCal, targetCal);
        // Java's % keeps the sign of the dividend. If the cycle starts 2 days after the 1st,
        // daysBetween is -2, -2 % 28 is -2, and adding 28 makes the 1st position 26.
        int currentDayInCycle = daysBetween % cycleLength;
        if (currentDayInCycle < 0) {
            currentDayInCycle += cycleLength; // 处理负天数情况，确保结果为正
        }
        // 基于周期长度和经期长度构建周期表
        int[][] cycleTable = PeriodHelper.buildCycleTable(cycleLength, periodLength);
        // 获取目标月份的所有日期信息
        ArrayList<DayEventList> targetDays = dayProvider.getMonthDays(this, targetYear, targetMonth, false, false);
        // 遍历月份中的每一天，找到目标日期并设置其状态和选中索引
        for (int i = 0; i < targetDays.size(); i++) {
            // The position rises by one per day and wraps back to 0 when it reaches cycleLength,
            // so a 31-day month can cross a cycle boundary.
            if (currentDayInCycle >= cycleLength) {
                currentDayInCycle -= cycleLength; // 重置周期内天数，超越周期时循环
            }
            DayEventList day = targetDays.get(i);
            // Column 0 of the table row holds the state code; for states other than 0 and 2,
            // column 1 holds the number shown for that day.
            day.count = cycleTable[currentDayInCycle][0]; // 设置日期状态（月经期、排卵期等）
            // 根据日期状态设置选中索引，控制日历上的显示效果
            if (day.count == 2) {
                // For state 2, the number is the 1-based day within the cycle.
                day.selectedIndex = currentDayInCycle + 1;
            } else if (day.count != 0) {
                day.selectedIndex = cycleTable[currentDayInCycle][1];
            } else {
                // 普通日期，根据周期位置调整选中索引
                if (currentDayInCycle + 1 > cycleLength - 9) { // 周期末段
                    day.selectedIndex = currentDayInCycle + 1 - (cycleLength - 9);
                } else { // 周期中段
                    day.selectedIndex = currentDayInCycle + 1 - periodLength;
                }
            }
            // 检查是否为目标日期，返回其信息
            if (day.year == targetYear && day.month == targetMonth && day.day == targetDay) {
                return day;
            }
            currentDayInCycle++; // 推进到下一天
        }
        return null; // 未找到目标日期
    }

    /**
     * 计算两个日期之间的天数差。
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return 天数差（正数表示结束日期晚于起始日期，负数表相反）
     */
    public int daysBetween(Calendar startDate, Calendar endDate) {
        // Each Calendar keeps the current time of day after set(), so the difference is a whole
        // number of days apart from a possible daylight-saving hour.
        long diffMillis = endDate.getTimeInMillis() - startDate.getTimeInMillis();
        // 若毫秒差为负，先给起始日期加12小时再计算天数
        if (diffMillis < 0) {
            // Calendars from getInstance() keep the current time of day after set(), so two dates
            // differ by whole days, give or take a daylight-saving hour. Adding 12 hours before
            // dividing rounds a backward gap to the nearest day: 239 hours gives (239+12)/24 = 10,
            // so the result is -10. The forward branch rounds the same way, so a 23-hour gap gives
            // 1.
            long adjustedDays = (startDate.getTimeInMillis() + 12 * 60 * 60 * 1000) - endDate.getTimeInMillis();
            return -(int) (adjustedDays / (1000 * 60 * 60 * 24)); // 返回负天数
        } else {
            // 标准情况下直接计算天数差
            return (int) ((diffMillis + 12 * 60 * 60 * 1000) / (1000 * 60 * 60 * 24));
        }
    }

    /**
     * Without a stored JSON string, it keeps the default option indexes, and the cycle start is
     * the current day.
     */
    private void loadCycleSettings() {
        Calendar calendar = Calendar.getInstance();
        // 默认周期和经期长度，基于UI选择器索引
        int cycleIndex = PeriodHelper.DEFAULT_CYCLE - PeriodHelper.CYCLE_PADDING;
        int periodIndex = PeriodHelper.DEFAULT_PERIOD_DAYS - PeriodHelper.PERIOD_PADDING;

        // The stored JSON holds the option indexes "cycle" and "period" and the start date
        // "lastDate" in epoch milliseconds.
        String dateString = settingsStore.getWeatherSource(); // 获取存储的设置字符串
        if (!TextUtils.isEmpty(dateString)) {
            try {
                JSONObject lastObj = new JSONObject(dateString);
                // optInt gives 0 for a missing key and optLong gives 0, so a JSON object without
                // these keys selects the first option and a start date at the epoch.
                cycleIndex = lastObj.optInt("cycle"); // 存储用户选择的周期长度索引
                periodIndex = lastObj.optInt("period");// 存储用户选择的经期长度索引
                calendar.setTimeInMillis(lastObj.optLong("lastDate"));// 存储上次周期开始日期
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 从选项数组中解析具体长度值
        cycleLength = Integer.parseInt(cycleOptions[cycleIndex]);
        periodLength = Integer.parseInt(periodOptions[periodIndex]);
        // 提取周期开始日期的年、月、日
        cycleStartYear = calendar.get(Calendar.YEAR);
        cycleStartMonth = calendar.get(Calendar.MONTH) + 1;
        cycleStartDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Builds a full page of weeks for the month: the month's own days tagged with their cycle
     * state, the previous month's last days in front back to the first weekday, and the next
     * month's first days after them up to the end of the last week. The state rules match
     * findDayInfo.
     */
    private ArrayList<DayEventList> buildMonthDays(int year, int month) {
        ArrayList<DayEventList> lists = new ArrayList<DayEventList>();// 存储当前月份日期的列表
        lists.clear();
        // 计算周期开始日期，基于用户设置的周期开始日
        Calendar cycleStart = Calendar.getInstance();
        cycleStart.set(cycleStartYear, cycleStartMonth - 1, cycleStartDay);
        // 计算当前月份第一天的日历对象
        Calendar currentMonthStart = Calendar.getInstance();
        currentMonthStart.set(year, month - 1, 1);
        // 计算从周期开始到当前月份第一天的天数差，并对周期长度取模
        int cycleDays = daysBetween(cycleStart, currentMonthStart);
        // Gives the 0-based cycle position of the 1st of the month, brought into 0 to
        // cycleLength-1 just below.
        int startOffset = cycleDays % cycleLength;
        if (startOffset < 0) {
            startOffset += cycleLength; // 处理负天数情况
        }
        // 基于周期长度和经期长度构建周期表
        int[][] cycleTable = PeriodHelper.buildCycleTable(cycleLength, periodLength);
        // 填充当前月份的所有日期，设置事件类型和选中索引
        ArrayList<DayEventList> monthDays = dayProvider.getMonthDays(activity, year, month, false, false);
        // startOffset is kept unchanged here because the leading padding counts backwards from it.
        int dayOffset = startOffset; // 当前月份内逐日推进的周期位置
        for (int i = 0; i < monthDays.size(); i++) {
            if (dayOffset >= cycleLength) {
                dayOffset -= cycleLength; // 重置周期内天数
            }
            DayEventList day = monthDays.get(i);
            day.count = cycleTable[dayOffset][0]; // 设置日期状态（月经期、排卵期等）
            // 设置选中索引，控制日历上的显示效果
            if (day.count == 2) {
                day.selectedIndex = dayOffset + 1;
            } else if (day.count != 0) {
                day.selectedIndex = cycleTable[dayOffset][1];
            } else {
                // 普通日期，根据周期位置调整选中索引
                if (dayOffset + 1 > cycleLength - 9) { // 周期末段
                    day.selectedIndex = dayOffset + 1 - (cycleLength - 9);
                } else { // 周期中段
                    day.selectedIndex = dayOffset + 1 - periodLength;
                }
            }
            // Days are appended in the order getMonthDays returns them, which this method treats
            // as day 1 onward; the padding code relies on the same order.
            lists.add(day); // 将带有事件信息的日期加入列表
            dayOffset++; // 推进周期内天数
        }
        // 补全月份日历的起始部分，填充上个月的日期
        currentMonthStart.set(year, month - 1, 1); // 重置为当前月份第一天
        // DAY_OF_WEEK is 1 for Sunday, so weekday - 1 is the number of padding days for a week
        // that starts on Sunday; a month that starts on Sunday gets none.
        int weekday = currentMonthStart.get(Calendar.DAY_OF_WEEK); // 获取第一天的星期
        currentMonthStart.add(Calendar.MONTH, -1); // 移至上个月
        if (weekday > 1) { // 需要补全的起始天数
            // 获取上个月的日期，填充到当前月份的起始位置
            ArrayList<DayEventList> prevMonthDays = dayProvider.getMonthDays(activity, currentMonthStart.get(Calendar.YEAR), currentMonthStart.get(Calendar.MONTH) + 1, false, false);
            // For a month starting on Wednesday (weekday 4), i runs from 1 to 3 and takes the
            // last, second-to-last and third-to-last days of the previous month.
            for (int i = 1; i < weekday; i++) {
                DayEventList day = prevMonthDays.get(prevMonthDays.size() - i);
                // Decrementing before the lookup gives the previous month's last day the position
                // just before the 1st, wrapping from 0 to cycleLength-1.
                startOffset--;
                if (startOffset < 0) {
                    startOffset += cycleLength; // 确保周期日为正
                }
                day.count = cycleTable[startOffset][0]; // 设置事件类型
                if (day.count == 2) {
                    day.selectedIndex = startOffset + 1;
                } else if (day.count != 0) {
                    day.selectedIndex = cycleTable[startOffset][1];
                } else {
                    if (startOffset + 1 > cycleLength - 9) { // 周期末段
                        day.selectedIndex = startOffset + 1 - (cycleLength - 9);
                    } else { // 周期中段
                        day.selectedIndex = startOffset + 1 - periodLength;
                    }
                }
                // Each earlier day is inserted at the front, so the padding ends up in date order.
                lists.add(0, day); // 插入列表开头
            }
        }
        // 补全月份日历的结束部分，填充下个月的日期
        currentMonthStart.set(year, month - 1, 1); // 重置为当前月份第一天
        currentMonthStart.add(Calendar.MONTH, 1); // 移至下个月
        // The trailing padding does not continue from the loop above; it recomputes the position
        // from the 1st of the next month, using the same sign correction.
        startOffset = daysBetween(cycleStart, currentMonthStart) % cycleLength; // 更新周期起始日
        if (startOffset < 0) {
            startOffset += cycleLength;
        }
        // When the list already fills whole weeks, this gives 7, and the check below skips
        // padding. A 31-day month starting on Wednesday has 34 entries, so 1 day is added.
        int remainingDays = 7 - lists.size() % 7; // 补满最后一周所需的天数
        if (remainingDays > 0 && remainingDays < 7) { // 确保日历以完整星期结束
            // 获取下个月的日期，填充到当前月份的结束位置
            ArrayList<DayEventList> nextMonthDays = dayProvider.getMonthDays(activity, currentMonthStart.get(Calendar.YEAR), currentMonthStart.get(Calendar.MONTH) + 1, false, false);
            for (int i = 0; i < remainingDays; i++) {
                DayEventList day = nextMonthDays.get(i);
                if (i != 0) {
                    currentMonthStart.add(Calendar.DAY_OF_MONTH, 1);
                }
                if (startOffset >= cycleLength) {
                    startOffset -= cycleLength;  // 重置周期内天数
                }
                day.count = cycleTable[startOffset][0];// 设置事件类型
                if (day.count == 2) {
                    day.selectedIndex = startOffset + 1;
                } else if (day.count != 0) {
                    day.selectedIndex = cycleTable[startOffset][1];
                } else {
                    if (startOffset + 1 > cycleLength - 9) { // 周期末段
                        day.selectedIndex = startOffset + 1 - (cycleLength - 9);
                    } else { // 周期中段
                        day.selectedIndex = startOffset + 1 - periodLength;
                    }
                }
                lists.add(day); // 添加到日期列表
                startOffset++;
            }
        }
        return lists; // 返回完整的日期信息列表
    }

    //设置结果页面中各组件的功能
    private void settingsButtonTypesInit() {
        // The titles are indexed by the cycle state code in the handler's 1001 case.
        titles = getResources().getStringArray(R.array.some_arrays); // 初始化周期状态名称数组
        LinearLayout topAllLayout = (LinearLayout) findViewById(R.id.mc_result_topRl);
        setTheme(topAllLayout);
        closeButton = (ETIconButtonTextView) findViewById(R.id.mc_result_closeBtn);
        closeButton.setOnClickListener(createClickListener());
        todayButton = (ImageView) findViewById(R.id.mc_result_todayBtn);
        todayButton.setOnClickListener(createClickListener());
        headerText = (TextView) findViewById(R.id.mc_result_headerTv);
        prevButton = (ImageView) findViewById(R.id.mc_result_prevBtn);
        nextButton = (ImageView) findViewById(R.id.mc_result_nextBtn);
        prevButton.setOnClickListener(createClickListener());
        nextButton.setOnClickListener(createClickListener());
        footerText = (TextView) findViewById(R.id.mc_result_footerTv);
        progressView = (McBgView) findViewById(R.id.mc_result_flushView);
        dateText = (TextView) findViewById(R.id.mc_result_dateTextView);
        cycleInfoText = (TextView) findViewById(R.id.mc_result_cycleInfoTextView);
        remainingDaysText = (TextView) findViewById(R.id.mc_result_remainingTv);
        settingsButton = (TextView) findViewById(R.id.mc_result_settingsBtn);
        settingsButton.setOnClickListener(createClickListener());
        flowView = (MyFlowViewHorizontal) findViewById(R.id.mc_result_flowView);
        flowView.setMyFlowViewHorizontalListener(selectionListener);
        flowView.setIsUseAnimationWhenScroll(false);
        // Must run before the two lines below, which use today's year and month to size the grid.
        initToday();
        // 根据屏幕宽度计算每行高度
        cellHeight = (StoragePaths.minCount - ViewUtils.dip2px(this, 24)) / 7;
        gridHeight = cellHeight * weekRows(todayYear, todayMonth);
        flowView.getLayoutParams().height = gridHeight;
        // Comes before setupPagers because building the first page divides by cycleLength.
        loadCycleSettings();
        setupPagers();
        ViewUtils.applyIconButtonTheme(closeButton, this);
        ViewUtils.applyTitleTheme(settingsButton, this);
        ViewUtils.applyTitleTheme(headerText, this);
    }

    /**
     * Today's date is captured once, so the screen keeps that day as "today" until it is
     * recreated.
     */
    private void initToday() {
        Calendar calendar = Calendar.getInstance();
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adds three empty month pages to the flow view, then fills the centre page with today's
     * month; showMonth's delayed message 2000 fills the other two.
     */
    private void setupPagers() {
        MCMonthView preMV = new MCMonthView(this);
        MCMonthView nowMV = new MCMonthView(this);
        MCMonthView nextMV = new MCMonthView(this);
        flowView.addThreePages(preMV, nowMV, nextMV);
        showMonth(todayYear, todayMonth);
        messageHandler.sendEmptyMessage(1000);
        messageHandler.sendEmptyMessage(1001);
    }

    /**
     * Each call returns a new listener that dispatches by comparing the clicked view with the
     * stored button fields.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    finish();
                } else if (view == settingsButton) {
                    Intent intent = new Intent(activity, MCActivity.class);
                    intent.putExtra("fromResult", true);
                    // The result comes back to onActivityResult with request code 100.
                    startActivityForResult(intent, 100);
                } else if (view == todayButton) {
                    // Same steps as after settings change, except that 1001 is not posted, because
                    // the cycle values have not changed.
                    showMonth(todayYear, todayMonth);
                    animateHeight(todayYear, todayMonth);
                    messageHandler.sendEmptyMessage(1000);
                } else if (view == prevButton) {
                    ((MCMonthView) flowView.getPreView()).setDate(1);
                    // Sets date 1 on the target page before scrolling to it.
                    flowView.showPrevious();
                } else if (view == nextButton) {
                    ((MCMonthView) flowView.getNextView()).setDate(1);
                    flowView.showNext();
                }
            }
        };
    }

    public void updateTodayButton(int selectedYear, int selectedMonth, int day) {
        // Visible whenever any part differs from today. INVISIBLE keeps the button's space in the
        // layout, so the header does not shift.
        if (todayYear != selectedYear || selectedMonth != todayMonth || todayDay != day) {
            if (todayButton.getVisibility() != View.VISIBLE) {
                todayButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (todayButton.getVisibility() == View.VISIBLE) {
                todayButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Counts the days left in the current cycle including today. A start 10 days ago in a 28-day
     * cycle gives position 10 and 18 days; on the start day itself it gives the full cycleLength,
     * never 0.
     */
    public int remainingDays() {
        Calendar cycleStartCal = Calendar.getInstance();
        cycleStartCal.set(cycleStartYear, cycleStartMonth - 1, cycleStartDay);
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(todayYear, todayMonth - 1, todayDay);
        int daysBetween = daysBetween(cycleStartCal, todayCal);
        int currentDayInCycle = daysBetween % cycleLength;
        if (currentDayInCycle < 0) {
            currentDayInCycle += cycleLength;
        }
        int remaining = cycleLength - currentDayInCycle;
        return remaining;
    }

    /**
     * Counts the week rows a Sunday-first grid needs for the month by rounding the leading blanks
     * plus the month's days up to whole weeks.
     */
    public int weekRows(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Example: 31 days starting on Saturday (6 blanks) gives 37, which is 5 full weeks with 2
        // left over, so 6 rows; 28 days starting on Sunday gives exactly 4 rows.
        return (daysInMonth + startWeekday) / 7 + (((daysInMonth + startWeekday) % 7 == 0) ? 0 : 1);
    }
}
