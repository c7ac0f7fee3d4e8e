/*
 * Fills the database with built-in festival and solar-term reminders read from the bundled
 * festivals.txt asset. loadFestivals deletes sub-category records, then reads the file only when
 * the reminder query for -7 returns no rows; each line goes through parseAndSaveFestival and
 * becomes one inserted event. It then stores the asset version from a string resource in
 * preferences and sets the system-festival setting to -1. The reminder time comes from app
 * settings, except that a setting of 10:00 is replaced per event by a random time near ten.
 */
package cn.zenrilia.calendar.google.common;

import cn.zenrilia.calendar.google.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * 系统节气/节日等数据文件 加载
 */
public class FestivalLoader {
    private Context context;

    public FestivalLoader(Context context) {
        this.context = context;
    }

    public void loadFestivals() {
        try {
            CalendarDatabase database = CalendarDatabase.getInstance(context);
            AppSettings appSetting = AppSettings.getInstance(context);
            int hour = appSetting.getSystemFestivalHour();
            int minute = appSetting.getSystemFestivalMinute();

            database.deleteSubCatRecords();
            Cursor cursor = database.getReminderCursor(-7);
            // A null or empty cursor triggers the import; otherwise no line is read and only the
            // version bookkeeping below runs.
            if (cursor == null || cursor.getCount() < 1) {
                if (cursor != null) cursor.close();
                InputStream in = context.getAssets().open("festivals.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    parseAndSaveFestival(line, hour, minute);
                }

                reader.close();
            }

            if (cursor != null)
                cursor.close();
            // The version is written even when nothing was imported, but only if the try block got
            // this far without an exception.
            SharedPreferences sp = context.getSharedPreferences("mySP", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // parseInt throws if the resource is not numeric; the catch below then also skips
            // setSystemFestival(-1).
            editor.putInt("sysFestivalsVersion", Integer.parseInt(context.getString(R.string.sys_festivals_version)));
            editor.apply();
            appSetting.setSystemFestival(-1);
        } catch (Exception e) {
            // Any failure here, such as a missing asset, a malformed line or a bad version string,
            // is only printed; events inserted before it are not removed here.
            e.printStackTrace();
        }
    }

    /**
     * @param line   读取到的节气节日文件 一行数据
     * @param hour   系统节气节日提醒时间设置的小时
     * @param minute 系统节气节日提醒时间设置的分钟
     * @return result of the insert, as int
     */
    private int parseAndSaveFestival(String line, int hour, int minute) {
        CalendarDatabase database = CalendarDatabase.getInstance(context);
        // Each line needs at least six '/'-separated fields: calendar kind, year, month, day,
        // title and a flag. Fewer fields throw an index error, and a non-numeric date throws
        // NumberFormatException; either aborts loadFestivals. Field 0 "阳历" gives calendarType 1
        // and anything else 0; field 5 "1" gives subCatId 999 and anything else 998.
        String[] slices = line.split("/");
        int calendarType = slices[0].equals("阳历") ? 1 : 0;
        int subCatId = slices[5].equals("1") ? 999 : 998;
        EcalendarTableDataBean tableDataBean = new EcalendarTableDataBean();
        tableDataBean.serverId = "";
        tableDataBean.flag = 5;
        tableDataBean.syncState = 1;
        tableDataBean.txId = 0L;
        tableDataBean.lineType = 2;
        tableDataBean.title = slices[4];
        tableDataBean.note = "";
        tableDataBean.subCatId = subCatId;
        tableDataBean.ringFlag = 2;
        tableDataBean.ringName = "";
        tableDataBean.calendarType = calendarType;
        int year = Integer.valueOf(slices[1]);
        int month = Integer.valueOf(slices[2]);
        int day = Integer.valueOf(slices[3]);
        tableDataBean.startYear = year;
        tableDataBean.startMonth = month;
        tableDataBean.startDay = day;
        tableDataBean.notifyYear = year;
        tableDataBean.notifyMonth = month;
        tableDataBean.notifyDay = day;
        // The 10:00 setting is special: each event then gets its own time from applyRandomTime
        // instead of the shared hour and minute.
        if (hour == 10 && minute == 0) {
            applyRandomTime(tableDataBean);
        } else {
            tableDataBean.startHour = hour;
            tableDataBean.startMinute = minute;
            tableDataBean.notifyHour = hour;
            tableDataBean.notifyMinute = minute;
        }
        tableDataBean.advanceTime = 0L;
        tableDataBean.cycle = 1;
        tableDataBean.cycleWeek = 0;
        tableDataBean.data = "";
        tableDataBean.otherData = "";
        tableDataBean.time = 0L;
        // insertEvent's long result is cast to int; loadFestivals ignores it.
        return (int) database.insertEvent(tableDataBean);
    }

    private void applyRandomTime(EcalendarTableDataBean tableDataBean) {
        double random = Math.random();
        // Math.random is in [0, 1), so ceil(random * 10) is 0 to 10, and 0 only when random is
        // exactly 0. Example: 0.43 gives ceil(4.3) = 5.
        int offset = (int) Math.ceil(random * 10);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 55);
        // Starting from 9:55, adding 0 to 10 minutes gives 9:55 to 10:05, with Calendar carrying
        // into the hour. Offset 5 gives 10:00 and offset 7 gives 10:02. Only hour and minute are
        // read, so the date does not matter.
        calendar.add(Calendar.MINUTE, offset);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        tableDataBean.startHour = hour;
        tableDataBean.startMinute = minute;
        tableDataBean.notifyHour = hour;
        tableDataBean.notifyMinute = minute;
    }
}
