/*
 * Offers two static helpers for widgets. One asks the launcher through AppWidgetManager to pin a
 * widget of a given provider class. The other maps a background style and a 0–100 alpha to a
 * drawable resource. The widget providers call getBackgroundRes with the style character and the
 * scaled alpha from each instance's stored setting.
 */
package cn.zenrilia.calendar.google.widget;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.zenrilia.calendar.google.R;

public class WidgetBackgroundHelper {

    /**
     * Returns false when pinning is unsupported or when any exception is thrown, which is logged;
     * otherwise returns what requestPinAppWidget reports. className is paired with
     * context.getPackageName(), so it must name a provider class in this app.
     */
    public static boolean requestPinWidget(Context context, String className) {
        try {
            AppWidgetManager mWidgetManager = AppWidgetManager.getInstance(context);
            boolean b = mWidgetManager.isRequestPinAppWidgetSupported();
            if (!b) {
                return false;
            }
            ComponentName myProvider = new ComponentName(context.getPackageName(), className);
            Intent pinnedWidgetCallbackIntent = new Intent();
            pinnedWidgetCallbackIntent.setAction("cn.etouch.ecalendar_ACTION_CREATE_APP_WIDGET");
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            // The system sends this broadcast once the user accepts the pin. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedWidgetCallbackIntent,
                    flag);
            return mWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return false;
        }
    }

    /**
     * Buckets alpha in steps of ten: 0 maps to the original drawable, 1–14 to the 15 drawable,
     * 15–24 to 25, and so on up to 85–94 to 95. Any value of 95 or more, or below 0, falls to the
     * final else. For example alpha 58 with style "2" returns
     * widget_background_text_original_65_2. Styles other than "1" and "2" get widget_background.
     */
    public static int getBackgroundRes(int alpha, String style) {
        if (StringUtils.equalsContent(style, "2")) {
            if (alpha == 0) {
                return R.drawable.widget_background_original_2;
            } else if (alpha > 0 && alpha < 15) {
                return R.drawable.widget_background_text_original_15_2;
            } else if (14 < alpha && alpha < 25) {
                return R.drawable.widget_background_text_original_25_2;
            } else if (24 < alpha && alpha < 35) {
                return R.drawable.widget_background_text_original_35_2;
            } else if (34 < alpha && alpha < 45) {
                return R.drawable.widget_background_text_original_45_2;
            } else if (44 < alpha && alpha < 55) {
                return R.drawable.widget_background_text_original_55_2;
            } else if (54 < alpha && alpha < 65) {
                return R.drawable.widget_background_text_original_65_2;
            } else if (64 < alpha && alpha < 75) {
                return R.drawable.widget_background_text_original_75_2;
            } else if (74 < alpha && alpha < 85) {
                return R.drawable.widget_background_text_original_85_2;
            } else if (84 < alpha && alpha < 95) {
                return R.drawable.widget_background_text_original_95_2;
            } else {
                return R.drawable.widget_background_text_2;
            }
        } else if (StringUtils.equalsContent(style, "1")) {
            if (alpha == 0) {
                return R.drawable.widget_background_black_original;
            } else if (alpha > 0 && alpha < 15) {
                return R.drawable.widget_background_text_original_15_1;
            } else if (14 < alpha && alpha < 25) {
                return R.drawable.widget_background_text_original_25_1;
            } else if (24 < alpha && alpha < 35) {
                return R.drawable.widget_background_text_original_35_1;
            } else if (34 < alpha && alpha < 45) {
                return R.drawable.widget_background_text_original_45_1;
            } else if (44 < alpha && alpha < 55) {
                // Style 1's 45–54 bucket reuses the default widget_background drawable.
                return R.drawable.widget_background;
            } else if (54 < alpha && alpha < 65) {
                return R.drawable.widget_background_text_original_65_1;
            } else if (64 < alpha && alpha < 75) {
                return R.drawable.widget_background_text_original_75_1;
            } else if (74 < alpha && alpha < 85) {
                return R.drawable.widget_background_text_original_85_1;
            } else if (84 < alpha && alpha < 95) {
                return R.drawable.widget_background_text_original_95_1;
            } else {
                return R.drawable.widget_background_text;
            }
        } else {
            return R.drawable.widget_background;
        }
    }
}
