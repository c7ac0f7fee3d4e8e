/*
 * Shows a home-screen widget with a day count for one saved event or holiday: the days left until
 * its next occurrence, or the days since it passed. onUpdate and several broadcasts fan out one
 * custom UPDATE intent per widget id. onReceive looks up the data id bound to that widget and
 * calls updateWidget, which builds fresh RemoteViews and starts loadNotice on a worker thread.
 * loadNotice computes the next occurrence from today's Gregorian or lunar date, which
 * initLunarDate fills in. It then posts message 0 or 1 to a main-looper handler that fills in and
 * pushes the views. The worker thread and the handler share the context, widgetId, date and
 * noticeBean fields, so onReceive must set them before updateWidget runs.
 */
package cn.zenrilia.calendar.google.widget;

import app.core.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.IntentUtils;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.service.DaoshuriWidgetService;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.tools.notice.festival.FestivalDetailWebActivity;

import java.util.Date;

public class MyWidget_daoshuri extends AppWidgetProvider {
    /**
     * Replaced on each updateWidget call; the handler writes into whichever instance is current
     * when its message arrives and pushes that one.
     */
    private RemoteViews remoteViews = null;
    /**
     * Filled by the loadNotice worker thread and read by the handler only after message 0 is
     * posted.
     */
    private EcalendarNoticeLightBean noticeBean;
    /**
     * Set at the start of onReceive; the handler uses it for strings, settings and
     * AppWidgetManager.
     */
    private Context context;
    private Handler handler;
    /**
     * Overwritten by onReceive and onUpdate; the handler reads the value current at message time
     * to pick the settings key and the widget to update.
     */
    private int widgetId = -1;
    /**
     * Today's Gregorian date and the matching lunar date, recomputed by initLunarDate on each
     * broadcast.
     */
    int todayYear = 0;
    int todayMonth = 0;
    int todayDay = 0;
    int lunarYear = 0;
    int lunarMonth = 0;
    int lunarDay = 0;
    /**
     * Taken from element 6 of the lunar conversion result, where 1 marks a leap month.
     */
    private boolean isLeapMonth = false;
    /**
     * Fetched lazily through AppSettings.getInstance wherever it is first needed.
     */
    private AppSettings settingsStore;

