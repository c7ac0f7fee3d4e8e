/*
 * Static helpers for the tool sections: recording a click in the tool history table on a worker
 * thread, finding a group by key, mapping a string id to a bundled drawable, and deciding whether
 * a bean's badge is due.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.util.ArrayList;

public class ToolHelper {

    /**
     * Starts a new thread per call so database work stays off the caller's thread. Lookup goes by
     * ad id when id > 0, then for "inner" actions by actionType and innerType; a hit rewrites the
     * row named by column 0 with column 14 plus one as its click count, and a miss inserts a new
     * row.
     */
    public static void recordClick(final AdDexBean bean) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                CalendarDatabase database = CalendarDatabase.getInstance(ApplicationManager.appContext);
                Cursor cursor = null;
                if (bean.id > 0) {
                    cursor = database.getToolsHistoryByAd(bean.id);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    int pageOrder = cursor.getInt(0);
                    int clickTimes = cursor.getInt(14);
                    database.updateToolsHistory(pageOrder, bean, clickTimes + 1);
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // actionType must be non-null here, since equals is called on it.
                    if (bean.actionType.equals("inner")) {
                        cursor = database.getToolsHistoryByType(bean.actionType, bean.innerType);
                        if (cursor != null && cursor.moveToFirst()) {
                            int pageOrder = cursor.getInt(0);
                            int clickTimes = cursor.getInt(14);
                            database.updateToolsHistory(pageOrder, bean, clickTimes + 1);
                        } else {
                            database.insertToolsHistory(bean);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        database.insertToolsHistory(bean);
                    }
                }
            }
        }.start();
    }

    /**
     * Linear scan returning the first group with an equal key, or null; each group's key must be
     * non-null.
     */
    public static ToolGroup findGroupByKey(ArrayList<ToolGroup> groups, String key) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).key.equals(key)) {
                return groups.get(i);
            }
        }

        return null;
    }

    /**
     * Returns -1 for a null, empty or unknown id.
     */
    public static int getIconResId(String resId) {
        if (!TextUtils.isEmpty(resId)) {
            if ("ETStream".equals(resId)) {
                return R.drawable.et_pic_default;
            }
            if ("ETConstellation".equals(resId)) {
                return R.drawable.et_shopping_default;
            }
            if ("ETHuangDaXian".equals(resId)) {
                return R.drawable.et_huangdaxian_default;
            }
            if ("ETHuangLi".equals(resId)) {
                return R.drawable.et_applock_default;
            }
            if ("ETNaNianJinRi".equals(resId)) {
                return R.drawable.et_memo_default;
            }
            if ("ETGetDays".equals(resId)) {
                return R.drawable.et_goldcoin_default;
            }
            if ("ETZeRi".equals(resId)) {
                return R.drawable.et_watermark_default;
            }
            if ("ETMeli".equals(resId)) {
                return R.drawable.et_almanac_random_meli;
            }
        }
        return -1;
    }

    /**
     * Due once the current time reaches redRemindTime, unless that exact time is already stored
     * for this id. Example: redRemindTime 1000 with 1000 stored → false; 0 or 900 stored and now ≥
     * 1000 → true; now below 1000 → false; a time of 0 or below never shows a badge.
     */
    public static boolean isDue(AdDexBean bean){
        if (bean != null && bean.redRemindTime > 0){
            long toolRedPoint = AppSettings.getInstance(ApplicationManager.appContext).getToolsRed(bean.id);
            if (toolRedPoint != 0 && toolRedPoint == bean.redRemindTime)
                return false;
            if (System.currentTimeMillis() >= bean.redRemindTime)
                return true;
        }
        return false;
    }


}
