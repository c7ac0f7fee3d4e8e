/*
 * Loads reminder rows from CalendarDatabase on a background executor, computes each item's next
 * occurrence in the solar or lunar calendar, sorts the items and hands the list to a main-thread
 * Handler, which splits it into upcoming and expired lists. NoticeAdapter draws the upcoming rows,
 * then one header row, then the expired rows, and shows a year header wherever the solar year
 * changes. The fragment's upcomingNotices and expiredNotices are the same list objects the adapter
 * holds, so a removal through the adapter also changes the fragment's lists. The loading flag
 * blocks overlapping loads until the handler has installed the result. A long-press menu offers
 * sharing, editing, multi-select and a detail view; in select mode, showDeleteConfirm deletes the
 * chosen rows and refreshes the countdown header.
 */
package cn.zenrilia.calendar.google.tools.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.BaseFragment;
import cn.zenrilia.calendar.google.common.BottomMenuDialog;
import cn.zenrilia.calendar.google.common.CalendarTableBuilder;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.SelectableAdapter;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.data.holder.CushionStub;
import cn.zenrilia.calendar.google.data.holder.ItemCell;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarItemActions;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.SyncSettings;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;
import cn.zenrilia.calendar.google.tools.share.ShareDialog;
import cn.zenrilia.calendar.google.tools.ugc.UGCDataAddActivity;

import app.support.StringUtils;
import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提醒列表
 */
