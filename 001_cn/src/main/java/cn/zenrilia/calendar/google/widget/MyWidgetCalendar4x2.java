/*
 * Draws every placed instance of this 4x2 widget with a background chosen from a per-instance
 * setting and up to three upcoming entries from CardLoader.loadHolidayCards. onReceive stores the
 * Context and AppSettings in fields. It then either removes the setting of a deleted instance or,
 * for any other broadcast, redraws all instances through updateAllWidgets. That method builds one
 * RemoteViews per instance, fills the list through fillEventList and binds the same open-calendar
 * click on the whole widget and on each row. The helpers read the context field, so they rely on
 * onReceive having set it first.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;
import cn.zenrilia.calendar.google.tools.record.UGCDataListActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class MyWidgetCalendar4x2 extends AppWidgetProvider {
    /**
     * Set at the start of each onReceive and read by all three helpers.
     */
    private Context context;
    /**
     * Holds each instance's background setting under the key "widget" plus the widget id.
     */
    private AppSettings configManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;

        if (configManager == null) {
            configManager = AppSettings.getInstance(context);
        }

        String action = intent.getAction();
        try {
            if (StringUtils.equalsContent(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The id is read as a plain Object and parsed from its string form; a missing
                    // id leaves strId empty and skips the removal.
                    Object obj = extras.get(AppWidgetManager.EXTRA_APPWIDGET_ID);
                    String strId = "";
                    if (obj != null) {
                        strId = obj.toString();
                    }
                    if (!TextUtils.isEmpty(strId)) {
                        try {
                            int id = Integer.parseInt(strId);
                            configManager.removeKey("widget" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                if (manager != null) {
                    ComponentName name = new ComponentName(context, MyWidgetCalendar4x2.class);
                    int[] ids = manager.getAppWidgetIds(name);
                    // Any other action redraws all instances, but only when at least one is
                    // placed.
                    if (ids.length <= 0) {
                        return;
                    }
                    updateAllWidgets();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAllWidgets() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, MyWidgetCalendar4x2.class);
        int[] ids = manager.getAppWidgetIds(name);
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_my_calendar_1_2_layout);
            // The setting is one style character followed by a decimal alpha scaled by 100 / 255.
            // For example "1150" gives style "1" and 100 * 150 / 255 = 58 in integer division,
            // which picks style 1's 55–64 background. A one-character value leaves alpha empty,
            // the parse fails and alpha stays 0.
            String content = configManager.getStringByKey("widget" + id);
            if (!TextUtils.isEmpty(content)) {
                String style = content.substring(0, 1);
                String alpha = "";
                if (content.length() > 1) {
                    alpha = content.substring(1);
                }
                int intAlpha = 0;
                try {
                    intAlpha = Integer.parseInt(alpha);
                    intAlpha = 100 * intAlpha / 255;
                } catch (Exception ignored) {
                }
                int resId = WidgetBackgroundHelper.getBackgroundRes(intAlpha, style);
                views.setInt(R.id.widget_root_view, "setBackgroundResource", resId);
            } else {
                // A new instance gets the default drawable and "50" is stored. On the next update
                // that reads as style "5" and alpha 0, which getBackgroundRes maps to the same
                // default drawable.
                views.setInt(R.id.widget_root_view, "setBackgroundResource", R.drawable.widget_background);
                configManager.setStringByKey("widget" + id, "50");
            }

            bindOpenCalendarClick(views, R.id.widget_1_2_layout);

            // The cards are reloaded for each instance; fillEventList ignores the result unless it
            // is an ArrayList.
            Object cards = CardLoader.loadHolidayCards();
            fillEventList(views, cards);

            // Applies the views to this instance only, so each instance keeps its own background.
            manager.updateAppWidget(id, views);
        }
    }

    /**
     * Fills the rl_item container with one row for each of the first entries in list order, at
     * most three. A null context or views, or an empty list, leaves the container untouched.
     */
    private void fillEventList(RemoteViews views, Object o) {
        if (o instanceof ArrayList) {
            //noinspection unchecked
            ArrayList<Object> objs = (ArrayList<Object>) o;
            if (context == null || views == null || objs.size() == 0) {
                return;
            }

            // Today's date is read once for all rows; Calendar.MONTH is 0-based, so one is added
            // before the date goes to RepeatCalculator.
            Calendar calendar = Calendar.getInstance();
            int mCurrentYear = calendar.get(Calendar.YEAR);
            int mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
            int mCurrentDay = calendar.get(Calendar.DATE);

            int items = objs.size() < 3 ? objs.size() : 3;
            // Recorded before the rows so that, when the views are applied, the container holds
            // only the rows added below.
            views.removeAllViews(R.id.rl_item);
            for (int i = 0; i < items; i++) {
                RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.widget_calendar1_03_layout);
                Object obj = objs.get(i);
                if (obj instanceof EcalendarTableDataBean) {
                    EcalendarTableDataBean data = (EcalendarTableDataBean) obj;
                    int[] daysLeft = RepeatCalculator.calcNextDate(true,
                            mCurrentYear, mCurrentMonth, mCurrentDay,
                            false, data.startYear, data.startMonth, data.startDay,
                            0, 0);  // daysLeft[0] 距离现在的天数
                    // The countdown text has three cases: 0 shows the loading string, 1 the
                    // tomorrow string, and any other count the number itself, e.g. 5 gives "还有5天".
                    if (daysLeft[0] == 0) {
                        item.setTextViewText(R.id.tv_item_coming, context.getResources().getString(R.string.loading));
                    } else if (daysLeft[0] == 1) {
                        item.setTextViewText(R.id.tv_item_coming, context.getResources().getString(R.string.tomorrow));
                    } else {
                        item.setTextViewText(R.id.tv_item_coming, "还有" + daysLeft[0] + "天");
                    }
                    String dayStr = StringUtils.padTwo(data.startDay) + "日";
                    String monthStr = StringUtils.padTwo(data.startMonth) + "月";
                    item.setTextViewText(R.id.text_item_time, monthStr + dayStr);
                    // User entries carry no leave count, so the leave label is hidden on their
                    // row.
                    item.setViewVisibility(R.id.tv_item_leve, View.GONE);
                    item.setTextViewText(R.id.tv_item_title, data.title);
                } else if (obj instanceof NationalHolidayBean) {
                    NationalHolidayBean data = (NationalHolidayBean) obj;
                    String dayStr = StringUtils.padTwo(data.d) + "日";
                    String monthStr = StringUtils.padTwo(data.m) + "月";
                    item.setTextViewText(R.id.text_item_time, monthStr + dayStr);
                    String nameStr = "" + data.name;
                    item.setTextViewText(R.id.tv_item_title, nameStr);

                    // For example a holiday with totalDays 7 shows "7天假".
                    String leave = data.totalDays + "天假";
                    item.setViewVisibility(R.id.tv_item_leve, View.VISIBLE);
                    item.setTextViewText(R.id.tv_item_leve, leave);

                    int[] daysLeft = RepeatCalculator.calcNextDate(true,
                            mCurrentYear, mCurrentMonth, mCurrentDay,
                            false, data.y, data.m, data.d,
                            0, 0);
                    if (daysLeft[0] == 0) {
                        item.setTextViewText(R.id.tv_item_coming, context.getResources().getString(R.string.loading));
                    } else if (daysLeft[0] == 1) {
                        item.setTextViewText(R.id.tv_item_coming, context.getResources().getString(R.string.tomorrow));
                    } else {
                        // Here the count goes through Math.abs, so a negative value from
                        // RepeatCalculator still shows as a positive number of days. The
                        // user-entry branch above shows the raw value.
                        item.setTextViewText(R.id.tv_item_coming, "还有" + Math.abs(daysLeft[0]) + "天");
                    }
                }

                // Every row, including one for an element of neither type, gets the same
                // open-calendar click as the whole widget.
                bindOpenCalendarClick(item, R.id.rl_background);

                views.addView(R.id.rl_item, item);
            }
        }
    }

    /**
     * Attaches to viewId a PendingIntent that starts ECalendar in a new task, carrying
     * UGCDataListActivity under SplashView.pageGoToExtra and the festival widget tag strings; a
     * null context or view skips the binding.
     */
    private void bindOpenCalendarClick(RemoteViews view, int viewId) {
        if (context != null && view != null) {
            Intent startIntent = new Intent(context, ECalendar.class);
            startIntent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
            startIntent.putExtra(SplashView.pageGoToExtra, UGCDataListActivity.class);
            startIntent.putExtra("intent_pos", 3);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String widget_value = "festival_widget_11";
            String widget_peacock_value = "plugin_festival_widget_11";
            startIntent.putExtra("widget_value", widget_value);
            startIntent.putExtra("widget_peacock_value", widget_peacock_value);

            // 加时间戳使得来自 Widget 的 intent 都不同
            startIntent.setAction("widget_my_calendar" + System.currentTimeMillis());
            // The request code is always 0, so only the unique action keeps PendingIntents from
            // different calls apart. Without it, FLAG_UPDATE_CURRENT would just replace the extras
            // of a matching one.
            int requestId = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, requestId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(viewId, pendingIntent);
        }
    }
}
