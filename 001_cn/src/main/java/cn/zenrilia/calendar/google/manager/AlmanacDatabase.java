/*
 * Gives access to one shared SQLite almanac database, opened from a fixed file under
 * StoragePaths.rootDir, and looks up its tables: daily yi/ji texts, ji/xiong entries, shichen
 * rows, festival descriptions, baihua values, fortune-slip rows and a version code. The static
 * handle and the singleton instance are shared. getInstance rebuilds the instance whenever the
 * handle is null or closed, and close() clears both statics so the next getInstance reopens the
 * file. getCalendarDays walks solar dates month by month, converts each one through
 * CnNongLiManager, and merges a database row with AlmanacHelper lookups into one AlmanacBean per
 * day.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.bean.FortuneSlip;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.FileUnzipper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;

import java.io.File;
import java.util.ArrayList;

public class AlmanacDatabase
{
    /**
     * Both statics are shared by every caller. The handle stays null when the unzip is not ready
     * or opening fails, and the query methods then fall back to empty results.
     */
    private static AlmanacDatabase instance;
    private static SQLiteDatabase database;

    public String columnJx = "jx";
    public String columnGz = "gz";
    public String columnYi = "yi";
    public String columnJi = "ji";
    /**
     * The column order matters: readers take index 2 as ji and index 3 as yi, which is the reverse
     * of the field order above.
     */
    private String[] lunarColumns = {"jx", "gz", "ji", "yi"};
    private String versionTable = "version";
    private String versionIdColumn = "id";
    private String versionCodeColumn = "versioncode";
    /**
     * getVersionCode reads index 1 of this array, the versioncode column.
     */
    private String[] versionColumns = {"id", "versioncode"};

    private AlmanacDatabase(Context context)
    {

        File file = new File(StoragePaths.rootDir + "etouch_ecalendar.db");

        // When the file is absent, the static handle is left unchanged rather than being set to
        // null.
        if (file.exists())
        {

            if (FileUnzipper.isReady)
            {

                try
                {
                    // Flag 0 is SQLiteDatabase.OPEN_READWRITE without CREATE_IF_NECESSARY, so a
                    // missing file is never created here.
                    database = SQLiteDatabase.openDatabase(StoragePaths.rootDir + "etouch_ecalendar.db", null, 0);
                }
                catch (Exception e)
                {

                    database = null;


                    // A failed open is reported as a warn/db/locked event tagged with the database
                    // name, and the handle stays null.
                    AdEventLogger.sendLogEvent("warn", "db", "locked", AdEventLogger.toJsonString("name", "etouch_ecalendar"));
                }
            }
            else
            {

                database = null;
            }
        }

    }

    /**
     * The method is synchronized so that concurrent callers share one rebuild. A closed or null
     * handle, for example after close(), forces a new construction that retries opening the file.
     */
    public static synchronized AlmanacDatabase getInstance(Context context)
    {
        boolean isopen = false;

        if (database != null)
        {
            isopen = database.isOpen();

        }


        if (instance == null || database == null || !isopen)
        {
            instance = new AlmanacDatabase(context.getApplicationContext());

        }

        return instance;
    }






    /**
     * year and month receive the values at indices 4 and 5 of the lunar array. For example, year 5
     * and month 10 give jx = (10 - 3 % 12) % 12 = 7 and gz = 10. If no row matches, the bean keeps
     * its constructor defaults.
     */
    private AlmanacBean queryDayInfo(int year, int month, Context context)
    {
        AlmanacBean bean = new AlmanacBean();

        int jx = (month - (year - 2) % 12) % 12;
        int gz = month % 60;
        if (database != null)
        {

            Cursor cursor = database.query("huangli2012", lunarColumns, " jx = " + jx + " and gz=" + gz, null, null, null, null);

            if (cursor != null && cursor.moveToFirst())
            {
                bean.yi = cursor.getString(3);

                bean.ji = cursor.getString(2);


            }


            if (cursor != null)
            {
                cursor.close();

            }

        }

        return bean;
    }






    /**
     * Only endDay is taken from the end date. endYear and endMonth feed daysBetween alone. The
     * number of months comes from index: days/28+1 when the span is at most 180 days, otherwise 3.
     */
    public ArrayList<AlmanacBean> getCalendarDays(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, CnNongLiManager cnNongLiManager, Context context)
    {
        int index;
        ArrayList<AlmanacBean> dataList = new ArrayList<>();
        int days = ViewUtils.daysBetween(startYear, startMonth, startDay, endYear, endMonth, endDay);

        if (days <= 180)
        {
            // For example, with 60 days, index is 3: the rest of the start month, then 2 full
            // months, then days 1..endDay of the month after those.
            index = days / 28 + 1;
        }
        else
            index = 3;

        // The first chunk runs from startDay to the month's end. A 30-day month with startDay 20
        // gives 30 - 20 + 1 = 11 days.
        addDaysToList(context, dataList, cnNongLiManager, ViewUtils.getDaysInMonth(startYear, startMonth) - startDay + 1, startYear, startMonth, startDay);

        for (int i = 1; i < index; i++)
        {
            // The month is advanced with a year rollover, so month 12 becomes month 1 of the next
            // year.
            if (startMonth == 12)
            {
                startYear = startYear + 1;
                startMonth = 1;
            }
            else
            {
                startMonth = startMonth + 1;
            }
            addDaysToList(context, dataList, cnNongLiManager, ViewUtils.getDaysInMonth(startYear, startMonth), startYear, startMonth, 1);
        }
        if (startMonth == 12)
        {
            startYear = startYear + 1;
            startMonth = 1;
        }
        else
        {
            startMonth = startMonth + 1;
        }
        // The final partial month always starts at day 1 and adds endDay days.
        addDaysToList(context, dataList, cnNongLiManager, endDay, startYear, startMonth, 1);

        return dataList;
    }

    /**
     * dayCount must fit within the month, because day = startDay + i is not checked against the
     * month's length.
     */
    private void addDaysToList(Context context, ArrayList<AlmanacBean> dataList, CnNongLiManager manager, int dayCount, int startYear, int startMonth, int startDay)
    {
        AlmanacBean bean;
        AlmanacHelper almanacHelper = AlmanacHelper.getInstance();
        for (int i = 0; i < dayCount; i++)
        {
            int day = startDay + i;
            // Indices 4 and 5 of the returned array drive both the database lookup and the three
            // AlmanacHelper lookups.
            long nongli1[] = manager.calGongliToNongli(startYear, startMonth, day);
            bean = queryDayInfo((int) nongli1[4], (int) nongli1[5], context);

            bean.year = startYear;
            bean.month = startMonth;
            bean.day = day;
            bean.xingxiu = almanacHelper.getXingxiu((int) nongli1[5]);
            bean.lunarExtra = almanacHelper.getLunarExtra((int) nongli1[4], (int) nongli1[5]);
            bean.lunarTip = almanacHelper.getLunarTip((int) nongli1[4], (int) nongli1[5]);

            dataList.add(bean);

        }
    }

    /**
     * Exceptions are swallowed. If close() throws, the two statics are not cleared.
     */
    public void close()
    {
        try
        {
            if (database != null)
                database.close();

            database = null;
            instance = null;
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns 0 when there is no handle, no row or a query error. Otherwise it reads versioncode
     * from the first row only.
     */
    public int getVersionCode()
    {
        int versionCode = 0;
        try
        {
            if (database != null)
            {
                Cursor cursor = database.query(versionTable, versionColumns, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    versionCode = cursor.getInt(1);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }

    public String getFestivalDesc(String festivalName)
    {
        String desc = "";
        if (database != null)
        {
            try
            {
                // The name is bound as a parameter. Only the first matching row is read, and the
                // result is "" when nothing matches.
                Cursor cursor = database.query("festivalDetail2016", new String[]{"festival_desc"}, " festival_name = ? ", new String[]{festivalName}, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    desc = cursor.getString(0);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return desc;
    }

    public String getBaihuaValue(String key)
    {
        String value = "";
        try
        {
            if (database != null)
            {
                // Same pattern as getFestivalDesc: the key is bound as a parameter, the first
                // row's value is read, and the result is "" when there is no match, no handle or
                // an error.
                Cursor cursor = database.query("huanglibaihua", new String[]{"value"}, " key = ? ", new String[]{key}, null, null, null);
                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    value = cursor.getString(0);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The returned cursor stays open, and the caller must close it. The result is null when there
     * is no handle or the query throws.
     */
    public Cursor queryFortuneSlip(String id)
    {
        if (database != null)
        {
            try
            {
                return database.query("huangdaxianqian", FortuneSlip.FIELD_KEYS, "id=?", new String[]{id}, null, null, null, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as queryDayInfo. When no row matches it calls initDefaultTexts; when
     * there is no database or an exception occurs it writes a fixed placeholder string to both
     * fields.
     */
    public AlmanacBean getDayInfo(int year, int month, Context context)
    {
        AlmanacBean bean = new AlmanacBean();
        try
        {
            // This is the same jx/gz derivation as queryDayInfo, so both methods select the same
            // huangli2012 row for the same inputs.
            int jx = (month - (year - 2) % 12) % 12;
            int gz = month % 60;
            if (database != null)
            {
                Cursor cursor = database.query("huangli2012", lunarColumns, " jx = " + jx + " and gz=" + gz, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    bean.yi = cursor.getString(3);
                    bean.ji = cursor.getString(2);
                }
                else
                {
                    bean.initDefaultTexts(context);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
                else
                {
                    bean.initDefaultTexts(context);
                }
            }
            else
            {
                // A missing handle gets the same fixed placeholder as the exception path below,
                // not initDefaultTexts.
                bean.ji = "\u6682\u65e0";
                bean.yi = "\u6682\u65e0";
            }
        }
        catch (Exception e)
        {
            bean.ji = "\u6682\u65e0";
            bean.yi = "\u6682\u65e0";
        }
        return bean;
    }

    // returns {yi, ji}
    public String[] getYiJi(int year, int month)
    {
        String yi = "";
        String ji = "";
        try
        {
            // Same lookup as queryDayInfo. Both strings stay "" when there is no handle, no row or
            // an error.
            int jx = (month - (year - 2) % 12) % 12;
            int gz = month % 60;
            if (database != null)
            {
                Cursor cursor = database.query("huangli2012", lunarColumns, " jx = " + jx + " and gz=" + gz, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    yi = cursor.getString(3);
                    ji = cursor.getString(2);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return new String[]{yi, ji};
    }

    // returns {js, xs}
    public String[] getJiXiong(int branchIndex, int ganzhiIndex)
    {
        String js = "";
        String xs = "";
        try
        {
            // Unlike the day formula, jx depends only on branchIndex. For example, branchIndex 2
            // gives 0 and branchIndex 5 gives 3.
            int jx = (branchIndex + 10) % 12;
            int gz = ganzhiIndex % 60;
            if (database != null)
            {
                Cursor cursor = database.query("huanglijixiong", new String[]{"js", "xs"}, " jx = " + jx + " and gz=" + gz, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    js = cursor.getString(0);
                    xs = cursor.getString(1);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return new String[]{js, xs};
    }

    // returns {column 4, column 3} of the matching shichen row
    public String[] getShichenInfo(int ganzhiIndex, int shichen)
    {
        String first = "";
        String second = "";
        try
        {
            int gz = ganzhiIndex % 60;
            if (database != null)
            {
                // Null columns select every column, so indices 4 and 3 follow the table's own
                // column order. Rows are matched on sc = shichen and gz = ganzhiIndex % 60.
                Cursor cursor = database.query("huanglishichen", null, " sc = " + shichen + " and gz=" + gz, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    first = cursor.getString(4);
                    second = cursor.getString(3);
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return new String[]{first, second};
    }
}