public class NoticeListFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Set in initView; the loaders, dialogs and adapter use this field instead of calling
     * getActivity again.
     */
    private FragmentActivity activity;
    private NoticeAdapter adapter;
    private NoticeListener listener;
    /**
     * Localized suffixes, read once in initView, that formatDateText appends to the year, month
     * and day numbers.
     */
    private String yearSuffix;
    private String monthSuffix;
    private String daySuffix;
    LayoutInflater layoutInflater;
    private MyListView listView;
    ProgressDialog progressDialog;
    /**
     * Target time of the first upcoming item. updateCountDownView overwrites it and
     * updateCountDown passes its millis to the countdown view, so the first must run before the
     * second.
     */
    Calendar calendar = Calendar.getInstance();
    private String titlePrefix;
    /**
     * Last full result given to the handler. The handler replaces this reference with each new
     * list, and initView re-posts it when it is not empty.
     */
    private ArrayList<EcalendarNoticeLightBean> allNotices = new ArrayList();
    /**
     * Two disjoint parts of allNotices, built by handler message 2. Upcoming holds items still
     * ahead of now and expired holds the rest. The adapter holds these same list objects.
     */
    private ArrayList<EcalendarNoticeLightBean> expiredNotices = new ArrayList<>();
    private ArrayList<EcalendarNoticeLightBean> upcomingNotices = new ArrayList<>();
    /**
     * Today's solar date and its lunar equivalent, filled by initCurrentDate. computeNoticeDate
     * measures every item from these, unless the item is moved to tomorrow.
     */
    private boolean isLeapMonth = false;
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private int nli_year = 0;
    private int nli_month = 0;
    private int nli_day = 0;
    /**
     * Passed to NoticeComparator; loadNotices reads it again from SettingsStore.getWidgetCount on
     * every load.
     */
    private int sortOrder = 0;
    CnNongLiManager mLi = new CnNongLiManager();
    CalendarTableBuilder mTableBuilder = new CalendarTableBuilder();
    /**
     * True during multi-select. Row clicks then toggle the selection instead of opening the detail
     * view, and getView shows the checkboxes.
     */
    private boolean selectMode;
    /**
     * Line type and subCatId of the last item deleted in showDeleteConfirm, passed to
     * NoticeManager once the deletion is done.
     */
    private int selectedDataType;
    private int selectedCatId;
    private TextView expiredHeaderView;
    private Typeface iconTypeface;

    SettingsStore preferences;
    boolean pendingRefresh3 = false;
    NoticeHandler handler;
    ShareDialog dialog;
    /**
     * Keeps loads from overlapping. loadNotices checks and sets it under a lock on the fragment,
     * and handler messages 2 and 4 clear it on the handler's thread. It is volatile because two
     * threads read and write it.
     */
    volatile boolean loading = false;
    /**
     * Counts database rows with subCatId 999 or less during a load that includes quick notices.
     * processNotices uses it to cap those rows at four and then resets it to zero.
     */
    int reminderCount = 0;
    private RelativeLayout rootView;
    private NoticeCountDownView countDownView;
    private LinearLayout addLayout;
    /**
     * Copied from preferences on each load. When false, rows with subCatId 998 or 999 get ringFlag
     * 0.
     */
    boolean showPast = true;
    /**
     * Filter passed to getReminderCursor. With -2 the quick notices from HolidayManager are also
     * loaded, -7 hides the countdown, and -4 is the only value requestLoad keeps before onCreate.
     * onCreate replaces the starting -8 with the argument when arguments exist.
     */
    private int filterType = -8;
    private LinearLayout emptyLayout;
    /**
     * created is set in onCreate. A requestLoad call with filter -4 made before then sets
     * pendingLoad, so that onCreate can repeat it.
     */
    private boolean created;
    private boolean pendingLoad;
    /**
     * Beans picked in select mode. contains and remove work through the equality of
     * EcalendarTableDataBean.
     */
    private List<EcalendarTableDataBean> selectedItems = new LinkedList<>();

    /**
     * 设置通知数据
     */
    private void computeNoticeDate(EcalendarNoticeLightBean bean, int carrentYear, int currentMonth, int currentDay, int n_year, int n_month, int n_day, boolean isLeapMonth, boolean isTomorrow) {
        // Fills the bean's next-occurrence fields, measured from the given date: daysUntilNext,
        // nextYear/Month/Day, the display time in startHour2/startMinute2 and, for lunar items,
        // nextLeapMonth. calendarType 1 takes the solar branch of RepeatCalculator.calcNextDate
        // with the solar date; any other value takes the lunar branch with the lunar date. The
        // returned array is read as days, year, month, day and leap flag.
        if (bean.calendarType == 1) {
            int[] r_date = RepeatCalculator.calcNextDate(true, carrentYear, currentMonth, currentDay, false, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            // A cycle 6 item that falls today takes its time from the bean's list of minutes of
            // the day, not from startHour. If no listed time is later than now, the item moves to
            // tomorrow at the first listed time. Example: with the list 480,1200, at 21:00 it
            // becomes tomorrow at 08:00 with daysUntilNext 1, and at 13:00 it stays today at
            // 20:00.
            if (bean.cycle == 6 && r_date[0] == 0) {
                int[] dateTime = findNextReminderTime(bean);
                if (dateTime[0] == -1) {
                    int[] ymd = getTomorrowDate();
                    bean.daysUntilNext = 1;
                    bean.nextYear = ymd[0];
                    bean.nextMonth = ymd[1];
                    bean.nextDay = ymd[2];
                    // Minutes of the day are split into hours and minutes, so 1200 gives 20 and 0.
                    bean.startHour2 = dateTime[1] / 60;
                    bean.startMinute2 = dateTime[1] % 60;
                } else {
                    bean.daysUntilNext = r_date[0];
                    bean.nextYear = carrentYear;
                    bean.nextMonth = currentMonth;
                    bean.nextDay = currentDay;
                    bean.startHour2 = dateTime[1] / 60;
                    bean.startMinute2 = dateTime[1] % 60;
                }
            } else {
                bean.daysUntilNext = r_date[0];
                bean.nextYear = r_date[1];
                bean.nextMonth = r_date[2];
                bean.nextDay = r_date[3];
                bean.startHour2 = bean.startHour;
                bean.startMinute2 = bean.startMinute;
            }
        } else {
            int[] r_nli_date;
            // When displayOrder is 1, today lies in a lunar leap month and subCatId is 1005, the
            // leap flag passed is false. Every other lunar item passes today's actual flag.
            if (bean.displayOrder == 1 && isLeapMonth && bean.subCatId == 1005) {
                r_nli_date = RepeatCalculator.calcNextDate(false, n_year, n_month, n_day, false, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            } else {
                r_nli_date = RepeatCalculator.calcNextDate(false, n_year, n_month, n_day, isLeapMonth, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
            }
            bean.daysUntilNext = r_nli_date[0];
            bean.nextYear = r_nli_date[1];
            bean.nextMonth = r_nli_date[2];
            bean.nextDay = r_nli_date[3];
            bean.startHour2 = bean.startHour;
            bean.startMinute2 = bean.startMinute;
            bean.nextLeapMonth = r_nli_date[4] == 1;
            // A year of 0 from the calculator falls back to the lunar year that served as the
            // starting point.
            if (bean.nextYear == 0) {
                bean.nextYear = n_year;
            }
        }

        bean.title2 = ViewUtils.getCategoryName(activity, bean.subCatId);
        // Rows with subCatId 5017 or 5018 show their time list from data instead of a date.
        if (bean.subCatId == 5017 || bean.subCatId == 5018) {
            bean.dateText = mTableBuilder.formatTimeList(bean.data);
        } else {
            bean.dateText = formatDateText(bean.calendarType == 1, bean.nextYear, bean.nextMonth, bean.nextDay, bean.displayOrder == 1);
        }
        // The tomorrow pass counts from tomorrow, so one day is added back to keep daysUntilNext
        // relative to today. For example, an item that repeats tomorrow gets 0 counted from
        // tomorrow and is stored as 1. isOneOff is set only when cycle is 0, and getView uses it
        // to pick the title color.
        if (isTomorrow) {
            bean.isOneOff = bean.cycle == 0;
            bean.daysUntilNext++;
        }
    }

    /**
     * Builds the display date. A solar date is the year, the zero-padded month and the zero-padded
     * day, each followed by its suffix, so year Y, month 3, day 5 give Y, 03 and 05 with their
     * suffixes. A lunar date is the year and its suffix, then the month name (with an optional
     * leap prefix) and the day name, both taken from the CnNongLiManager tables, which are indexed
     * from 1. A lunar day of 31 is shown as 30.
     */
    private String formatDateText(boolean isSolar, int year, int month, int day, boolean isLeapMonth) {
        if (!isSolar && day == 31) {
            day = 30;
        }
        String date = year + yearSuffix;
        date += isSolar ? StringUtils.padTwo(month) + monthSuffix : ((isLeapMonth ? getResources().getString(R.string.nongli_leapMonth) : "") + CnNongLiManager.lunarMonth[month - 1]);
        date += isSolar ? StringUtils.padTwo(day) + daySuffix : CnNongLiManager.lunarDate[day - 1];
        return date;
    }

    /**
     * Share text: a header string, then the title (or the category name when the title is empty)
     * with a type suffix, then the date and time. For subCatId 1003 or 1004 with a known start
     * year, the suffix includes getYearsText of nextYear minus startYear; a startYear 30 years
     * before nextYear gives 30.
     */
    private String buildNoticeText(EcalendarNoticeLightBean bean) {
        StringBuilder share_txt = new StringBuilder();
        share_txt.append(getString(R.string.share_msg_header));
        String noticeTypeText = "";
        if (bean.subCatId == 1003) {
            if (bean.startYear > 0) {
                String age = ViewUtils.getYearsText((bean.nextYear - bean.startYear), bean.subCatId);
                noticeTypeText = age + "的生日";
            }
        } else if (bean.subCatId == 1004) {
            if (bean.startYear > 0) {
                String age = ViewUtils.getYearsText((bean.nextYear - bean.startYear), bean.subCatId);
                noticeTypeText = age + "纪念日";
            }
        } else if (bean.subCatId == 5019) {
            noticeTypeText = "起飞";
        } else if (bean.subCatId == 1005) {
            noticeTypeText += "倒数日";
        }
        String processed_title = "";
        if (!TextUtils.isEmpty(bean.title)) {
            processed_title = bean.title + " " + noticeTypeText;
        } else {
            processed_title = ViewUtils.getCategoryName(activity, bean.subCatId) + " " + noticeTypeText;
        }
        // Titles longer than 20 characters are cut to their first 19, so a 25-character title
        // keeps characters 0 to 18.
        if (processed_title.length() > 20) {
            share_txt.append(processed_title, 0, 19).append("\n");
        } else {
            share_txt.append(processed_title).append("\n");
        }
        // A cycle 6 item holds a list of times, so only its date is added here; other items also
        // get their start time.
        return share_txt.append(bean.cycle == 6 ? bean.dateText : bean.dateText + "  " + ViewUtils.formatTime(bean.startHour, bean.startMinute)).toString();
    }

    /**
     * Hides the countdown when nothing is loaded; otherwise passes it the target millis last set
     * by updateCountDownView. This method never makes the view visible again; updateCountDownView
     * does that.
     */
    private void updateCountDown() {
        if (this.allNotices.size() == 0) {
            this.countDownView.setVisibility(View.GONE);
        } else {
            this.countDownView.setTime(calendar.getTimeInMillis());
        }
    }

    /**
     * The Date getters count years from 1900 and months from 0, so 1900 and 1 are added. The lunar
     * result is read as year, month and day at indexes 0 to 2, with the leap-month flag at index
     * 6.
     */
    private void initCurrentDate() {
        Date date = new Date();
        currentYear = date.getYear() + 1900;
        currentMonth = date.getMonth() + 1;
        currentDay = date.getDate();
        long[] nongli = mLi.calGongliToNongli(this.currentYear, this.currentMonth, this.currentDay);
        this.nli_year = (int) nongli[0];
        this.nli_month = (int) nongli[1];
        this.nli_day = (int) nongli[2];
        this.isLeapMonth = nongli[6] == 1;
    }


    /**
     * Puts the select flag and the data type into the arguments; onCreate reads the data type back
     * into filterType. The listener is set on the new instance itself and is not put in the
     * arguments.
     */
    public static NoticeListFragment2 newInstance(boolean isSelected, int selectedDataType, NoticeListener listener) {
        NoticeListFragment2 noticeListFragment = new NoticeListFragment2();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isSelect", isSelected);
        arguments.putInt("currenSelectDataType", selectedDataType);
        noticeListFragment.setArguments(arguments);
        noticeListFragment.listener = listener;
        return noticeListFragment;
    }

    /**
     * Calendar.add handles the ends of months and years, so the last day of a year gives the first
     * day of the next. The month is returned counting from 1.
     */
    public static int[] getTomorrowDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
    }

    /**
     * Returns {0, minutes} for the first entry in the comma-separated times list in data that is
     * later than now, counted in minutes of the day. When no entry is later it returns {-1, first
     * entry}. The list is read in stored order, so it must be ascending for the first later entry
     * to be the nearest. If data has no times key, the error is printed and {0, 0} comes back,
     * which computeNoticeDate turns into today at 00:00.
     */
    private int[] findNextReminderTime(EcalendarNoticeLightBean bean) {
        Date date = Calendar.getInstance().getTime();
        int nowMinutes = date.getHours() * 60 + date.getMinutes();
        int[] dateTime = new int[]{0, 0};
        String[] times = null;
        try {
            JSONObject opt = new JSONObject(bean.data);
            String timesStr = opt.getString("times");
            times = timesStr.split(",");
            int len = times.length;
            for (int i = 0; i < len; i++) {
                int time = Integer.parseInt(times[i]);
                if (time > nowMinutes) {
                    dateTime[1] = time;
                    return dateTime;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (times != null) {
            dateTime[0] = -1;
            dateTime[1] = Integer.parseInt(times[0]);
        }
        return dateTime;
    }

    /**
     * Rows without a serverId are deleted outright. Rows that have one are kept and updated
     * through updateFlagSync with 7 and 0.
     */
    private void deleteData(EcalendarTableDataBean bean) {
        CalendarDatabase calendarDatabase = CalendarDatabase.getInstance(activity);
        if (TextUtils.isEmpty(bean.serverId)) {
            calendarDatabase.deleteById(bean.eventId);
        } else {
            calendarDatabase.updateFlagSync(bean.eventId, 7, 0);
        }
    }


    /**
     * 处理通知数据
     */
    private void processNotices(ArrayList<EcalendarNoticeLightBean> mNotices, boolean includeQuickNotices) {
        // Runs on the loader thread and changes the beans in place. It computes each next
        // occurrence and, when asked, adds quick notices for the rest of the year. Items whose
        // time already passed today move to their next occurrence counted from tomorrow. It then
        // sorts the list, converts lunar dates to solar for year grouping, and caps the items with
        // subCatId 999 or less.
        Date date = new Date();
        int currentHour = date.getHours();
        int currentMinute = date.getMinutes();
        try {
            for (int i = 0; i < mNotices.size(); i++) {
                this.computeNoticeDate(mNotices.get(i), this.currentYear, this.currentMonth, this.currentDay, this.nli_year, this.nli_month, this.nli_day, this.isLeapMonth, false);
            }
        } catch (Exception e2) {
            return;
        }

        // Quick notices come from HolidayManager for each month from the current one through
        // December. Their dateText is first built from the start date, then computeNoticeDate
        // replaces it with the date of the next occurrence.
        if (includeQuickNotices) {
            for (int month = this.currentMonth; month < 13; month++) {
                ArrayList<EcalendarNoticeLightBean> quickNotice = HolidayManager.getNoticeEvents(this.activity, this.currentYear, month);
                if (quickNotice != null) {
                    for (EcalendarNoticeLightBean notice : quickNotice) {
                        notice.title2 = ViewUtils.getCategoryName(this.activity, notice.subCatId);
                        notice.dateText = this.formatDateText(notice.calendarType == 1, notice.startYear, notice.startMonth, notice.startDay, notice.displayOrder == 1);
                        this.computeNoticeDate(notice, this.currentYear, this.currentMonth, this.currentDay, this.nli_year, this.nli_month, this.nli_day, this.isLeapMonth, false);
                    }
                    mNotices.addAll(quickNotice);
                }
            }
        }

        // Items due today whose time is not later than now are recomputed from tomorrow's solar
        // and lunar date, except those with subCatId 1003 or 1004. Example: at 15:30, an item at
        // 09:00 today moves, while one at 15:31 stays.
        for (EcalendarNoticeLightBean notice : mNotices) {
            if (notice.subCatId != 1003 && notice.subCatId != 1004 && notice.daysUntilNext == 0 && (notice.startHour2 < currentHour || (notice.startHour2 == currentHour && notice.startMinute2 <= currentMinute))) {
                int[] tomorrow = getTomorrowDate();
                long[] tomorrowLunar = this.mLi.calGongliToNongli(tomorrow[0], tomorrow[1], tomorrow[2]);
                this.computeNoticeDate(notice, tomorrow[0], tomorrow[1], tomorrow[2], (int) tomorrowLunar[0], (int) tomorrowLunar[1], (int) tomorrowLunar[2], tomorrowLunar[6] == 1, true);
            }
        }
        Collections.sort(mNotices, new NoticeComparator(sortOrder));

        // sameYearAsPrevious marks a row whose solar year matches the row before it. lastYear
        // starts at -1, so the first row always gets a year header. Lunar items are converted to
        // solar first, so the grouping uses one calendar.
        int lastYear = -1;
        for (EcalendarNoticeLightBean notice : mNotices) {
            if (notice.calendarType == 1) {
                notice.solarYear = notice.nextYear;
                notice.solarMonth = notice.nextMonth;
                notice.solarDay = notice.nextDay;
            } else {
                long[] solar = this.mLi.nongliToGongli(notice.nextYear, notice.nextMonth, notice.nextDay, notice.nextLeapMonth);
                notice.solarYear = (int) solar[0];
                notice.solarMonth = (int) solar[1];
                notice.solarDay = (int) solar[2];
            }
            notice.sameYearAsPrevious = notice.solarYear == lastYear;
            lastYear = notice.solarYear;
        }

        // Trimming happens only when the database gave more than four rows with subCatId 999 or
        // less. The first four such items in sorted order are kept and later ones are removed, so
        // six such items leave the first four. The index steps back after each removal so the next
        // element is not skipped.
        if (includeQuickNotices) {
            if (this.reminderCount > 4) {
                reminderCount = 0;
                for (int i = 0; i < mNotices.size(); i++) {
                    EcalendarNoticeLightBean notice = mNotices.get(i);
                    if (notice.subCatId <= 999) {
                        if (reminderCount < 4) {
                            reminderCount++;
                        } else {
                            mNotices.remove(i);
                            i--;
                        }
                    }
                }
            }
            // Reset so that the next load starts counting from zero.
            reminderCount = 0;
        }
    }

    private void clearPendingRefresh() {
        if (this.pendingRefresh3) {
            pendingRefresh3 = false;
        }
    }

    /**
     * On becoming visible, the countdown is restarted from the stored target time; on hiding,
     * pendingRefresh3 is cleared.
     */
    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (isVisible) {
            this.updateCountDown();
        } else {
            this.clearPendingRefresh();
        }
    }


    /**
     * Builds the whole view tree and wires the list listeners. It also creates the handler that
     * loads post their results to. Today's date is fixed here, so items are measured from the day
     * initView ran.
     */
    @Override
    public void initView() {
        activity = getActivity();
        preferences = SettingsStore.getInstance(activity);
        handler = new NoticeHandler();
        // Icon font used by getView for each row's status text.
        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "etouch_cg.ttf");
        initCurrentDate();
        yearSuffix = getResources().getString(R.string.year);
        monthSuffix = getResources().getString(R.string.month);
        daySuffix = getResources().getString(R.string.day);
        layoutInflater = LayoutInflater.from(getActivity());
        rootView = (RelativeLayout) layoutInflater.inflate(R.layout.fragment_notice_list, null);
        titlePrefix = getResources().getString(R.string.ongoing_events) + " ";
        listView = (MyListView) rootView.findViewById(R.id.lvMain);
        listView.setFastScrollEnabled(false);
        // A one-pixel header that can't be selected. The click handlers subtract
        // getHeaderViewsCount to get back to adapter positions.
        TextView spacerView = new TextView(getActivity());
        spacerView.setHeight(1);
        listView.addHeaderView(spacerView, null, false);
        // If an earlier load already filled allNotices, that list is posted again so the rebuilt
        // list shows it at once. Handler message 2 skips clearing when it receives the same list.
        if (allNotices.size() > 0) {
            Message message = handler.obtainMessage();
            message.what = 2;
            message.obj = allNotices;
            handler.sendMessage(message);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter's order is upcoming rows, then one header row at the index equal to
                // the upcoming size, then the expired rows; clicks on the header are ignored.
                // Example: with 3 upcoming items, list position 5 maps to 4 after the spacer,
                // which is expired index 0.
                int realPosition = position - listView.getHeaderViewsCount();
                if (adapter.getItemViewType(realPosition) == 1) {
                    return;
                }
                EcalendarNoticeLightBean itemBean;
                if (realPosition > upcomingNotices.size()) {
                    itemBean = expiredNotices.get(realPosition - upcomingNotices.size() - 1);
                } else {
                    itemBean = upcomingNotices.get(realPosition);
                }
                // In select mode a click adds or removes the item in selectedItems and sets the
                // row's checkbox. It then updates the host's count text, select-all label,
                // select-text color and select-all checkbox. The host is cast to
                // UGCDataListActivity.
                if (selectMode) {
                    boolean isAlreadySelected = selectedItems.contains(itemBean);
                    if (isAlreadySelected) {
                        selectedItems.remove(itemBean);
                    } else {
                        selectedItems.add(itemBean);
                    }
                    CheckBox checkBox = view.findViewById(R.id.checkbox);
                    checkBox.setChecked(!isAlreadySelected);
                    UGCDataListActivity dataListActivity = (UGCDataListActivity) getActivity();
                    if (dataListActivity != null) {
                        TextView selectedCountText = dataListActivity.getHeaderText();
                        if (selectedCountText != null) {
                            int selectedCount = getSelectedItems().size();
                            selectedCountText.setText(selectedCount == 0 ? getResources().getString(R.string.select_memo_editor_storage_state) : getResources().getString(R.string.selected_memo_num, selectedCount));
                        }
                        TextView selectAllText = dataListActivity.getActionText();
                        if (selectAllText != null) {
                            int totalCount = getNoticeCount();
                            // Everything counts as selected when the selection size equals
                            // countItems, which leaves out the header row.
                            if (getSelectedItems().size() == totalCount) {
                                selectAllText.setText(R.string.unselect_txt);
                            } else {
                                selectAllText.setText(R.string.select_all_txt);
                            }
                        }
                        TextView selectActionText = dataListActivity.getSelectText();
                        if (selectActionText != null) {
                            if (getSelectedItems().size() != 0) {
                                selectActionText.setTextColor(getResources().getColor(R.color.secondary));
                            } else {
                                selectActionText.setTextColor(getResources().getColor(R.color.primary));
                            }
                        }
                        CheckBox selectAllCheckbox = dataListActivity.getSelectAllCheckBox();
                        if (selectAllCheckbox != null) {
                            selectAllCheckbox.setChecked(getSelectedItems().size() == getNoticeCount());
                        }
                    }
                } else {
                    // Outside select mode, the computed next date is copied into the show fields
                    // before the detail view opens.
                    itemBean.showYear = itemBean.nextYear;
                    itemBean.showMonth = itemBean.nextMonth;
                    itemBean.showDay = itemBean.nextDay;
                    new CalendarItemActions(activity).showDetail(itemBean);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) {
                    return;
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    adapter.setFlinging(false);
                    adapter.notifyDataSetChanged();
                } else if (scrollState == SCROLL_STATE_FLING) {
                    adapter.setFlinging(true);
                } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    adapter.setFlinging(false);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                // Same position mapping as the click handler. Returning false on the header leaves
                // the long press unhandled.
                int realPosition = position - listView.getHeaderViewsCount();
                if (adapter.getItemViewType(realPosition) == 1) {
                    return false;
                }
                final BottomMenuDialog menu = new BottomMenuDialog(activity);
                EcalendarNoticeLightBean itemBean;
                if (realPosition > upcomingNotices.size()) {
                    itemBean = expiredNotices.get(realPosition - upcomingNotices.size() - 1);
                } else {
                    itemBean = upcomingNotices.get(realPosition);
                }
                final EcalendarNoticeLightBean selected = itemBean;
                // Items with subCatId above 999 get the second and third options; the first option
                // is hidden for every item.
                if (selected.subCatId > 999) {
                    menu.setSecondAndThirdVisible(true, true);
                } else {
                    menu.setSecondAndThirdVisible(false, false);
                }
                menu.setFirstVisible(false);
                menu.setOnOptionSelectedListener(new BottomMenuDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int option_id) {
                        // Option 1 shares, 2 opens the editor (only for subCatId 1003 to 1005), 3
                        // enters select mode with this item selected, and 4 opens the detail view.
                        switch (option_id) {
                            case 1:
                                dialog = new ShareDialog(activity);
                                int icon_id = R.drawable.ic_share_notice;
                                if (selected.subCatId == 1003 || selected.subCatId == 1004) {
                                    icon_id = R.drawable.ic_share_birthday;
                                }
                                dialog.setShareContentWithType(buildNoticeText(selected), getString(R.string.send_web), icon_id, "");
                                dialog.setShareSource(buildNoticeText(selected));
                                dialog.setShareLink(selected.serverId);
                                dialog.setRequestId(selected.eventId);
                                dialog.show();
                                menu.cancel();
                                break;
                            case 2:
                                switch (selected.subCatId) {
                                    case 1003:
                                    case 1004:
                                    case 1005:
                                        Intent intent = new Intent(activity, UGCDataAddActivity.class);
                                        intent.putExtra("selectType", 2);
                                        intent.putExtra("data_id", selected.eventId);
                                        intent.putExtra("data_sub_catid", selected.subCatId);
                                        activity.startActivity(intent);
                                        break;
                                }
                                menu.cancel();
                                break;
                            case 3:
                                menu.cancel();
                                // Entering select mode hides the countdown and the login prompt;
                                // exitSelectMode brings them back.
                                if (countDownView.getVisibility() == View.VISIBLE) {
                                    countDownView.setVisibility(View.GONE);
                                }
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                selectMode = true;
                                selectedItems.add(selected);
                                CheckBox checkBox = view.findViewById(R.id.checkbox);
                                checkBox.setChecked(true);
                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }
                                if (adapter != null) {
                                    adapter.setSelectMode2(selectMode);
                                }
                                break;
                            case 4:
                                selected.showYear = selected.nextYear;
                                selected.showMonth = selected.nextMonth;
                                selected.showDay = selected.nextDay;
                                new CalendarItemActions(activity).showDetail(selected);
                                menu.cancel();
                                break;
                        }
                    }
                });
                menu.show();
                return true;
            }
        });
        this.countDownView = (NoticeCountDownView) this.rootView.findViewById(R.id.count_down_view);
        this.countDownView.setRootBackground(R.drawable.ic_count_down_bg);
        this.updateCountDown();
        this.addLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_add);
        this.addLayout.setOnClickListener(this);
        // The empty-state colors reuse the channels of the secondary color: alpha 0x80 (about
        // half) for the icon and 0x1A (about a tenth) for the panel.
        int red = Color.red(StoragePaths.secondaryColor);
        int blue = Color.blue(StoragePaths.secondaryColor);
        int green = Color.green(StoragePaths.secondaryColor);
        this.emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_empty);
        LinearLayout emptyLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_empty2);
        ImageView emptyIcon = (ImageView) this.rootView.findViewById(R.id.iv_empty);
        TextView emptyText = (TextView) this.rootView.findViewById(R.id.tv_empty);
        emptyIcon.setBackgroundColor(Color.argb(0x80, red, green, blue));
        emptyLayout.setBackgroundColor(Color.argb(0x1A, red, green, blue));
        // The tap area of the login link is widened by 25 before its click opens
        // LoginTransActivity.
        ViewUtils.expandTouchArea(emptyText, 25);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), LoginTransActivity.class));
            }
        });

        // Hands the list view to the host once it is built.
        if (listener != null) {
            listener.onListAttached(this.listView);
        }

    }

    /**
     * Loads on the shared cached executor, including quick notices only when filterType is -2.
     * loadNotices returns at once while another load is still running.
     */
    @Override
    public void fetchData() {
        appManager.ensureCachedExecutor();
        appManager.cachedExecutor.execute(new Runnable() {
            public void run() {
                loadNotices(activity, filterType, filterType == -2);
            }
        });
    }

    @Override
    public void handleEvent(ItemCell cell) {
        switch (cell.type) {
            case 0:
                if (cell.column == 2) {
                    fetchData();
                }
                break;
            case 1:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
                fetchData();
                break;
        }
    }

    /**
     * Runs off the main thread. It reads the reminder rows for the filter, builds a bean per row,
     * processes the beans and posts the list to the handler as message 2. loading is checked and
     * set under a lock on the fragment, so a second call returns at once until the handler clears
     * the flag.
     */
    public void loadNotices(Context context, int filter, boolean includeQuickNotices) {
        ArrayList<EcalendarNoticeLightBean> mNotices = new ArrayList();
        synchronized (this) {
            if (loading) {
                return;
            }
            loading = true;
        }

        // Settings are read again on every load, so a change takes effect at the next fetch.
        sortOrder = SettingsStore.getInstance(getActivity()).getWidgetCount();
        showPast = preferences.isShowPast();
        boolean showMemo = preferences.isShowMemo();

        CalendarDatabase db = CalendarDatabase.getInstance(context);
        Cursor calendar = db.getReminderCursor(filter);
        // Cursor columns are read by position: 0 id, 1 server id, 2 title, 3 note, 4 flag, 5 ring
        // flag, 6 calendar type, 7 to 11 start date and time, 12 to 16 end date and time, 17
        // cycle, 18 cycle week, 19 data, 20 icon, 21 subCatId, 22 format version, 23 update time.
        // The query's column order must match this.
        if (calendar != null && calendar.moveToFirst()) {
            do {
                EcalendarNoticeLightBean bean = new EcalendarNoticeLightBean();
                bean.lineType = 2;
                bean.eventId = calendar.getInt(0);
                bean.serverId = calendar.getString(1);
                bean.title = calendar.getString(2);
                bean.note = calendar.getString(3);
                bean.flag = calendar.getInt(4);
                bean.calendarType = calendar.getInt(6);
                bean.startYear = calendar.getInt(7);
                bean.startMonth = calendar.getInt(8);
                bean.startDay = calendar.getInt(9);
                bean.startHour = calendar.getInt(10);
                bean.startMinute = calendar.getInt(11);
                bean.endYear = calendar.getInt(12);
                bean.endMonth = calendar.getInt(13);
                bean.endDay = calendar.getInt(14);
                bean.endHour = calendar.getInt(15);
                bean.endMinute = calendar.getInt(16);
                bean.cycle = calendar.getInt(17);
                bean.cycleWeek = calendar.getInt(18);
                bean.iconUrl = calendar.getString(20);
                bean.subCatId = calendar.getInt(21);
                bean.formatVersion = calendar.getInt(22);
                bean.updateTime = calendar.getLong(23);
                // Lunar items with a start day above 30 are set to 30.
                if (bean.calendarType == 0 && bean.startDay > 30) {
                    bean.startDay = 30;
                }
                bean.data = calendar.getString(19);
                // For subCatId 1003, a missing start month or day falls back to today's. The icon
                // URL is replaced by peoples.icon from data when that parses; on a parse error the
                // column value stays.
                if (bean.subCatId == 1003) {
                    if (bean.startMonth == 0) {
                        bean.startMonth = this.currentMonth;
                    }
                    if (bean.startDay == 0) {
                        bean.startDay = this.currentDay;
                    }

                    try {
                        JSONObject extra = new JSONObject(bean.data);
                        JSONObject peoples = extra.getJSONObject("peoples");
                        bean.iconUrl = peoples.getString("icon");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                bean.ringFlag = calendar.getInt(5);
                // Long titles are shortened for display: subCatId 1003 and 1004 keep 8 characters
                // and other items keep 12, followed by three dots. Example: a 15-character title
                // of another type shows its first 12 characters plus the dots.
                if (bean.title.length() > 12) {
                    if (bean.subCatId == 1003 || bean.subCatId == 1004) {
                        bean.title = bean.title.substring(0, 8) + "...";
                    } else {
                        bean.title = bean.title.substring(0, 12) + "...";
                    }

                }
                // Only ringFlag is cleared here. The item still stays in the list. For 998
                // and 999 this follows showPast, and for every other item except 5001 it follows
                // showMemo.
                if (bean.subCatId == 998 || bean.subCatId == 999) {
                    if (!this.showPast) {
                        bean.ringFlag = 0;
                    }
                } else if (!showMemo && bean.subCatId != 5001) {
                    bean.ringFlag = 0;
                }
                // Counted before processNotices trims, and only for rows with subCatId 999 or
                // less.
                if (includeQuickNotices && bean.subCatId <= 999) {
                    reminderCount++;
                }
                // displayOrder comes from the isLeapMonth key in data, or 0 when the key is
                // absent. It later picks the leap prefix in formatDateText and the leap handling
                // in computeNoticeDate.
                if (!StringUtils.isBlank(bean.data)) {
                    try {
                        JSONObject json = new JSONObject(bean.data);
                        bean.displayOrder = json.optInt("isLeapMonth", 0);
                    } catch (JSONException e) {
                    }
                }

                mNotices.add(bean);
            } while (calendar.moveToNext());
        }
        if (calendar != null) {
            calendar.close();
        }

        mNotices.trimToSize();
        this.processNotices(mNotices, includeQuickNotices);
        // Posted to the handler's thread; the handler, not this method, clears loading.
        handler.obtainMessage(2, mNotices).sendToTarget();
    }

    /**
     * After onCreate, the filter is stored and a load starts at once; quick notices depend on the
     * new filterType being -2. Before onCreate only filter -4 is kept, and other values are
     * dropped.
     */
    public void requestLoad(int filter) {
        if (created) {
            this.filterType = filter;
            appManager.ensureCachedExecutor();
            appManager.cachedExecutor.execute(new Runnable() {
                public void run() {
                    loadNotices(activity, filter, filterType == -2);
                }
            });
        } else {
            if (filter == -4) {
                pendingLoad = true;
                filterType = -4;
            }
        }
    }

    /**
     * Counts data rows only, without the expired header. Returns 0 until the first result has
     * created the adapter.
     */
    public int getNoticeCount() {
        if (adapter != null) {
            return this.adapter.countItems();
        }
        return 0;
    }

    /**
     * Creates an empty list if the field is null, so callers always get a list.
     */
    public List<EcalendarTableDataBean> getSelectedItems() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        return selectedItems;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Clears the selection and shows the countdown again when upcoming items exist. The login
     * prompt is shown only when there are items and no uid is stored. It calls the adapter, so it
     * needs the first result to have arrived.
     */
    public void exitSelectMode() {
        selectMode = false;
        selectedItems.clear();
        if (upcomingNotices != null && !upcomingNotices.isEmpty() && countDownView.getVisibility() == View.GONE) {
            countDownView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (expiredNotices.size() > 0 || upcomingNotices.size() > 0) {
            String json = SyncSettings.getInstance(activity).getUid();
            if (TextUtils.isEmpty(json)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Puts the first upcoming item into the countdown, meaning the first item after sorting and
     * the split. Its solar date and display time become the countdown target, and its title gets
     * the ongoing-events prefix. With no upcoming item the countdown is hidden, and the add button
     * is shown only when expired is empty too.
     */
    public void updateCountDownView() {
        if (filterType == -7) {
            countDownView.setVisibility(View.GONE);
        } else {
            if (upcomingNotices != null && upcomingNotices.size() > 0) {
                addLayout.setVisibility(View.GONE);
                countDownView.setVisibility(View.VISIBLE);
                EcalendarNoticeLightBean bean = upcomingNotices.get(0);
                if (bean != null) {
                    Calendar cal = Calendar.getInstance();
                    if (bean.calendarType == 1) {
                        // Calendar months count from 0, so one is subtracted; seconds are set to
                        // zero.
                        cal.set(bean.nextYear, bean.nextMonth - 1, bean.nextDay, bean.startHour2, bean.startMinute2, 0);
                    } else {
                        // A lunar target is converted to solar before the calendar is set.
                        long[] solar = this.mLi.nongliToGongli(bean.nextYear, bean.nextMonth, bean.nextDay, bean.nextLeapMonth);
                        cal.set((int) solar[0], (int) solar[1] - 1, (int) solar[2], bean.startHour2, bean.startMinute2, 0);
                    }
                    this.calendar = cal;
                    String suffix = "";

                    // The age suffix is nextYear minus startYear and is added only when startYear
                    // is known. subCatId 5019 gets a fixed suffix.
                    if (bean.subCatId == 1003) {
                        if (bean.startYear != 0) {
                            suffix = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
                        }
                    } else if (bean.subCatId == 1004) {
                        if (bean.startYear != 0) {
                            suffix = ViewUtils.getYearsText(bean.nextYear - bean.startYear, bean.subCatId);
                        }
                    } else if (bean.subCatId == 5019) {
                        suffix = "起飞";

                    }
                    // An item without a title shows its category name, and then no suffix is
                    // added.
                    if (!TextUtils.isEmpty(bean.title)) {
                        countDownView.setTitle(titlePrefix + bean.title + suffix);
                    } else {
                        countDownView.setTitle(titlePrefix + bean.title2);
                    }
                } else {
                    countDownView.setVisibility(View.GONE);
                    if (expiredNotices != null && expiredNotices.size() > 0) {
                        addLayout.setVisibility(View.GONE);
                    } else {
                        addLayout.setVisibility(View.VISIBLE);
                    }
                    countDownView.setTitle(getResources().getString(R.string.ongoing_events));
                }
            } else {
                countDownView.setVisibility(View.GONE);
                if (expiredNotices != null && expiredNotices.size() > 0) {
                    addLayout.setVisibility(View.GONE);
                } else {
                    addLayout.setVisibility(View.VISIBLE);
                }
                countDownView.setTitle(getResources().getString(R.string.ongoing_events));
            }
        }

    }

    /**
     * Selects every row. The old selection is cleared and replaced by a new list of all upcoming
     * and expired beans from the adapter, then the rows redraw with their checkboxes set.
     */
    public void resetSelectedItems() {
        this.selectedItems = getSelectedItems();
        this.selectedItems.clear();
        this.selectedItems = adapter.getAllItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the selection in place and redraws the rows.
     */
    public void clearSelectedItems() {
        this.selectedItems = getSelectedItems();
        this.selectedItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean shouldHandleEvent(ItemCell cell) {
        switch (cell.type) {
            case 0:
                if (isSelected) {
                    return cell.level != 7;
                }
                return cell.column == 2;
            case 1:
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == addLayout) {
            Intent intent = new Intent(activity, UGCDataAddActivity.class);
            intent.putExtra("only_one_str", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("page_id", -7);
            intent.putExtra("selectType", 2);
            activity.startActivity(intent);
            AdEventLogger.logEventDetailed("click", -1106L, 22, 0, "-7", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            filterType = getArguments().getInt("currenSelectDataType");
        }
        super.onCreate(savedInstanceState);
        created = true;
        if (pendingLoad) {
            pendingLoad = false;
            requestLoad(-4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(CushionStub event) {
        if (isSelected) {
            pendingRefresh = false;
            fetchData();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Created with the no-argument Handler constructor in initView, so it runs on the looper of
     * that thread. Message 1 shows a progress dialog, 2 installs a new result, and 4 refreshes
     * with the lists already held. Every message is ignored once the activity is finishing.
     */
    class NoticeHandler extends Handler {
        public void handleMessage(Message msg) {
            if (activity.isFinishing()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getResources().getString(R.string.data_loading));
                    progressDialog.show();
                    break;
                case 2: {
                    ArrayList<EcalendarNoticeLightBean> notices = (ArrayList<EcalendarNoticeLightBean>) msg.obj;
                    // When the same list is posted again, as initView does with allNotices,
                    // clearing it first would empty the data being installed.
                    if (allNotices != notices) {
                        allNotices.clear();
                    }
                    allNotices = notices;
                    upcomingNotices.clear();
                    expiredNotices.clear();
                    Date date = new Date();
                    int currentHour = date.getHours();
                    int currentMinute = date.getMinutes();
                    // Splits by daysUntilNext: positive goes to upcoming and negative to expired.
                    // At 0 the item is upcoming only when its time is strictly after now or its
                    // subCatId is 1003. Example at 10:15: an item at 10:20 is upcoming, while
                    // items at 10:15 and 09:00 are expired.
                    for (int i = 0; i < allNotices.size(); i++) {
                        EcalendarNoticeLightBean notice = allNotices.get(i);
                        if (notice.daysUntilNext > 0) {
                            upcomingNotices.add(notice);
                        } else if (notice.daysUntilNext == 0) {
                            if (notice.startHour2 >= currentHour && (notice.startHour2 != currentHour || notice.startMinute2 > currentMinute)) {
                                upcomingNotices.add(notice);
                            } else if (notice.subCatId == 1003) {
                                upcomingNotices.add(notice);
                            } else {
                                expiredNotices.add(notice);
                            }
                        } else {
                            expiredNotices.add(notice);
                        }
                    }
                    // updateCountDownView sets the target calendar that updateCountDown then
                    // reads, so this order matters.
                    updateCountDownView();
                    updateCountDown();
                    // The first result creates the adapter; later results hand the same two lists
                    // to it again and redraw.
                    if (adapter == null) {
                        adapter = new NoticeAdapter();
                        adapter.setLists(upcomingNotices, expiredNotices);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setLists(upcomingNotices, expiredNotices);
                        adapter.notifyDataSetChanged();
                    }
                    // Clearing loading here lets the next loadNotices go ahead.
                    loading = false;
                    // The login prompt appears when there are items but no uid is stored, and it
                    // is hidden when there are no items.
                    if (expiredNotices.size() > 0 || upcomingNotices.size() > 0) {
                        String json = SyncSettings.getInstance(activity).getUid();
                        if (TextUtils.isEmpty(json)) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                // Refreshes with the lists already held. If no adapter exists yet, one is created
                // without setLists, so it starts with its own empty lists.
                case 4:
                    updateCountDownView();
                    if (adapter == null) {
                        adapter = new NoticeAdapter();
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    loading = false;
                    break;
            }
        }
    }

    /**
     * Row order is the upcoming rows, then one header row (only when expired is not empty), then
     * the expired rows. View type 1 is that header and type 0 is a notice row.
     */
    class NoticeAdapter extends SelectableAdapter {
        private ArrayList<EcalendarNoticeLightBean> upcomingList = new ArrayList();
        public ArrayList<EcalendarNoticeLightBean> expiredList = new ArrayList<>();

        NoticeViewHolder currentHolder;

        /**
         * Set by the scroll listener; in this class it is only recorded.
         */
        private boolean flinging = false;

        public void setFlinging(boolean flinging) {
            this.flinging = flinging;
        }

        public int countItems() {

            // Data rows only; the header row that getCount includes is left out.
            return (this.expiredList == null || this.expiredList.isEmpty()) ? this.upcomingList.size() : this.upcomingList.size() + this.expiredList.size();
        }

        /**
         * Removes the bean from whichever list holds it, checking upcoming first. These lists are
         * the fragment's own, so the fragment sees the removal too. A bean of another type fails
         * the cast, and the error is only logged.
         */
        public void removeItem(EcalendarTableDataBean bean) {
            if (bean == null) {
                return;
            }
            try {
                EcalendarNoticeLightBean dataBean = (EcalendarNoticeLightBean) bean;
                if (this.upcomingList != null && !this.upcomingList.isEmpty() && this.upcomingList.contains(dataBean)) {
                    this.upcomingList.remove(dataBean);
                } else if (this.expiredList != null && !this.expiredList.isEmpty() && this.expiredList.contains(dataBean)) {
                    this.expiredList.remove(dataBean);
                }

            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        /**
         * Returns a new list, so changes to it do not reach the adapter.
         */
        public List<EcalendarTableDataBean> getAllItems() {
            List<EcalendarTableDataBean> items = new ArrayList<>();
            if (this.upcomingList != null && !this.upcomingList.isEmpty()) {
                items.addAll(this.upcomingList);
            }
            if (this.expiredList != null && !this.expiredList.isEmpty()) {
                items.addAll(this.expiredList);
            }

            return items;
        }

        /**
         * Stores the references, not copies.
         */
        public void setLists(ArrayList<EcalendarNoticeLightBean> upcomingList, ArrayList<EcalendarNoticeLightBean> expiredList) {
            this.upcomingList = upcomingList;
            this.expiredList = expiredList;
        }

        /**
         * Sets the fragment's selectMode, not a field of the adapter, then redraws.
         */
        public void setSelectMode2(boolean selectMode) {
            NoticeListFragment2.this.selectMode = selectMode;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: 3 upcoming and 2 expired items give 6 rows, with the header at position 3.
            // With no expired items the count is 3 and no header appears.
            return expiredList.size() == 0 ? upcomingList.size() : upcomingList.size() + expiredList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position equal to the upcoming size is the header. When expired is empty,
            // getCount never reaches that position.
            if (position == upcomingList.size()) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int upcomingSize = upcomingList.size();
            if (position == upcomingSize) {
                // A recycled view with a tag is a notice row, so a new header is inflated; the
                // header itself has no tag. expiredHeaderView keeps the title view of the header
                // inflated last.
                if (convertView == null || convertView.getTag() != null) {
                    convertView = layoutInflater.inflate(R.layout.leaf_title_item_calendar_list, null);
                    expiredHeaderView = convertView.findViewById(R.id.tv_time);
                }
                expiredHeaderView.setTextColor(StoragePaths.whiteColor);
                expiredHeaderView.setText("已过期提醒");
                return convertView;
            }

            // Notice rows keep their child views in a NoticeViewHolder stored as the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_notice_list, null);
                currentHolder = new NoticeViewHolder();
                currentHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.ll_notice_time);
                currentHolder.yearText = (TextView) convertView.findViewById(R.id.tv_time_year);
                currentHolder.solarText = (TextView) convertView.findViewById(R.id.tv_solar_time);
                currentHolder.lunarText = (TextView) convertView.findViewById(R.id.tv_lunar_time);
                currentHolder.titleText = (TextView) convertView.findViewById(R.id.tv_item_title);
                currentHolder.festivalText = (TextView) convertView.findViewById(R.id.tv_festival_title);
                currentHolder.statusText = (TextView) convertView.findViewById(R.id.tv_item_diff);
                currentHolder.statusText.setTypeface(iconTypeface);
                currentHolder.timeText = (TextView) convertView.findViewById(R.id.tv_item_time);
                currentHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                currentHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (NoticeViewHolder) convertView.getTag();
            }

            EcalendarNoticeLightBean item;
            // Same mapping as the click handlers: positions past the header index into expired
            // with an offset of one.
            if (position > upcomingSize) {
                item = expiredList.get(position - upcomingSize - 1);
            } else {
                item = upcomingList.get(position);
            }

            // The icon of the last upcoming row gets no side margins and every other row gets 15
            // dp on each side. Both cases are set on each bind because views are recycled.
            if (position == upcomingSize - 1) {
                ((RelativeLayout.LayoutParams) currentHolder.iconView.getLayoutParams()).leftMargin = 0;
                ((RelativeLayout.LayoutParams) currentHolder.iconView.getLayoutParams()).rightMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) currentHolder.iconView.getLayoutParams()).leftMargin = ViewUtils.dip2px(activity, 15.0F);
                ((RelativeLayout.LayoutParams) currentHolder.iconView.getLayoutParams()).rightMargin = ViewUtils.dip2px(activity, 15.0F);
            }

            // The year header shows only on the first row of each solar year.
            boolean isSameYear = item.sameYearAsPrevious;
            if (isSameYear) {
                currentHolder.headerLayout.setVisibility(View.GONE);
            } else {
                currentHolder.headerLayout.setVisibility(View.VISIBLE);
                currentHolder.yearText.setText(item.solarYear + getString(R.string.year));
            }

            // Checkbox state follows selectedItems, so a recycled row shows the right state for
            // its new item.
            boolean isSelectedChecked = selectedItems.contains(item);
            currentHolder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            currentHolder.checkBox.setChecked(isSelectedChecked);

            // solarText shows the zero-padded solar day, and lunarText shows the zero-padded solar
            // month with the month suffix. timeText shows the display date followed by the
            // weekday.
            currentHolder.solarText.setText(StringUtils.padTwo(item.solarDay));
            currentHolder.lunarText.setText(StringUtils.padTwo(item.solarMonth) + activity.getString(R.string.month));
            currentHolder.timeText.setText(item.dateText + "  " + ViewUtils.getWeekdayText(getActivity(), item.nextYear, item.nextMonth, item.nextDay, item.calendarType == 1));

            // Past items and one-off items use the night text color; recurring items still ahead
            // use the content color.
            if (item.daysUntilNext >= 0) {
                if (item.isOneOff) {
                    currentHolder.titleText.setTextColor(getResources().getColor(R.color.text_color_night));
                } else {
                    currentHolder.titleText.setTextColor(getResources().getColor(R.color.text_content_color));
                }
            } else {
                currentHolder.titleText.setTextColor(getResources().getColor(R.color.text_color_night));
            }

            // The age suffix for 1003 and 1004 is nextYear minus startYear and is added only when
            // startYear is above 0; 5019 gets a fixed suffix.
            String festivalText = "";
            if (item.subCatId == 1003) {
                if (item.startYear > 0) {
                    festivalText += ViewUtils.getYearsText(item.nextYear - item.startYear, item.subCatId);
                }
            } else if (item.subCatId == 1004) {
                if (item.startYear > 0) {
                    festivalText += ViewUtils.getYearsText(item.nextYear - item.startYear, item.subCatId);
                }
            } else if (item.subCatId == 5019) {
                festivalText += "起飞";

            }
            if (!TextUtils.isEmpty(item.title)) {
                currentHolder.titleText.setText(item.title);
            } else {
                currentHolder.titleText.setText(item.title2);
            }
            currentHolder.festivalText.setText(festivalText);
            // Status by daysUntilNext: 0 shows fa_smile_o, 1 shows R.string.today, larger values
            // show the count followed by notice_after_days, and negative values show the absolute
            // count followed by complete_desc1. Example: -3 shows 3 then that suffix.
            if (item.daysUntilNext == 0) {
                currentHolder.statusText.setText(R.string.fa_smile_o);
                currentHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.water_鬼影));
            } else if (item.daysUntilNext == 1) {
                currentHolder.statusText.setText(R.string.today);
                currentHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.water_鬼影));
            } else if (item.daysUntilNext > 0) {

                currentHolder.statusText.setText(item.daysUntilNext + getString(R.string.notice_after_days));
                currentHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_1));
            } else if (item.daysUntilNext < 0) {
                currentHolder.statusText.setText(Math.abs(item.daysUntilNext) + getString(R.string.complete_desc1));
                currentHolder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_1));
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            int lastYear = -1;
            for (EcalendarNoticeLightBean l : upcomingList) {
                if (l.solarYear == lastYear) {
                    l.sameYearAsPrevious = true;
                } else {
                    l.sameYearAsPrevious = false;
                }
                lastYear = l.solarYear;
            }
            for (EcalendarNoticeLightBean l : expiredList) {
                if (l.solarYear == lastYear) {
                    l.sameYearAsPrevious = true;
                } else {
                    l.sameYearAsPrevious = false;
                }
                lastYear = l.solarYear;
            }
            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the progress of the share dialog, if one was opened.
        if (dialog != null) {
            dialog.dismissProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only hides the login prompt once a uid is stored; it never shows the prompt.
        String json = SyncSettings.getInstance(activity).getUid();
        if (!TextUtils.isEmpty(json)) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does nothing when nothing is selected or the host is gone. On confirm, each selected bean is
     * deleted from the database and removed from the adapter lists, then the view refresh is
     * queued on the UI thread.
     */
    public void showDeleteConfirm() {
        if (getSelectedItems().size() == 0) {
            return;
        }
        UGCDataListActivity dataListActivity = (UGCDataListActivity) getActivity();
        if (dataListActivity == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(dataListActivity);
        dialog.setMessage(getString(R.string.delete_notice_confirm_text, String.valueOf(getSelectedItems().size())));
        dialog.setTitleId(R.string.delete_tips_dialog);
        dialog.setSecondButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setFirstButton(R.string.delete, new View.OnClickListener() {
            // Skipped when the fragment is no longer attached. It redraws, sets the countdown
            // target before restarting the countdown, and passes NoticeManager the type and
            // category of the last deleted item. It then leaves select mode and asks the listener
            // to reload.
            private void refreshAfterDelete() {
                if (!isAdded()) {
                    return;
                }
                adapter.notifyDataSetChanged();
                updateCountDownView();
                updateCountDown();
                NoticeManager.getInstance(activity).updateNoticeWithText(
                        -1,
                        7,
                        selectedDataType,
                        selectedCatId,
                        false,
                        NoticeListFragment2.class.getName()
                );
                exitSelectMode();

                if (listener != null) {
                    listener.onRefreshRequested();
                }

                if (expiredNotices.size() > 0 || upcomingNotices.size() > 0) {
                    String json = SyncSettings.getInstance(activity).getUid();
                    if (TextUtils.isEmpty(json)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The host's selection mode is reset before the loop, but the fragment's selection
                // is still read in the loop and is cleared only later, by exitSelectMode.
                dataListActivity.resetSelectionMode();
                for (EcalendarTableDataBean bean : getSelectedItems()) {
                    selectedDataType = bean.lineType;
                    selectedCatId = bean.subCatId;
                    deleteData(bean);
                    adapter.removeItem(bean);
                }
                dataListActivity.runOnUiThread(() -> {
                    refreshAfterDelete();
                });
            }
        });
        dialog.show();
    }

    /**
     * Child views of one notice row, filled once for each inflated view in getView.
     */
    class NoticeViewHolder {
        LinearLayout headerLayout;
        TextView yearText;
        TextView solarText;
        TextView lunarText;
        TextView festivalText;
        TextView titleText;
        TextView statusText;
        TextView timeText;
        ImageView iconView;
        CheckBox checkBox;

    }


    /**
     * Callbacks to the host: the list view once it is built, entry into select mode from the
     * long-press menu, and a request to reload after a deletion.
     */
    public interface NoticeListener {
        void onListAttached(ListView listView);
        void onSelectionChanged();
        void onRefreshRequested();

    }
}
