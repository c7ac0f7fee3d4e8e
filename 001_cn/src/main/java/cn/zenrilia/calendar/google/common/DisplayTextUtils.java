/*
 * Turns a numeric id into display text: a few negative ids pick fixed string resources, and any
 * other id is treated as a row id whose title is read through CalendarDatabase. getStatusText and
 * getStatusTextWithFlag share the same branches and differ only in how the appended action for id
 * -2 is chosen; both fall back to getRecordTitle.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.database.Cursor;

import cn.zenrilia.calendar.google.manager.CalendarDatabase;

public class DisplayTextUtils {

    /**
     * 获取状态文本
     */
    public static String getStatusText(Context context, int id, boolean isParent) {
        String statusText = "";
        if (id == -2) {
            // For id -2 the text is one fixed resource followed by an action resource, and
            // isParent swaps which action is appended.
            String action = context.getString(2131756938);
            if (isParent) {
                action = context.getString(2131756364);
            }
            statusText = context.getString(2131755132) + action;
        } else if (id == -1) {
            statusText = context.getString(2131755490);
        } else if (id == -32) {
            statusText = context.getString(2131755952);
        } else {
            statusText = getRecordTitle(context, id);
        }

        return statusText;
    }

    public static String getStatusTextWithFlag(Context context, int id, boolean flagForAddText, boolean isParent) {
        String statusText = "";
        if (id == -2) {
            String action = context.getString(2131756938);
            if (flagForAddText) {
                // isParent matters only when flagForAddText is set: false picks 2131756364 and
                // true picks 2131756199; otherwise the default action stays.
                action = context.getString(!isParent ? 2131756364 : 2131756199);
            }
            statusText = context.getString(2131755132) + action;
        } else if (id == -1) {
            statusText = context.getString(2131755490);
        } else if (id == -32) {
            statusText = context.getString(2131755952);
        } else {
            statusText = getRecordTitle(context, id);
        }

        return statusText;
    }

    /**
     * 根据id得到 title
     */
    public static String getRecordTitle(Context context, int id) {
        // The default resource is returned when the cursor is null or has no rows; otherwise
        // column 4 of the first row replaces it. The database is opened with
        // ApplicationManager.appContext, not the passed context.
        String title = context.getResources().getString(2131755493);

        Cursor cursor = CalendarDatabase.getInstance(ApplicationManager.appContext).getGroupCursorById(id);
        if (cursor != null && cursor.moveToFirst()) {
            title = cursor.getString(4);
        }

        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        return title;
    }


}
