/*
 * Keeps an ongoing week-view calendar notification in step with a settings switch: refresh either
 * cancels it, or loads the current week through ApplicationManager.loadWeekAsync and builds the
 * notification on the main thread. loadAndShow captures today's day of the month, the weekday
 * names and a resource list of titles that take priority, then passes them with the loaded days to
 * showNotification. showNotification fills one of seven cells per loaded day with a weekday name,
 * a day number, an event dot, a today background and one line of text. That line is picked in a
 * fixed order from titles, solar terms, urls and lunar text. The status bar icon is picked per day
 * of the month by getDayIconRes unless the custom-view variant is in use.
 */
package cn.zenrilia.calendar.google.notification;

import static cn.zenrilia.calendar.google.common.ApplicationManager.appContext;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import app.core.log.Logger;

import app.support.StringUtils;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.DayEventList;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.common.appinfo.AppInfo;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.push.NotificationChannels;
import cn.zenrilia.calendar.google.tools.notice.NoticeTitles;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class CalendarNotifier {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static CalendarNotifier instance;
    /**
     * Returns the shared notifier and creates it on the first call. The second null check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static CalendarNotifier getInstance() {
        if (instance == null) {
            synchronized (CalendarNotifier.class) {
                if (instance == null) {
                    instance = new CalendarNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing happens until the application context is set.
     */
    public void refresh() {
        if (appContext == null) {
            return;
        }
        // 日历通知栏开关
        if (!SettingsStore.getInstance(ApplicationManager.appContext).isCalendarBarEnabled()) {
            cancelNotification();
        } else {
            loadAndShow();
        }
    }

    private void cancelNotification() {
        if (appContext == null) return;
        // The id matches the one posted at the end of showNotification.
        NotificationChannels.cancelNotification(appContext, -90300);
    }

    private void loadAndShow() {
        if (appContext == null) return;

        // Today's date is captured once here. showDay both picks the status bar icon and marks
        // today's cell.
        Calendar calendar = Calendar.getInstance();
        int showYear = calendar.get(Calendar.YEAR);
        int showMonth = calendar.get(Calendar.MONTH) + 1;
        int showDay = calendar.get(Calendar.DATE);

        // Indexed by DayEventList.weekday in showNotification, where weekdays 0 and 6 get the red
        // day number.
        final String[] week = appContext.getResources().getStringArray(R.array.week_array);

        final ArrayList<String> noShowContents = new ArrayList<>();
        // A title found in this list wins the first case of the text selection in
        // showNotification.
        String[] arrayNoShowContents = appContext.getResources().getStringArray(R.array.calendar_day_no_show_content);
        for (String item: arrayNoShowContents) {
            noShowContents.add(item);
        }

        try {
            // The source runs on an io scheduler thread, and observeOn moves the loaded week to
            // the main thread, where the RemoteViews are built.
            Observable.unsafeCreate(new Observable.OnSubscribe<ArrayList<DayEventList>>() {
                @Override
                public void call(Subscriber<? super ArrayList<DayEventList>> subscriber) {
                    // The listener forwards the loaded days to onNext, which builds the
                    // notification.
                    ApplicationManager.loadWeekAsync(appContext, showYear, showMonth, showDay,
                            new ApplicationManager.OnMonthLoadedListener() {
                        @Override
                        public void onMonthLoaded(ArrayList<DayEventList> result, boolean flag) {
                            // Each call of the listener sends one list. The flag argument is not
                            // used.
                            subscriber.onNext(result);
                        }
                    }, mHandler);
                }
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ArrayList<DayEventList>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.e(e.getMessage());
                }

                @Override
                public void onNext(ArrayList<DayEventList> allEventList) {
                    try {
                        // A null or empty week leaves the notification already shown as it is,
                        // rather than clearing it.
                        if (allEventList != null && !allEventList.isEmpty()) {
                            showNotification(showDay, week, noShowContents, allEventList);
                        }
                    } catch (Exception e) {
                        Logger.e(e.getMessage());
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Maps a day of the month to its status bar drawable. Day 1 gives types[0] and day 31 gives
     * types[30], and any day above 31 is clamped to the last drawable. day must be at least 1,
     * because 0 or below would index before the start of the array.
     */
    private int getDayIconRes(int day) {
        int stuffId;
        int[] types = {R.drawable.status_bar_calendar_1, R.drawable.status_bar_calendar_2,
                R.drawable.status_bar_calendar_3, R.drawable.status_bar_calendar_4,
                R.drawable.status_bar_calendar_5, R.drawable.status_bar_calendar_6,
                R.drawable.status_bar_calendar_7, R.drawable.status_bar_calendar_8,
                R.drawable.status_bar_calendar_9, R.drawable.status_bar_calendar_10,
                R.drawable.status_bar_calendar_11, R.drawable.status_bar_calendar_12,
                R.drawable.status_bar_calendar_13, R.drawable.status_bar_calendar_14,
                R.drawable.status_bar_calendar_15, R.drawable.status_bar_calendar_16,
                R.drawable.status_bar_calendar_17, R.drawable.status_bar_calendar_18,
                R.drawable.status_bar_calendar_19, R.drawable.status_bar_calendar_20,
                R.drawable.status_bar_calendar_21, R.drawable.status_bar_calendar_22,
                R.drawable.status_bar_calendar_23, R.drawable.status_bar_calendar_24,
                R.drawable.status_bar_calendar_25, R.drawable.status_bar_calendar_26,
                R.drawable.status_bar_calendar_27, R.drawable.status_bar_calendar_28,
                R.drawable.status_bar_calendar_29, R.drawable.status_bar_calendar_30,
                R.drawable.status_bar_calendar_31};
        if (day > 31) {
            stuffId = types[30];
        } else {
            stuffId = types[day - 1];
        }
        return stuffId;
    }
    /**
     * Passed to loadWeekAsync. Its handleMessage adds nothing to the base Handler behavior, and
     * the no-argument constructor binds it to the Looper of the thread that creates the notifier.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * showDay is today's day of the month. It is compared with each DayEventList.day to
     * find today's cell.
     */
    private void showNotification(int showDay, String[] week, ArrayList<String> noShowContents, ArrayList<DayEventList> allEventList) {
        if (appContext == null) return;

        // Uses the same custom-view rule as the almanac notifier. The matching channel with the
        // setting false gives the white icon, the _8 layout and the decorated style; any other
        // case gives the per-day icon and the _15 layout.
        String channel = AppInfo.getUmengChannel(ApplicationManager.appContext);
        boolean showHwNotification = AppSettings.getInstance(ApplicationManager.appContext)
                .isHwNotificationShow(false);

        boolean isHwCustomView = StringUtils.equalsContent(channel, "huawei")
                && !showHwNotification;

        NotificationCompat.Builder builder = NotificationChannels.createBuilder(ApplicationManager.appContext,
                "channel_notice_bar_calendar");
        builder.setSmallIcon(isHwCustomView ? R.drawable.status_bar_icon_white
                : getDayIconRes(showDay));
        builder.setContentTitle("\u4e2d\u534e\u4e07\u5e74\u5386");
        builder.setContentText("\u4e2d\u534e\u4e07\u5e74\u5386\u65e5\u5386\u901a\u77e5\u680f");

        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setGroup("cn.etouch.ecalendar Weekly notification");
        Intent mainIntent = new Intent();
        mainIntent.setClass(appContext, ECalendar.class);
        mainIntent.putExtra(ECalendar.fromClassNameKey, "calendar_notification_name");
        mainIntent.putExtra("notification", true);
        // This action is fixed, unlike the timestamp actions in the almanac notifier, so repeated
        // builds reuse one PendingIntent whose extras FLAG_UPDATE_CURRENT refreshes.
        // FLAG_ACTIVITY_SINGLE_TOP avoids starting a second ECalendar when one is already on top.
        mainIntent.setAction("notification_weekly");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, mainIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);

        RemoteViews rv = new RemoteViews(appContext.getPackageName(), isHwCustomView ?
                R.layout.layout_notice_bar_calendar_8 : R.layout.layout_notice_bar_calendar_15);
        if (isHwCustomView) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        }
        // Only the collapsed content view is set here; no big content view is set.
        builder.setContent(rv);

        // 星期标题
        final int[] dayTab = {R.id.day_0_tab, R.id.day_1_tab, R.id.day_2_tab, R.id.day_3_tab, R.id.day_4_tab, R.id.day_5_tab, R.id.day_6_tab};
        // 日期数字
        final int[] dayText = {R.id.day_0_text, R.id.day_1_text, R.id.day_2_text, R.id.day_3_text, R.id.day_4_text, R.id.day_5_text, R.id.day_6_text};
        // 备注或节日
        final int[] dayItem = {R.id.day_0_beizhu_or_jieri, R.id.day_1_beizhu_or_jieri, R.id.day_2_beizhu_or_jieri, R.id.day_3_beizhu_or_jieri, R.id.day_4_beizhu_or_jieri, R.id.day_5_beizhu_or_jieri, R.id.day_6_beizhu_or_jieri};
        // 事件标记点
        final int[] notificationFlag = {R.id.notification_flag0, R.id.notification_flag1, R.id.notification_flag2, R.id.notification_flag3, R.id.notification_flag4, R.id.notification_flag5, R.id.notification_flag6};
        // 今天的背景
        final int[] dayBg = {R.id.calendar_today_bg_0, R.id.calendar_today_bg_1, R.id.calendar_today_bg_2, R.id.calendar_today_bg_3, R.id.calendar_today_bg_4, R.id.calendar_today_bg_5, R.id.calendar_today_bg_6};

        // Unlike the almanac notifier, this color comes from getCalendarBarTextColor. -100 again
        // means the layout's colors are kept.
        int fontColor = ViewUtils.getFontColor(SettingsStore.getInstance(ApplicationManager.appContext).getCalendarBarTextColor());
        String itemContent;
        int allEventListSize = allEventList.size();
        for (int i = 0; i < allEventListSize; i++) {
            DayEventList dayEventList = allEventList.get(i);
            if (fontColor != -100) {
                rv.setTextColor(dayTab[i], fontColor);
            }

            // weekday must be a valid index into week_array.
            rv.setTextViewText(dayTab[i], week[dayEventList.weekday]);
            rv.setTextViewText(dayText[i], Integer.toString(dayEventList.day));

            // holidayStatus 1 shows the to-do dot, 0 shows the empty dot, and any other value hides the
            // dot.
            if (dayEventList.holidayStatus == 1) {
                rv.setInt(notificationFlag[i], "setVisibility", View.VISIBLE);
                rv.setImageViewResource(notificationFlag[i], R.drawable.calendar_point_daibanshixiang);
            } else if (dayEventList.holidayStatus == 0) {
                rv.setInt(notificationFlag[i], "setVisibility", View.VISIBLE);
                rv.setImageViewResource(notificationFlag[i], R.drawable.calendar_point_none);
            } else {
                rv.setInt(notificationFlag[i], "setVisibility", View.INVISIBLE);
            }

            // Day number color has a fixed priority: today is white on its background, then
            // weekday 0 or 6 is red, then fontColor applies when set. Example: a Saturday that is
            // also today is shown white.
            if (dayEventList.day == showDay) {
                rv.setTextColor(dayText[i], appContext.getResources().getColor(R.color.white_ffffff));
            } else if (dayEventList.weekday == 0 || dayEventList.weekday == 6) {
                rv.setTextColor(dayText[i], appContext.getResources().getColor(R.color.default_font_calendar_red));
            } else if (fontColor != -100) {
                rv.setTextColor(dayText[i], fontColor);
            }

            // Only today's cell shows calendar_today_bg. The other cells hide it with INVISIBLE,
            // which keeps its layout space.
            if (dayEventList.day == showDay ) {
                rv.setImageViewResource(dayBg[i], R.drawable.calendar_today_bg);
                rv.setInt(dayBg[i], "setVisibility", View.VISIBLE);
            } else {
                rv.setInt(dayBg[i], "setVisibility", View.INVISIBLE);
            }

            String title = null;
            // 999 is the default, so a day with no sub item is handled like subCatId 999 with an
            // empty title.
            int subCatId = 999;
            JSONObject subItemInfo2 = dayEventList.findSubItem(false);
            if (subItemInfo2 != null) {
                // If getString throws, title and subCatId keep their defaults. If only sub_catid
                // is missing, the title is kept with subCatId 999, and the 999 case below then
                // shows it in red.
                try {
                    title = subItemInfo2.getString("title");
                    subCatId = subItemInfo2.getInt("sub_catid");

                    // Only titles longer than four characters that have an entry in NoticeTitles.titles
                    // are replaced.
                    if (title != null && title.length() > 4 && NoticeTitles.titles.containsKey(title)) {
                        title = NoticeTitles.titles.get(title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int textColor;
            // The text is chosen in this order: a listed title, solarTermName, a 999 title, url, a
            // 998 title, and finally lunarMonthText (lunarDay 1) or description. Every title choice is
            // red. url, lunarMonthText and description use fontColor.
            if (noShowContents.contains(title)) {
                itemContent = title;
                textColor = appContext.getResources().getColor(R.color.default_font_calendar_red);
            } else if (!TextUtils.isEmpty(dayEventList.solarTermName)) {
                itemContent = dayEventList.solarTermName;
                textColor = appContext.getResources().getColor(R.color.default_font_calendar_red);
            } else if (subCatId == 999 && !TextUtils.isEmpty(title)) {
                itemContent = title;
                textColor = appContext.getResources().getColor(R.color.default_font_calendar_red);
            } else if (TextUtils.isEmpty(title) || subCatId == 998 || subCatId == 999) {
                if (!TextUtils.isEmpty(dayEventList.url)) {
                    itemContent = dayEventList.url;
                    textColor = fontColor;
                } else if (subCatId == 998 && !TextUtils.isEmpty(title)) {
                    itemContent = title;
                    textColor = appContext.getResources().getColor(R.color.default_font_calendar_red);
                } else {
                    if (dayEventList.lunarDay == 1) {
                        itemContent = dayEventList.lunarMonthText;
                    } else {
                        itemContent = dayEventList.description;
                    }
                    textColor = fontColor;
                }
            } else {
                // Any other sub category with a non-empty title, such as subCatId 5, shows that
                // title in red.
                itemContent = title;
                textColor = appContext.getResources().getColor(R.color.default_font_calendar_red);
            }

            // Today's text is white so that it reads on the today background. This overrides every
            // color picked above.
            if (dayEventList.day == showDay) {
                textColor = appContext.getResources().getColor(R.color.white_ffffff);
            }

            // A textColor of -100, which only comes from fontColor in the url, lunar and
            // description cases, leaves the layout's default color.
            if (textColor != -100) {
                rv.setTextColor(dayItem[i], textColor);
            }

            rv.setTextViewText(dayItem[i], itemContent);
        }

        // Posted under the id that cancelNotification removes. Posting again with it replaces the
        // week already shown.
        NotificationChannels.showNotification(appContext,
                -90300, builder.build());
    }
}
