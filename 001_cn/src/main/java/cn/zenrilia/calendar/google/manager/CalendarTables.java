package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.database.Cursor;

/**
 * Queries over tables of CalendarDatabase. Every method catches all exceptions and returns null,
 * so callers check for null before reading and close the cursor afterwards.
 */
public class CalendarTables {
    private static CalendarTables instance;
    private static CalendarDatabase helper;

    /** 获取CalendarTables单例 */
    public static CalendarTables getInstance(Context context) {

        if (instance == null) {
            instance = new CalendarTables();
        }

        // The helper is fetched again on every call, even when the wrapper already exists. After
        // release, the next getInstance picks up a fresh helper.
        helper = CalendarDatabase.getInstance(context.getApplicationContext());
        return instance;
    }

    /** 释放CalendarTables单例 */
    public static void release() {

        // Requires an earlier getInstance, because helper is dereferenced without a null check.
        instance = null;
        helper.close();
    }

    /** 查询自定义的节日 */
    public Cursor queryMyFestivals() {

        Cursor mCursor = null;
        try {
            // The cursor's columns come back in this order, so any index-based read depends on it.
            String[] columns = new String[]{
                    "id",
                    "year",
                    "month",
                    "date",
                    "normalOrChina",
                    "festivalName",
                    "festivalType",
                    "festivalCycle",
                    "hour",
                    "minute",
                    "rawType"
            };
            // Only rows with festivalType of 2 or more are returned.
            mCursor = helper.getDatabase().query("MyFestivals", columns, "festivalType"
                    + ">=?", new String[]{"2"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCursor;
    }

    /** 查询便签内容 */
    public Cursor queryNotes() {

        Cursor mCursor = null;
        try {
            String[] columns = new String[]{
                    "id",
                    "noteContent",
                    "groupId",
                    "groupName",
                    "date"
            };
            // There is no selection, so every row of noteContent is returned.
            mCursor = helper.getDatabase().query("noteContent", columns, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询提醒 */
    public Cursor queryEcalendarTasks() {

        Cursor mCursor = null;
        try {
            String[] columns = new String[]{
                    "id",
                    "sid",
                    "flag",
                    "isSync",
                    "taskName",
                    "syear",
                    "smonth",
                    "sdate",
                    "shour",
                    "sminute",
                    "eyear",
                    "emonth",
                    "edate",
                    "ehour",
                    "eminute",
                    "nyear",
                    "nmonth",
                    "ndate",
                    "nhour",
                    "nminute",
                    "cycle",
                    "cycleweek",
                    "isRing",
                    "color",
                    "isOpen",
                    "place",
                    "people",
                    "time"};
            // Rows whose flag is 7 are left out. ecalendarNoteBook below uses the same rule.
            mCursor = helper.getDatabase().query("ecalendarTask", columns, "flag" + "!=?", new String[]{"7"}, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询节日表 */
    public Cursor queryFestivalsTable() {

        Cursor mCursor = null;
        try {
            String[] columns = new String[]{
                    "id",
                    "normalMonth",
                    "normalDate",
                    "chinaMonth",
                    "chinaDate",
                    "festivalName",
                    "festivalType",
                    "other"
            };
            // Only festival rows with festivalType 5 are returned.
            mCursor = helper.getDatabase().query("festival", columns, "festivalType"
                    + "=?", new String[]{5 + ""}, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询新节假日表 */
    public Cursor queryEcalendarFestivals() {

        Cursor mCursor = null;
        try {
            String[] columns = new String[]{
                    "id",
                    "sid",
                    "flag",
                    "isSyn",
                    "festivalTitle",
                    "festivalName",
                    "year",
                    "month",
                    "date",
                    "hour",
                    "minute",
                    "nyear",
                    "nmonth",
                    "ndate",
                    "nhour",
                    "nminute",
                    "normalOrChina",
                    "cycle",
                    "cycleweek",
                    "type",
                    "isRing",
                    "time"};
            // Only rows whose type is 2 or more are returned.
            mCursor = helper.getDatabase().query("ecalendarFestival", columns, "type"
                    + ">=?", new String[]{"2"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询便签表 */
    public Cursor queryNoteBooks() {

        Cursor mCursor = null;

        try {
            String[] columns = new String[]{
                    "id",
                    "sid",
                    "flag",
                    "isSyn",
                    "content",
                    "image",
                    "year",
                    "month",
                    "date",
                    "hour",
                    "minute",
                    "mood",
                    "label",
                    "weather",
                    "city",
                    "temp",
                    "color",
                    "time"};
            mCursor = helper.getDatabase().query("ecalendarNoteBook", columns, "flag" + "!=?", new String[]{"7"}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询记事表 */
    public Cursor queryTasks() {
        Cursor mCursor = null;

        try {
            String[] columns = new String[]{
                    "id",
                    "year",
                    "month",
                    "date",
                    "hour",
                    "minutes",
                    "taskContent",
                    "other"
            };
            // Every task row is returned, in no requested order.
            mCursor = helper.getDatabase().query("task", columns, null, null,
                    null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCursor;
    }

    /** 查询便签分组表 */
    public Cursor queryNoteGroups() {
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"id", "groupName"};
            // Every group row is returned.
            cursor = helper.getDatabase().query("noteGroup", columns, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }


}