    //加载通知信息
    private void loadNotice(final int dataId, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A negative id is resolved by HolidayManager for todayYear; a zero or positive id
                // is read from the event database.
                if (dataId < 0) {
                    noticeBean = HolidayManager.buildNoticeBean(context, dataId, todayYear);
                } else {
                    CalendarDatabase mDb = CalendarDatabase.getInstance(context);
                    // Each row overwrites noticeBean, so if several rows come back, the last one
                    // wins.
                    Cursor cursor = mDb.getEventCursorById(dataId);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            noticeBean = new EcalendarNoticeLightBean();
                            // Fields are read by fixed column positions 0 to 28, so the cursor's
                            // column order must match these indexes.
                            noticeBean.eventId = cursor.getInt(0);
                            noticeBean.title = cursor.getString(1);
                            noticeBean.flag = cursor.getInt(2);
                            noticeBean.syncState = cursor.getInt(3);
                            noticeBean.txId = cursor.getLong(4);
                            noticeBean.lineType = cursor.getInt(5);
                            noticeBean.title = cursor.getString(6);
                            noticeBean.note = cursor.getString(7);
                            noticeBean.categoryId = cursor.getInt(8);
                            noticeBean.ringFlag = cursor.getInt(9);
                            noticeBean.ringName = cursor.getString(10);
                            noticeBean.calendarType = cursor.getInt(11);
                            noticeBean.startYear = cursor.getInt(12);
                            noticeBean.startMonth = cursor.getInt(13);
                            noticeBean.startDay = cursor.getInt(14);
                            noticeBean.startHour = cursor.getInt(15);
                            noticeBean.startMinute = cursor.getInt(16);
                            noticeBean.notifyYear = cursor.getInt(17);
                            noticeBean.notifyMonth = cursor.getInt(18);
                            noticeBean.notifyDay = cursor.getInt(19);
                            noticeBean.notifyHour = cursor.getInt(20);
                            noticeBean.notifyMinute = cursor.getInt(21);
                            noticeBean.advanceTime = cursor.getLong(22);
                            noticeBean.cycle = cursor.getInt(23);
                            noticeBean.cycleWeek = cursor.getInt(24);
                            noticeBean.data = cursor.getString(25);
                            noticeBean.otherData = cursor.getString(26);
                            noticeBean.time = cursor.getLong(27);
                            noticeBean.subCatId = cursor.getInt(28);
                            // Type 0 is the branch computed against lunar dates, and a lunar month
                            // has at most 30 days, so a stored day of 31 is clamped to 30.
                            if (noticeBean.calendarType == 0 && noticeBean.startDay > 30) {
                                noticeBean.startDay = 30;
                            }
                            // An empty title is replaced by the category name for subCatId, except
                            // for 1004, whose title gets a suffix in the handler instead.
                            if (noticeBean.title.length() < 1 && noticeBean.subCatId != 1004) {
                                noticeBean.title = ViewUtils.getCategoryName(context, noticeBean.subCatId);
                            }
                        } while (cursor.moveToNext());
                    }
                    // Closed after the loop whether or not a row was found.
                    if (cursor != null)
                        cursor.close();
                }
                // A missing bean or flag 7 routes to message 1, so the countdown layout is hidden.
                if (noticeBean == null || noticeBean.flag == 7) {
                    handler.sendEmptyMessage(1);
                } else {
                    int year = noticeBean.startYear;
                    // Type 1 is computed on the Gregorian calendar, with today's Gregorian date
                    // and a false leap flag.
                    if (noticeBean.calendarType == 1) {
                        // A stored year of 0 is replaced by the current year before the next
                        // occurrence is calculated.
                        if (year == 0) {
                            noticeBean.startYear = todayYear;
                            ViewUtils.log("bean.syear=" + noticeBean.startYear);
                        }
                        // The result gives days until the next occurrence in element 0 and the
                        // next year, month and day in elements 1 to 3; a negative element 0 is
                        // later shown as days since.
                        int[] re = RepeatCalculator.calcNextDate(true, todayYear, todayMonth, todayDay, false, noticeBean.startYear, noticeBean.startMonth, noticeBean.startDay, noticeBean.cycle, noticeBean.cycleWeek);
                        ViewUtils.log("bean.syear=" + noticeBean.startYear + "todayye=" + todayYear);
                        noticeBean.daysUntilNext = re[0];
                        noticeBean.nextYear = re[1];
                        noticeBean.nextMonth = re[2];
                        noticeBean.nextDay = re[3];
                        noticeBean.startHour2 = noticeBean.startHour;
                        noticeBean.startMinute2 = noticeBean.startMinute;
                    } else {
                        // Lunar branch: a year of 0 becomes the current lunar year, and today's
                        // lunar date and leap flag are passed in.
                        if (year == 0) {
                            noticeBean.startYear = lunarYear;
                        }
                        int[] re = RepeatCalculator.calcNextDate(false, lunarYear, lunarMonth, lunarDay, isLeapMonth, noticeBean.startYear, noticeBean.startMonth, noticeBean.startDay, noticeBean.cycle, noticeBean.cycleWeek);
                        noticeBean.daysUntilNext = re[0];
                        noticeBean.nextYear = re[1];
                        noticeBean.nextMonth = re[2];
                        noticeBean.nextDay = re[3];
                        // Only the lunar result is read for element 4, where 1 sets the pinned
                        // flag.
                        noticeBean.pinned = re[4] == 1;
                        noticeBean.startHour2 = noticeBean.startHour;
                        noticeBean.startMinute2 = noticeBean.startMinute;
                    }
                    // Sent only after every field the handler reads has been set.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * Date's legacy getters return years since 1900 and a 0-based month, hence the +1900 and +1
     * offsets; the lunar values come from converting that same day.
     */
    private void initLunarDate() {
        Date d = new Date();
        todayYear = d.getYear() + 1900;
        todayMonth = d.getMonth() + 1;
        todayDay = d.getDate();
        // Elements 0 to 2 of the returned array are the lunar year, month and day, cast down from
        // long.
        long[] uLunar = new CnNongLiManager().calGongliToNongli(todayYear, todayMonth, todayDay);
        lunarYear = (int) uLunar[0];
        lunarMonth = (int) uLunar[1];
        lunarDay = (int) uLunar[2];
        isLeapMonth = uLunar[6] == 1;
    }

    /**
     * Bound to the main looper, so RemoteViews are filled and pushed on the UI thread. Each
     * message first applies the stored background, then chooses the layout by msg.what.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (settingsStore == null) {
                    settingsStore = AppSettings.getInstance(context);
                }
                // The stored value is one colour character followed by an alpha from 0 to 255. For
                // example, "1128" gives colour "1" and alpha 128, and 128*100/255 = 50 percent
                // after integer division.
                String s = settingsStore.getStringByKey("widget" + widgetId);
                if (!TextUtils.isEmpty(s)) {
                    String color = s.substring(0, 1);
                    String alpha = "";
                    if (s.length() > 1)
                        alpha = s.substring(1, s.length());
                    int alpha2 = 0;
                    // If there is no alpha part or it is not numeric, Integer.valueOf throws and
                    // alpha2 stays 0.
                    try {
                        alpha2 = Integer.valueOf(alpha);
                        alpha2 = alpha2 * 100 / 255;
                    } catch (Exception e) {
                    }
                    remoteViews.setInt(R.id.widget_main_daoshuri, "setBackgroundResource", WidgetBackgroundHelper.getBackgroundRes(alpha2, color));

                } else {
                    // With nothing stored, the default background is used and a value is written
                    // under the key so later reads find one.
                    remoteViews.setInt(R.id.widget_main_daoshuri, "setBackgroundResource", WidgetBackgroundHelper.getBackgroundRes(50, "1"));
                    settingsStore.setStringByKey("widget" + widgetId, "50");
                }
                switch (msg.what) {

                    // Message 0 hides the status view and shows the countdown block.
                    case 0:
                        remoteViews.setViewVisibility(R.id.rl_status, View.GONE);
                        remoteViews.setViewVisibility(R.id.layoutDsr, View.VISIBLE);
                        // Sub-categories 1004 and 1003 get a suffix string after the title; the
                        // rest show the title alone.
                        switch (noticeBean.subCatId) {
                            case 1004:
                                remoteViews.setTextViewText(R.id.tvInfoDsrName, noticeBean.title + context.getString(R.string.foot_3));
                                break;
                            case 1003:
                                remoteViews.setTextViewText(R.id.tvInfoDsrName, noticeBean.title + context.getString(R.string.dsr_anniversary));
                                break;
                            default:
                                remoteViews.setTextViewText(R.id.tvInfoDsrName, noticeBean.title);
                                break;
                        }
                        // A negative day count means the date has passed, so the label switches
                        // and the digits show its magnitude.
                        if (noticeBean.daysUntilNext < 0) {
                            remoteViews.setTextViewText(R.id.textBottom,
                                    context.getString(R.string.dsrs));
                            // Splits the count into hundreds, tens and units. For example, 257
                            // gives tempa 2, b 57, tempb 5 and c 7, which show digit icons 2, 5
                            // and 7.
                            int count = -noticeBean.daysUntilNext;
                            int tempa = count / 100;
                            int b = count - tempa * 100;
                            int tempb = b / 10;
                            int c = b - tempb * 10;
                            // Counts of 1000 or more have a hundreds value above 9 and no single
                            // digit icon, so plain text replaces the images.
                            if (tempa > 9) {
                                remoteViews.setViewVisibility(R.id.iv_day, View.GONE);
                                remoteViews.setViewVisibility(R.id.tv, View.VISIBLE);
                                remoteViews.setTextViewText(R.id.tv, "" + count);
                            } else {
                                remoteViews.setViewVisibility(R.id.iv_day, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.tv, View.GONE);
                                // Three digits show iv1 to iv3, two digits hide iv1, and one digit
                                // hides iv1 and iv2.
                                if (tempa > 0) {
                                    remoteViews.setViewVisibility(R.id.iv1, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.iv2, View.VISIBLE);
                                    remoteViews.setImageViewResource(R.id.iv1, WeatherResourceUtils.digitIconIds[tempa]);
                                    remoteViews.setImageViewResource(R.id.iv2, WeatherResourceUtils.digitIconIds[tempb]);
                                    remoteViews.setImageViewResource(R.id.iv3,
                                            WeatherResourceUtils.digitIconIds[c]);
                                } else if (tempb > 0 && tempa == 0) {
                                    remoteViews.setViewVisibility(R.id.iv2, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.iv1, View.GONE);
                                    remoteViews.setImageViewResource(R.id.iv2, WeatherResourceUtils.digitIconIds[tempb]);
                                    remoteViews.setImageViewResource(R.id.iv3,
                                            WeatherResourceUtils.digitIconIds[c]);
                                } else {
                                    remoteViews.setViewVisibility(R.id.iv1, View.GONE);
                                    remoteViews.setViewVisibility(R.id.iv2, View.GONE);
                                    remoteViews.setImageViewResource(R.id.iv3,
                                            WeatherResourceUtils.digitIconIds[c]);
                                }
                            }
                        } else {
                            // Zero or positive counts use the remaining label; a count of 0 falls
                            // through to the last branch and shows only the 0 icon in iv3.
                            remoteViews.setTextViewText(R.id.textBottom,
                                    context.getString(R.string.remainder));
                            int a = noticeBean.daysUntilNext;
                            int tempa = a / 100;
                            int b = a - tempa * 100;
                            int tempb = b / 10;
                            int c = b - tempb * 10;

                            // The image row is made visible first, and the 1000-or-more case then
                            // swaps it for text.
                            remoteViews.setViewVisibility(R.id.iv_day, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.tv, View.GONE);
                            if (tempa > 9) {
                                remoteViews.setViewVisibility(R.id.iv_day, View.GONE);
                                remoteViews.setViewVisibility(R.id.tv, View.VISIBLE);
                                remoteViews.setTextViewText(R.id.tv, "" + a);
                            } else if (tempa > 0) {
                                remoteViews.setViewVisibility(R.id.iv1, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.iv2, View.VISIBLE);
                                remoteViews.setImageViewResource(R.id.iv1, WeatherResourceUtils.digitIconIds[tempa]);
                                remoteViews.setImageViewResource(R.id.iv2, WeatherResourceUtils.digitIconIds[tempb]);
                                remoteViews.setImageViewResource(R.id.iv3,
                                        WeatherResourceUtils.digitIconIds[c]);
                            } else if (tempb > 0 && tempa == 0) {
                                remoteViews.setViewVisibility(R.id.iv1, View.GONE);
                                remoteViews.setViewVisibility(R.id.iv2, View.VISIBLE);
                                remoteViews.setImageViewResource(R.id.iv2, WeatherResourceUtils.digitIconIds[tempb]);
                                remoteViews.setImageViewResource(R.id.iv3,
                                        WeatherResourceUtils.digitIconIds[c]);
                            } else {
                                remoteViews.setViewVisibility(R.id.iv1, View.GONE);
                                remoteViews.setViewVisibility(R.id.iv2, View.GONE);
                                remoteViews.setImageViewResource(R.id.iv3,
                                        WeatherResourceUtils.digitIconIds[c]);
                            }
                        }
                        // The action embeds the widget id, so the intents differ under
                        // Intent.filterEquals and each widget gets its own PendingIntent even with
                        // request code 0.
                        Intent intent = new Intent(context, DaoshuriWidgetService.class);
                        intent.setAction("daoshuri" + widgetId);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        PendingIntent pi = null;
                        // From Android O on, background service starts are restricted, so the
                        // click uses a foreground-service PendingIntent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            pi = PendingIntent.getForegroundService(context, 0, intent, 0);
                        } else {
                            pi = PendingIntent.getService(context, 0, intent, 0);
                        }
                        remoteViews.setOnClickPendingIntent(R.id.layoutDsr, pi);
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        // Until this call, nothing set on remoteViews reaches the home screen.
                        manager.updateAppWidget(widgetId, remoteViews);
                        break;
                    // Message 1 shows the status view instead of the countdown, with no click
                    // target set.
                    case 1:
                        remoteViews.setViewVisibility(R.id.rl_status, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.layoutDsr, View.GONE);
                        AppWidgetManager manager1 = AppWidgetManager.getInstance(context);
                        manager1.updateAppWidget(widgetId, remoteViews);
                        break;
                }
            }
        };
    }

    /**
     * Creates the handler once per instance and a new RemoteViews from the widget layout, then
     * starts the load. The handler relies on this.context and widgetId, which onReceive sets
     * beforehand.
     */
    public void updateWidget(Context context, int dataId) {
        if (handler == null) {
            createHandler();
        }
        remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_month_widget_daoshuri);
        loadNotice(dataId, context);
    }

    /**
     * Called through super.onReceive for removed widgets; drops each widget's event binding.
     * onReceive clears the background key separately.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        int widgetId = 0;
        for (int i = 0; i < appWidgetIds.length; i++) {
            widgetId = appWidgetIds[i];
            if (settingsStore == null) {
                settingsStore = AppSettings.getInstance(context);
            }
            settingsStore.removeDaoshuri(widgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches standard widget broadcasts to onUpdate and onDeleted first;
        // the branches below add handling on top.
        super.onReceive(context, intent);
        // Any exception in the handling below, including one from a null action, is only logged.
        try {
            this.context = context;
            if (settingsStore == null) {
                settingsStore = AppSettings.getInstance(context);
            }
            // Today's dates are refreshed before any branch can start a load that depends on them.
            initLunarDate();
            String action = intent.getAction();
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                if (intent.getExtras() != null) {

                    // The extra is read as an Object and parsed from its string form, so both
                    // integer and string extras are accepted.
                    Object obj = intent.getExtras().get("appWidgetId");
                    String appWidgetId = "";
                    if (obj != null) {
                        appWidgetId = obj.toString();
                    }

                    if (!TextUtils.isEmpty(appWidgetId)) {
                        try {
                            int wid = Integer.valueOf(appWidgetId);
                            // Removes the per-widget background setting written by the handler.
                            settingsStore.removeKey("widget" + wid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                // If no instance of this provider is placed, every remaining action is ignored.
                AppWidgetManager am_w = AppWidgetManager.getInstance(this.context);
                int[] widgetids_w = am_w.getAppWidgetIds(new ComponentName(
                        this.context, MyWidget_daoshuri.class));
                if (widgetids_w.length <= 0)
                    return;
                if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        || action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE")) {
                    // The custom UPDATE carries a single id; if none is present, the default -11
                    // is used for the lookup.
                    widgetId = intent.getIntExtra("appWidgetId", -11);
                    int dataId = 0;
                    dataId = settingsStore.getDaoshuri(widgetId);
                    // The refresh is skipped when the binding lookup returns -11.
                    if (dataId != -11) {
                        updateWidget(context, dataId);
                    }
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.DIALOG")) {
                } else if (action
                        .equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")) {
                    // Queued as one UPDATE broadcast per placed widget, each handled later through
                    // the UPDATE branch.
                    AppWidgetManager am = AppWidgetManager.getInstance(this.context);
                    int[] widgetids = am.getAppWidgetIds(new ComponentName(
                            this.context, MyWidget_daoshuri.class));
                    if (widgetids.length <= 0)
                        return;
                    for (int appwidgetid : widgetids_w) {
                        widgetId = appwidgetid;
                        Intent intent2 = new Intent(
                                "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
                        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        IntentUtils.sendIntent(context, intent2);
                    }
                } else if (action
                        .equals("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.SEEDETAIL")) {
                    // Opens a detail screen for the event bound to the tapped widget, chosen from
                    // the type pair returned by getNoticeTypeInfo.
                    widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    int dataId = 0;
                    dataId = settingsStore.getDaoshuri(widgetId);
                    // A lookup result of -11 refreshes the widget instead of opening anything.
                    if (dataId == -11) {
                        updateWidget(context, dataId);
                    } else {
                        int[] data = ViewUtils.getNoticeTypeInfo(this.context, dataId);
                        // Type 2 with sub-category 1003, 1004 or 1005 opens the native festival
                        // detail; 999 and 998 open the web detail; any other pair opens nothing.
                        if (data[0] == 2 && (data[1] == 1003 || data[1] == 1005 || data[1] == 1004)) {// 节日详情
                            Intent intent3;
                            // Without storage permission, the splash entry activity is started
                            // with extras naming the target page to open afterwards.
                            if (PermissionUtils.hasStoragePermission(context)) {
                                intent3 = new Intent(context, FestivalDetailActivity.class);
                            } else {
                                intent3 = new Intent(this.context, ECalendar.class);
                                intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                                intent3.putExtra(SplashView.pageGoToExtra, FestivalDetailActivity.class);
                            }
                            intent3.putExtra("dataId", dataId);
                            intent3.putExtra("sub_catid", data[1]);
                            intent3.putExtra("isComeRemind", true);
                            // A new task is required because the activity is started from a
                            // broadcast context, not from an activity.
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent3);
                        } else if (data[1] == 999 || data[1] == 998) {
                            Intent intent3;
                            if (PermissionUtils.hasStoragePermission(context)) {
                                intent3 = new Intent(context, FestivalDetailWebActivity.class);
                            } else {
                                intent3 = new Intent(this.context, ECalendar.class);
                                intent3.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                                intent3.putExtra(SplashView.pageGoToExtra, FestivalDetailWebActivity.class);
                            }
                            intent3.putExtra("dataId", dataId);
                            intent3.putExtra("isComeRemind", true);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.context.startActivity(intent3);
                        }
                    }
                } else if ((action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_UpdateOneNotice")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_DelOneNotice")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged")
                        || action.equals("android.intent.action.PHONE_STATE")
                        || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ALARMWEATHER_SYNSUCCESS_OR_ClEARDATA")
                        || action.equals(
                        "cn.etouch.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE"))
                        && widgetids_w.length > 0) {
                    // Data and time changes refresh every placed widget through one UPDATE
                    // broadcast each.
                    for (int appwidgetid : widgetids_w) {
                        widgetId = appwidgetid;
                        Intent intent2 = new Intent("cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
                        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        IntentUtils.sendIntent(context, intent2);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Turns the system's id array into one custom UPDATE broadcast per id; widgetId ends up
        // holding the last id in the array.
        for (int appwidgetid : appWidgetIds) {
            widgetId = appwidgetid;
            Intent intent = new Intent(
                    "cn.etouch.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            IntentUtils.sendIntent(context, intent);
        }
    }
}
