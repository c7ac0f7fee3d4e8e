/*
 * Drives a small widget that shows today's day of month and the converted month and day text, with
 * a tap that opens ECalendar. onReceive handles broadcasts directly. A deletion removes the
 * "widget" plus id setting. An update, or one of four other actions, runs loadLunarDate and then
 * updateViews on the receiving thread. loadLunarDate fills the three fields that updateViews
 * writes into every instance, so it has to run first.
 */
package cn.zenrilia.calendar.google.widget;

import app.support.StringUtils;
import app.core.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.ECalendar;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class myWidget1x1 extends AppWidgetProvider
{
    private int dayOfMonth;
    private String lunarDayText;
    private String lunarMonthText;

    /**
     * Converts today's date with calGongliToNongli. A nonzero element 6 adds the 闰 prefix to the
     * month text. The 1-based month and day indexes are shifted by one to index the name arrays.
     */
    private void loadLunarDate()
    {
        CnNongLiManager nongLiManager = new CnNongLiManager();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DATE);
        long[] nongliDate = nongLiManager.calGongliToNongli(year, month, dayOfMonth);
        int lunarMonthIndex = (int) nongliDate[1];
        int lunarDayIndex = (int) nongliDate[2];
        if ((int) nongliDate[6] == 0)
            lunarMonthText = CnNongLiManager.lunarMonth[lunarMonthIndex - 1];
        else
            lunarMonthText = "闰" + CnNongLiManager.lunarMonth[lunarMonthIndex - 1];
        lunarDayText = CnNongLiManager.lunarDate[lunarDayIndex - 1];
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
    }

    /**
     * Builds one RemoteViews and applies it to each placed instance. Both texts are wrapped in a
     * font tag and parsed with Html.fromHtml.
     */
    public void updateViews(Context context)
    {
        RemoteViews view = new RemoteViews(context.getPackageName(), 2131494058);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context,
                myWidget1x1.class));
        for (int i = 0; i < appWidgetIds.length; i++)
        {
            view.setTextViewText(R.id.tv_widget1x1_gongli, Html.fromHtml("<font face='font-family'>" + StringUtils.padTwo(dayOfMonth) + "</font>"));
            view.setTextViewText(R.id.tv_widget1x1_nongli,
                    Html.fromHtml("<font face='font-family'>" + lunarMonthText + lunarDayText + "</font>"));

            Intent launchIntent = new Intent(context, ECalendar.class);
            launchIntent.putExtra(ECalendar.fromClassNameKey, this.getClass().getName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A distinct action on each call keeps PendingIntent.getActivity with request code 0
            // from returning an earlier cached match.
            launchIntent.setAction("mywidget1x1" + System.currentTimeMillis());
            PendingIntent intent = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_IMMUTABLE);
            view.setOnClickPendingIntent(R.id.tv_widget1x1_click, intent);

            gm.updateAppWidget(appWidgetIds[i], view);
        }
    }

    /**
     * Does its work synchronously rather than on a new thread. Any exception is logged.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            final String action = intent.getAction();
            // Null extras, a missing id or a non-numeric id skip the removal. A parse failure is
            // printed and processing continues.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) && intent.getExtras() != null)
            {
                Object object = intent.getExtras().get(AppWidgetManager.EXTRA_APPWIDGET_ID);
                String newwidgetid = "";
                if (object != null)
                {
                    newwidgetid = object.toString();
                }
                if (!TextUtils.isEmpty(newwidgetid))
                    try
                    {
                        int id = Integer.valueOf(newwidgetid);
                        AppSettings settings = AppSettings.getInstance(context);
                        settings.removeKey("widget" + id);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
            }
            // Deletions fall through to here too. With no remaining instances the method returns;
            // otherwise a deletion matches no refresh action and the method ends.
            AppWidgetManager gm = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = gm.getAppWidgetIds(new ComponentName(context, myWidget1x1.class));
            // To when the mobile has widgets, the code can go on. Otherwize,
            // return.
            if (appWidgetIds.length <= 0)
            {
                return;
            }
            // ACTION_APPWIDGET_UPDATE and the four actions below run the same refresh.
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            {
                loadLunarDate();
                updateViews(context);
            } else if (action.equals("android.intent.action.DATE_CHANGED")
                    || action.equals("android.intent.action.PHONE_STATE")
                    || action.equals("cn.etouch.ecalendar_ACTION_ETOUCH_WIDGET_SCREEN_ON")
                    || action.equals("cn.etouch.ecalendar_ACTION_TORRALOR_ECALENDAR_TimeChanged"))
            {
                loadLunarDate();
                updateViews(context);
            }
        } catch (Exception e)
        {
            Logger.e(e.getMessage());
        }
    }

}
