/*
 * Draws every placed instance of this 4x1 almanac widget with today's lunar date text, a
 * per-instance background and a click into AlmanacModernChineseActivity. onReceive creates
 * AppSettings and CnNongLiManager on first use. It then removes the setting of a deleted instance
 * or, for any other broadcast, redraws all instances through updateWidgets when at least one
 * exists. updateWidgets converts today's date once and shares the resulting strings across all
 * instances.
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
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.SplashView;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.permission.PermissionUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacModernChineseActivity;

import java.util.Calendar;

public class WidgetAlmanac4x1 extends AppWidgetProvider {
    /**
     * Created on the first onReceive; updateWidgets calls calGongliToNongli on it.
     */
    private CnNongLiManager nongLiManager;
    private AppSettings configManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (configManager == null) {
            configManager = AppSettings.getInstance(context);
        }
        if (nongLiManager == null) {
            nongLiManager = new CnNongLiManager();
        }

        String action = intent.getAction();
        if (StringUtils.equalsContent(action, AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing id leaves strId empty, and nothing is removed.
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
                ComponentName name = new ComponentName(context, WidgetAlmanac4x1.class);
                int[] ids = manager.getAppWidgetIds(name);
                if (ids.length <= 0) {
                    return;
                }
                updateWidgets(context);
            }
        }
    }

    private void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, WidgetAlmanac4x1.class);
        int[] ids = manager.getAppWidgetIds(name);

        // Calendar.MONTH is 0-based, so one is added before the date is converted.
        Calendar calendar = Calendar.getInstance();
        int mCurrentYear = calendar.get(Calendar.YEAR);
        int mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
        int mCurrentDay = calendar.get(Calendar.DATE);

        // Element 5 of the converted array goes to getChongSha for text_day, and elements 1 and 2
        // go to formatMonthDay for tv_calendar_tab_2; each long is cast to int.
        long[] mNongliDate = nongLiManager.calGongliToNongli(mCurrentYear, mCurrentMonth, mCurrentDay);
        String lunarDay = AlmanacHelper.getInstance().getChongSha((int) mNongliDate[5]);
        String mSelLunarDate = ViewUtils.formatMonthDay((int) mNongliDate[1], (int) mNongliDate[2], 0);

        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_almanac_4_1_layout);
            views.setTextViewText(R.id.text_day, lunarDay);
            views.setTextViewText(R.id.tv_calendar_tab_2, mSelLunarDate);

            // The first character is the style and the rest a decimal alpha scaled by 100 / 255.
            // For example "1255" gives 100 * 255 / 255 = 100, above 94, so getBackgroundRes
            // returns its last style-1 drawable.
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
                views.setInt(R.id.root_layout, "setBackgroundResource", resId);
            } else {
                views.setInt(R.id.root_layout, "setBackgroundResource", R.drawable.widget_background);
                // The stored "50" later reads as style "5" with alpha 0, which maps to the same
                // default drawable.
                configManager.setStringByKey("widget" + id, "50");
            }

            Intent startIntent;
            // With storage permission the click opens AlmanacModernChineseActivity directly with
            // jumpToItem 2. Without it, the click goes through ECalendar, which is given that
            // activity under pageGoToExtra and this class name under fromClassNameKey.
            if (PermissionUtils.hasStoragePermission(context)) {
                startIntent = new Intent(context, AlmanacModernChineseActivity.class);
                startIntent.putExtra("jumpToItem", 2);
            } else {
                startIntent = new Intent(context, ECalendar.class);
                startIntent.putExtra(SplashView.startActivityWhenFinishExtra, 7);
                startIntent.putExtra(SplashView.pageGoToExtra, AlmanacModernChineseActivity.class);

                startIntent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            }
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startIntent.putExtra("widget_value", "almanac_widget_9");
            startIntent.putExtra("widget_peacock_value", "plugin_almanac_widget_9");

            // 加时间戳使得来自 Widget 的 intent 都不同
            startIntent.setAction("widget_almanac" + System.currentTimeMillis());
            // Every instance shares request code 0, so the timestamped action keeps their
            // PendingIntents apart. Without FLAG_UPDATE_CURRENT, an existing match would keep its
            // old extras.
            int requestId = 0;
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, requestId, startIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.alamanc_widget, pendingIntent);

            // Each instance gets its own views, so the text, background and click apply to that
            // instance only.
            manager.updateAppWidget(id, views);
        }
    }
}
