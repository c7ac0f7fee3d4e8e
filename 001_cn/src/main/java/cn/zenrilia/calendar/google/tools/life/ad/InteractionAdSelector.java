/*
 * Picks the first ad configuration that may be shown now: it sorts the candidates by descending
 * priority, then checks each one against view times stored in CalendarDatabase under the bean's
 * id. A bean passes when it has no stored times, when its first stored time has expired or is
 * older than limitTime (its times are then deleted), or when it has fewer stored times than
 * limitView. Any failure counts as "do not show".
 */
package cn.zenrilia.calendar.google.tools.life.ad;

import android.content.Context;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import app.core.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

public abstract class InteractionAdSelector {
    public static AdDexBean selectAd(Context context, ArrayList<AdDexBean> list) {
        if (list == null || list.isEmpty() || context == null) return null;
        // Sorts the caller's list in place, so the caller sees the new order after this call.
        if (list.size() > 1) {
            // highest priority first
            Collections.sort(list, (first, second) -> second.priority - first.priority);
        }
        Logger.d("InteractionAd list size = " + list.size());
        for (AdDexBean bean : list) {
            if (shouldShow(context, bean)) return bean;
        }
        return null;
    }

    public static boolean shouldShow(Context context, AdDexBean bean) {
        if (bean == null) return false;
        try {
            // Zero means unset: the defaults of 86,400,000 ms (one day) and one view are written
            // back into the bean itself.
            if (bean.limitTime == 0) bean.limitTime = 24 * 60 * 60 * 1000;
            if (bean.limitView == 0) bean.limitView = 1;
            CalendarDatabase db = CalendarDatabase.getInstance(context);
            ArrayList<Long> list = db.getSplashTimes(bean.id);
            if (list == null || list.isEmpty()) return true;
            long time = list.get(0);
            if (ViewUtils.isExpired(time)) {
                db.deleteSplashTime(bean.id);
                return true;
            }
            if (System.currentTimeMillis() - time > bean.limitTime) {
                db.deleteSplashTime(bean.id);
                return true;
            }
            // E.g. limitView 1 with one stored time from an hour ago gives 1 <= 1, so the ad is
            // held back until that time is a day old.
            if (bean.limitView <= list.size()) return false;
            return true;
        } catch (Exception e) {
            // Database or other failures fall through to return false.
            Logger.e(e.getMessage());
        }
        return false;
    }
}
