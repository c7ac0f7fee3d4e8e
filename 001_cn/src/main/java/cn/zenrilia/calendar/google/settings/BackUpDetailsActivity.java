/*
 * Loads the contents of one backup, chosen by the integer "version" extra, into a list screen, and
 * restores that backup when the user confirms. onCreate reads the version, and loadByVersion picks
 * one or two loaders. Each loader turns database cursor rows or line-by-line JSON text files under
 * StoragePaths.rootDir into EcalendarTableDataBean items in eventBeans and LabelBean items in
 * groupBeans. Then message 4 binds eventBeans to the list. The restore button starts a worker
 * thread that calls CalendarBackupManager.restoreData(version) and reports the count back through
 * messageHandler, which shows and dismisses a progress dialog, refreshes notices, shows a toast
 * and closes the screen.
 */
package cn.zenrilia.calendar.google.settings;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.common.CalendarBackupManager;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.manager.CalendarTables;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the single onClick below serves both the back button and
 * the restore button, told apart by reference.
 */
public class BackUpDetailsActivity extends EFragmentActivity implements View.OnClickListener
{

    private LinearLayout rootLayout;
    private ETIconButtonTextView backButton;
    private TextView restoreButton;
    private ListView listView;
    /**
     * Created the first time message 4 is handled and wrapped around eventBeans itself rather than
     * a copy. Items appended to that list later only need notifyDataSetChanged.
     */
    private EventListAdapter adapter;
    /**
     * Stays null until message 0 is handled. It is dismissed by message 1, or by onDestroy if the
     * screen goes away first.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the launching intent. It picks the loader in loadByVersion and is passed
     * unchanged to restoreData. A missing extra gives 0, which loads nothing.
     */
    private int version = 0;
    /**
     * Built in onCreate before any click can reach startRestoreThread, so the worker thread never
     * sees it null.
     */
    private CalendarBackupManager restorer;
    /**
     * Shared by every loader, which only appends to it, and by the list adapter. Loaders run on
     * the UI thread during onCreate, so no locking is used.
     */
    private ArrayList<EcalendarTableDataBean> eventBeans = new ArrayList<EcalendarTableDataBean>();
    /**
     * Filled with note groups by the loaders alongside eventBeans.
     */
    private ArrayList<LabelBean> groupBeans = new ArrayList<LabelBean>();

    /**
     * Reads four JSON-per-line text files used as the fallback for version 330: festivals, tasks,
     * notes and note groups. Their numeric keys match the cursor column indexes that
     * loadDbSyncRows reads for the same kinds of rows. The result is true if any of the four files
     * exists, whether or not a line parsed.
     */
    private boolean loadEcalendarTextFiles()
    {
        boolean hasData = false;
        File festivalFile = new File(StoragePaths.rootDir + "ecalendarFestival.txt");

        // A missing file is skipped silently. Each of the other three files is still tried.
        if (festivalFile.exists())
        {

            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(festivalFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {

                        // A line that is not valid JSON, or lacks a required key, throws
                        // JSONException in this inner block. Only that line is skipped and reading
                        // continues.
                        JSONObject festivalJSON = new JSONObject(line);

                        EcalendarTableDataBean item = new EcalendarTableDataBean();
                        item.eventId = -1;


                        item.title = festivalJSON.getString("5");
                        item.note = "";
                        int catId = festivalJSON.getInt("19");

                        item.lineType = 2;
                        // Category remapping shared with the other festival loaders: 2 becomes
                        // 1003, 3 becomes 1004, and every other value, including 0 or a
                        // missing-but-defaulted value, becomes 1005.
                        if (catId == 2)
                        {
                            item.subCatId = 1003;
                        } else if (catId == 3)
                        {
                            item.subCatId = 1004;
                        } else
                        {
                            item.subCatId = 1005;
                        }


                        item.ringFlag = 1;
                        // Inverts the stored flag. A stored 0 yields calendarType 1, and any
                        // non-zero value yields 0.
                        item.calendarType = (festivalJSON.getInt("16") == 0 ? 1 : 0);
                        item.startYear = festivalJSON.getInt("6");
                        item.startMonth = festivalJSON.getInt("7");
                        item.startDay = festivalJSON.getInt("8");
                        item.startHour = festivalJSON.getInt("9");
                        item.startMinute = festivalJSON.getInt("10");
                        item.cycle = festivalJSON.getInt("17");
                        item.cycleWeek = festivalJSON.getInt("18");
                        item.data = "";

                        eventBeans.add(item);

                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                // Any exception other than JSONException, such as a read error, lands in the outer
                // catch and ends reading of this file. Items already appended stay in eventBeans.
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // Set merely because the file exists. An empty or wholly unparsable file still counts
            // as data.
            hasData = true;
        }

        File taskFile = new File(StoragePaths.rootDir + "ecalendarTask.txt");

        if (taskFile.exists())
        {

            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(taskFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {

                        JSONObject festivalJSON = new JSONObject(line);

                        // Tasks differ from festivals: lineType 3, fixed subCatId 1000, ring flag
                        // taken from the file, calendarType fixed at 1, and a data payload
                        // describing the start moment.
                        EcalendarTableDataBean item = new EcalendarTableDataBean();
                        item.eventId = -1;

                        item.lineType = 3;

                        item.title = festivalJSON.getString("4");
                        item.note = "";

                        item.subCatId = 1000;


                        item.ringFlag = festivalJSON.getInt("22");
                        item.calendarType = 1;

                        item.startYear = festivalJSON.getInt("5");
                        item.startMonth = festivalJSON.getInt("6");
                        item.startDay = festivalJSON.getInt("7");
                        item.startHour = festivalJSON.getInt("8");
                        item.startMinute = festivalJSON.getInt("9");
                        item.cycle = festivalJSON.getInt("20");
                        item.cycleWeek = festivalJSON.getInt("21");

                        // Built from the fields just read. For 2012-04-13 10:00 it gives an object
                        // whose only key "nDate" holds year 2012, month 4, date 13, hour 10 and
                        // minute 0.
                        item.data = buildNDateJson(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute);

                        eventBeans.add(item);

                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }


        File noteFile = new File(StoragePaths.rootDir + "ecalendarNoteBook.txt");

        if (noteFile.exists())
        {
            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(noteFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {
                        // Notes become lineType 1 items with an empty title, no ring, no repeat
                        // and categoryId -1. Only start date and time and text are carried over.
                        JSONObject noteJSON = new JSONObject(line);
                        EcalendarTableDataBean item = new EcalendarTableDataBean();

                        item.eventId = -1;
                        item.lineType = 1;

                        item.note = noteJSON.getString("4");
                        // The note text fills both note and remark.
                        item.remark = noteJSON.getString("4");

                        item.title = "";
                        item.categoryId = -1;
                        item.ringFlag = 0;
                        item.calendarType = 1;


                        item.startYear = noteJSON.getInt("6");
                        item.startMonth = noteJSON.getInt("7");
                        item.startDay = noteJSON.getInt("8");
                        item.startHour = noteJSON.getInt("9");
                        item.startMinute = noteJSON.getInt("10");
                        item.cycle = 0;
                        item.cycleWeek = 0;


                        eventBeans.add(item);

                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }


        File noteGroupFile = new File(StoragePaths.rootDir + "ecalendarNoteGroup.txt");

        if (noteGroupFile.exists())
        {
            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(noteGroupFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {
                        // Group lines keep their own id and sync fields, unlike the version 212
                        // and 300 loaders, which build groups with fixed flags.
                        JSONObject noteGroupJSON = new JSONObject(line);
                        LabelBean item = new LabelBean();
                        item.id = noteGroupJSON.getInt("0");
                        // "1" is the only optional key here and becomes an empty string when
                        // absent. Every other key is required, so missing one drops the whole
                        // line.
                        item.sid = noteGroupJSON.has("1") ? noteGroupJSON.getString("1") : "";
                        item.flag = noteGroupJSON.getInt("2");
                        item.isSync = noteGroupJSON.getInt("3");
                        item.labelName = noteGroupJSON.getString("4");
                        item.image = noteGroupJSON.getString("5");
                        item.time = noteGroupJSON.getLong("6");
                        groupBeans.add(item);


                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }


        return hasData;
    }

    /**
     * Reads the version 340 export, which uses named JSON keys instead of column indexes. One file
     * holds events of every line type and a second holds note groups. It returns true if either
     * file exists.
     */
    private boolean loadTableData340Files()
    {
        boolean hasData = false;
        File dataFile340 = new File(StoragePaths.rootDir + "ecalendarTableData340.txt");

        if (dataFile340.exists())
        {

            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(dataFile340)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {

                        JSONObject eventJSON = new JSONObject(line);

                        // The bean class comes from RepeatCalculator according to lineType and
                        // catId, so later casts depend on what it returns for each type.
                        EcalendarTableDataBean item =
                                RepeatCalculator.createBeanByType(eventJSON.getInt("lineType"), eventJSON.getInt("catId"));
                        item.eventId = eventJSON.getInt("id");
                        item.lineType = eventJSON.getInt("lineType");
                        item.title = eventJSON.getString("title");
                        item.note = eventJSON.getString("note");
                        item.ringFlag = eventJSON.getInt("isRing");
                        item.calendarType = eventJSON.getInt("isNormal");
                        item.startYear = eventJSON.getInt("syear");
                        item.startMonth = eventJSON.getInt("smonth");
                        item.startDay = eventJSON.getInt("sdate");
                        item.startHour = eventJSON.getInt("shour");
                        item.startMinute = eventJSON.getInt("sminute");
                        item.cycle = eventJSON.getInt("cycle");
                        item.cycleWeek = eventJSON.getInt("cycleWeek");
                        item.data = eventJSON.getString("data");


                        // For lineType 1 the bean is cast to EcalendarTableDataRecordBean to
                        // prepare its short display text. A ClassCastException here is not a
                        // JSONException, so it would escape the per-line catch and end reading of
                        // the file. Other line types instead take subCatId from "catId".
                        if (item.lineType == 1)
                        {
                            ((EcalendarTableDataRecordBean) item).prepareShortDisplayText();
                        } else
                        {
                            item.subCatId = eventJSON.getInt("catId");
                        }

                        eventBeans.add(item);

                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }

        // Only id, labelName, image and time are read for 340 groups. The remaining LabelBean
        // fields keep whatever the bean starts with.
        File noteGroupFile340 = new File(StoragePaths.rootDir + "ecalendarNoteGroup340.txt");

        if (noteGroupFile340.exists())
        {
            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(noteGroupFile340)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {
                        JSONObject noteGroupJSON = new JSONObject(line);
                        LabelBean item = new LabelBean();
                        item.id = noteGroupJSON.getInt("id");
                        item.labelName = noteGroupJSON.getString("labelName");
                        item.image = noteGroupJSON.getString("image");
                        item.time = noteGroupJSON.getLong("time");

                        groupBeans.add(item);
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }

        return hasData;
    }


    /**
     * Reads the version 330 database through three queries (festivals, tasks, notes), using the
     * same field mapping as loadEcalendarTextFiles. It returns true if any row of the three was
     * read, and loadByVersion then skips the text-file fallback.
     */
    private boolean loadDbSyncRows()
    {
        boolean hasRows = false;
        CalendarTables db = CalendarTables.getInstance(this);
        Cursor cursor = db.queryEcalendarFestivals();

        // moveToFirst returns false on an empty cursor, so an empty table adds nothing and leaves
        // hasRows unchanged.
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.lineType = 2;
                // Column positions are fixed by the query. Title is column 5, start year to minute
                // are columns 6 to 10, the calendar flag is 16, cycle is 17 and 18, and category
                // is 19.
                item.title = cursor.getString(5);
                item.note = "";
                int catId = cursor.getInt(19);
                if (catId == 2)
                {
                    item.subCatId = 1003;
                } else if (catId == 3)
                {
                    item.subCatId = 1004;
                } else
                {
                    item.subCatId = 1005;
                }
                item.ringFlag = 1;
                item.calendarType = (cursor.getInt(16) == 0 ? 1 : 0);
                item.startYear = cursor.getInt(6);
                item.startMonth = cursor.getInt(7);
                item.startDay = cursor.getInt(8);
                item.startHour = cursor.getInt(9);
                item.startMinute = cursor.getInt(10);
                item.cycle = cursor.getInt(17);
                item.cycleWeek = cursor.getInt(18);
                item.data = "";
                eventBeans.add(item);
                ViewUtils.log(item.title);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        // Each cursor is closed before the variable is reused for the next query. A null cursor is
        // only skipped.
        if (cursor != null) cursor.close();

        cursor = db.queryEcalendarTasks();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.lineType = 3;
                item.title = cursor.getString(4);
                item.note = "";
                item.subCatId = 1000;
                item.ringFlag = cursor.getInt(22);
                item.calendarType = 1;
                item.startYear = cursor.getInt(5);
                item.startMonth = cursor.getInt(6);
                item.startDay = cursor.getInt(7);
                item.startHour = cursor.getInt(8);
                item.startMinute = cursor.getInt(9);
                item.cycle = cursor.getInt(20);
                item.cycleWeek = cursor.getInt(21);
                // If the date payload cannot be built, the task is still added with data left as
                // the bean's default.
                try
                {
                    item.data = buildNDateJson(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute);
                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                eventBeans.add(item);
                ViewUtils.log(item.title);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        cursor = db.queryNoteBooks();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                // Any exception while reading a note row skips only that row, yet hasRows below is
                // still set, because it sits outside the try.
                try
                {
                    EcalendarTableDataBean item = new EcalendarTableDataBean();
                    item.eventId = -1;
                    item.lineType = 1;
                    item.note = cursor.getString(4);
                    item.remark = cursor.getString(4);
                    item.title = "";
                    item.categoryId = -1;
                    item.ringFlag = 0;
                    item.calendarType = 1;
                    item.startYear = cursor.getInt(6);
                    item.startMonth = cursor.getInt(7);
                    item.startDay = cursor.getInt(8);
                    item.startHour = cursor.getInt(9);
                    item.startMinute = cursor.getInt(10);
                    item.cycle = 0;
                    item.cycleWeek = 0;
                    eventBeans.add(item);
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return hasRows;
    }

    /**
     * Wraps a start moment in the payload format stored in the data field of task items: an outer
     * object whose single key "nDate" holds year, month, date, hour and minute. Month is stored as
     * given, so the 1-based values used by the loaders stay 1-based.
     */
    private String buildNDateJson(int year, int month, int date, int hour, int minute) throws JSONException
    {
        JSONObject setDateD = new JSONObject();
        setDateD.put("year", year);
        setDateD.put("month", month);
        setDateD.put("date", date);
        setDateD.put("hour", hour);
        setDateD.put("minute", minute);
        JSONObject setDate = new JSONObject();
        setDate.put("nDate", setDateD);
        // String concatenation calls JSONObject.toString, which yields the compact JSON text.
        return setDate + "";
    }

    /**
     * Reads the rows of a version 212 database.
     */
    private boolean loadDbBackupRows()
    {
        // Every section below sets hasRows, so any festival, task, note or group row makes the
        // result true. loadByVersion ignores that result for 212.
        boolean hasRows = false;
        CalendarTables db = CalendarTables.getInstance(this);
        Cursor cursor = db.queryFestivalsTable();

        // On a freshly returned cursor positioned before the first row, moveToNext lands on row 0,
        // just as moveToFirst would.
        if (cursor != null && cursor.moveToNext())
        {
            do
            {
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.lineType = 2;
                item.title = cursor.getString(5);
                item.note = "";
                item.subCatId = 1005;
                item.ringFlag = 1;
                // Picks which pair of columns holds the date. If column 1 is non-zero, columns 1
                // and 2 become month and day with calendarType 1. For example, 5 and 1 give
                // 2010-05-01 10:00. Otherwise columns 3 and 4 are used with calendarType 0.
                if (cursor.getInt(1) != 0)
                {
                    item.calendarType = 1;
                    item.startYear = 2010;
                    item.startMonth = cursor.getInt(1);
                    item.startDay = cursor.getInt(2);
                    item.startHour = 10;
                    item.startMinute = 0;
                } else
                {
                    item.calendarType = 0;
                    item.startYear = 2010;
                    item.startMonth = cursor.getInt(3);
                    item.startDay = cursor.getInt(4);
                    item.startHour = 10;
                    item.startMinute = 0;
                }
                // Festivals from this version always get cycle 1 and cycleWeek 0, since the table
                // provides no repeat columns.
                item.cycle = 1;
                item.cycleWeek = 0;
                item.data = "";
                eventBeans.add(item);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        cursor = db.queryTasks();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.lineType = 3;
                // Task title is column 6 and start year to minute are columns 1 to 5. The ring
                // flag is forced on and the task does not repeat.
                item.title = cursor.getString(6);
                item.note = "";
                item.subCatId = 1000;
                item.ringFlag = 1;
                item.calendarType = 1;
                item.startYear = cursor.getInt(1);
                item.startMonth = cursor.getInt(2);
                item.startDay = cursor.getInt(3);
                item.startHour = cursor.getInt(4);
                item.startMinute = cursor.getInt(5);
                item.cycle = 0;
                item.cycleWeek = 0;
                try
                {
                    item.data = buildNDateJson(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute);
                } catch (JSONException ex)
                {
                    ex.printStackTrace();
                }
                eventBeans.add(item);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        cursor = db.queryNotes();
        if (cursor != null && cursor.moveToFirst())
        {
            // One Calendar instance in the default time zone is reused for every row. That works
            // only because each row sets its time before all five fields are read.
            java.util.Calendar cal = java.util.Calendar.getInstance();
            do
            {
                // Built directly as a record bean, unlike the note loaders that use the base bean
                // class.
                EcalendarTableDataBean item = new EcalendarTableDataRecordBean();
                item.eventId = -1;
                item.lineType = 1;
                item.note = cursor.getString(1);
                item.remark = cursor.getString(1);
                item.title = "";
                item.categoryId = -1;
                item.ringFlag = 0;
                item.calendarType = 1;
                // Column 4 holds the note time in epoch milliseconds.
                cal.setTimeInMillis(cursor.getLong(4));
                item.startYear = cal.get(java.util.Calendar.YEAR);
                // Calendar.MONTH counts from 0, so January reads 0 and is stored as 1.
                item.startMonth = cal.get(java.util.Calendar.MONTH) + 1;
                item.startDay = cal.get(java.util.Calendar.DAY_OF_MONTH);
                item.startHour = cal.get(java.util.Calendar.HOUR_OF_DAY);
                item.startMinute = cal.get(java.util.Calendar.MINUTE);
                item.cycle = 0;
                item.cycleWeek = 0;
                item.data = "";
                eventBeans.add(item);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        cursor = db.queryNoteGroups();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                // Group rows keep only their name, from column 1. Id is not set, flag, sync state
                // and image take fixed values, and the timestamp is the moment of loading.
                LabelBean item = new LabelBean();
                item.flag = 1;
                item.isSync = 0;
                item.sid = "";
                item.labelName = cursor.getString(1);
                item.image = "1";
                item.time = System.currentTimeMillis();
                groupBeans.add(item);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        return hasRows;
    }

    /**
     * Reads the rows of a version 300 database; only the festival rows decide the result.
     */
    private boolean loadDbLegacyRows()
    {
        boolean hasRows = false;
        CalendarTables db = CalendarTables.getInstance(this);
        // Festivals and tasks share one table here. Column 10 tells them apart: 0 marks a
        // festival, and any other value marks a task.
        Cursor cursor = db.queryMyFestivals();

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                int itemType = cursor.getInt(10);
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.title = cursor.getString(5);
                item.note = "";
                item.ringFlag = 1;
                // Same inversion as the other loaders: column 4 equal to 0 gives calendarType 1,
                // and anything else gives 0.
                item.calendarType = (cursor.getInt(4) == 0 ? 1 : 0);
                item.startYear = cursor.getInt(1);
                item.startMonth = cursor.getInt(2);
                item.startDay = cursor.getInt(3);
                item.startHour = cursor.getInt(8);
                item.startMinute = cursor.getInt(9);
                item.cycle = cursor.getInt(7);
                // Cycle values of 3 or more are reset to 0. A stored 5 becomes 0, while 1 or 2
                // pass through.
                if (item.cycle >= 3) item.cycle = 0;
                item.cycleWeek = 0;
                if (itemType == 0)
                {
                    item.lineType = 2;
                    int catId = cursor.getInt(6);
                    if (catId == 2)
                    {
                        item.subCatId = 1003;
                    } else if (catId == 3)
                    {
                        item.subCatId = 1004;
                    } else
                    {
                        item.subCatId = 1005;
                    }
                    item.data = "";
                } else
                {
                    // Task rows get the fixed task category and an nDate payload. They keep the
                    // calendarType computed above rather than forcing 1.
                    item.lineType = 3;
                    item.subCatId = 1000;
                    try
                    {
                        item.data = buildNDateJson(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute);
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                eventBeans.add(item);
                hasRows = true;
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // Rows from here on do not touch hasRows. If this database has notes or groups but no
        // festival rows, loadByVersion still calls loadLegacyTextFiles, and the text items are
        // appended after these.
        cursor = db.queryNotes();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                EcalendarTableDataBean item = new EcalendarTableDataBean();
                item.eventId = -1;
                item.lineType = 1;
                item.note = cursor.getString(1);
                item.remark = cursor.getString(1);
                item.title = "";
                item.categoryId = -1;
                item.ringFlag = 0;
                item.calendarType = 1;
                // Date's deprecated getters use the default time zone. Year counts from 1900 and
                // month from 0, hence the +1900 and +1 below.
                Date noteTime = new Date(cursor.getLong(4));
                item.startYear = noteTime.getYear() + 1900;
                item.startMonth = noteTime.getMonth() + 1;
                item.startDay = noteTime.getDate();
                item.startHour = noteTime.getHours();
                item.startMinute = noteTime.getMinutes();
                item.cycle = 0;
                item.cycleWeek = 0;
                item.data = "";
                eventBeans.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        cursor = db.queryNoteGroups();
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                LabelBean item = new LabelBean();
                item.flag = 1;
                item.isSync = 0;
                item.sid = "";
                item.labelName = cursor.getString(1);
                item.image = "1";
                item.time = System.currentTimeMillis();
                groupBeans.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();

        // True only when the festival and task table produced at least one row.
        return hasRows;
    }

    /**
     * Reads the text files of a version 300 backup.
     */
    private boolean loadLegacyTextFiles()
    {
        // Fallback for version 300 when the database gave no festival rows. Every key is optional,
        // and missing values fall back to defaults instead of dropping the line. It returns true
        // if any of the three files exists.
        boolean hasRows = false;
        File festivalFile = new File(StoragePaths.rootDir + "festivalAndTask.txt");

        if (festivalFile.exists())
        {
            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(festivalFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {

                        JSONObject festivalJSON = new JSONObject(line);
                        // A missing "rawType" counts as 0, so the line is treated as a festival.
                        int rawType = festivalJSON.has("rawType") ? festivalJSON.getInt("rawType") : 0;
                        EcalendarTableDataBean item = new EcalendarTableDataBean();
                        item.eventId = -1;
                        item.title = festivalJSON.has("festivalName") ? festivalJSON.getString("festivalName") : "";
                        item.note = "";
                        item.ringFlag = 1;
                        item.calendarType = (festivalJSON.has("normalOrChina") ? festivalJSON.getInt("normalOrChina") : 0) == 0 ? 1 : 0;
                        // When the date and time keys are all missing, the item starts at
                        // 2012-04-13 10:00.
                        item.startYear = festivalJSON.has("year") ? festivalJSON.getInt("year") : 2012;
                        item.startMonth = festivalJSON.has("month") ? festivalJSON.getInt("month") : 4;
                        item.startDay = festivalJSON.has("date") ? festivalJSON.getInt("date") : 13;
                        item.startHour = festivalJSON.has("hour") ? festivalJSON.getInt("hour") : 10;
                        item.startMinute = festivalJSON.has("minute") ? festivalJSON.getInt("minute") : 0;
                        item.cycle = festivalJSON.has("festivalCycle") ? festivalJSON.getInt("festivalCycle") : 0;
                        if (item.cycle >= 3) item.cycle = 0;
                        item.cycleWeek = 0;
                        if (rawType == 0)
                        {
                            item.lineType = 2;
                            // A missing "type" defaults to 4, which maps to subCatId 1005.
                            int catId = festivalJSON.has("type") ? festivalJSON.getInt("type") : 4;
                            if (catId == 2)
                            {
                                item.subCatId = 1003;
                            } else if (catId == 3)
                            {
                                item.subCatId = 1004;
                            } else
                            {
                                item.subCatId = 1005;
                            }
                            item.data = "";
                        } else
                        {
                            item.lineType = 3;
                            item.subCatId = 1000;
                            // Tasks from these files always get calendarType 1, overriding the
                            // value derived from "normalOrChina" above.
                            item.calendarType = 1;
                            // Unlike the cursor loaders, a JSONException from building the payload
                            // here skips the whole line, because it reaches the per-line catch
                            // before the item is added.
                            item.data = buildNDateJson(item.startYear, item.startMonth, item.startDay, item.startHour, item.startMinute);
                        }
                        eventBeans.add(item);
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasRows = true;
        }

        File noteFile = new File(StoragePaths.rootDir + "noteContent.txt");
        if (noteFile.exists())
        {
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(noteFile)));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    try
                    {
                        JSONObject noteJSON = new JSONObject(line);
                        EcalendarTableDataBean item = new EcalendarTableDataBean();
                        item.eventId = -1;
                        item.lineType = 1;
                        String content = noteJSON.has("content") ? noteJSON.getString("content") : "";
                        item.note = content;
                        item.remark = content;
                        item.title = "";
                        item.categoryId = -1;
                        item.ringFlag = 0;
                        item.calendarType = 1;
                        // A note without "date" is stamped with the current time, converted below
                        // in the default time zone.
                        long noteTime = noteJSON.has("date") ? noteJSON.getLong("date") : System.currentTimeMillis();
                        Date noteDate = new Date(noteTime);
                        item.startYear = noteDate.getYear() + 1900;
                        item.startMonth = noteDate.getMonth() + 1;
                        item.startDay = noteDate.getDate();
                        item.startHour = noteDate.getHours();
                        item.startMinute = noteDate.getMinutes();
                        item.cycle = 0;
                        item.cycleWeek = 0;
                        item.data = "";
                        eventBeans.add(item);
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasRows = true;
        }

        File groupFile = new File(StoragePaths.rootDir + "noteGroup.txt");
        if (groupFile.exists())
        {
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(groupFile)));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    try
                    {
                        JSONObject groupJSON = new JSONObject(line);
                        LabelBean item = new LabelBean();
                        item.flag = 1;
                        item.isSync = 0;
                        item.sid = "";
                        // Group lines carry only a name. Every other field is filled with the same
                        // fixed values as the database group loaders.
                        item.labelName = groupJSON.has("groupName") ? groupJSON.getString("groupName") : "";
                        item.image = "1";
                        item.time = System.currentTimeMillis();
                        groupBeans.add(item);
                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasRows = true;
        }

        return hasRows;
    }

    /**
     * Restores the selected version in the background and reports the restored count.
     */
    private void startRestoreThread()
    {
        // Queued before the thread starts, so the dialog-creating message 0 is handled ahead of
        // the result message 1 sent to the same handler. progressDialog is therefore set when
        // message 1 dismisses it.
        messageHandler.sendEmptyMessage(0);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                // Runs the restore off the UI thread. The returned count travels to the handler in
                // arg1.
                int loaded = restorer.restoreData(version);

                Message msg = new Message();
                msg.arg1 = loaded;
                msg.what = 1;
                messageHandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Created without an explicit Looper while the activity is constructed on the main thread, so
     * every message below is handled on the UI thread and may touch views. Message 0 opens the
     * progress dialog, 1 delivers the restore result, and 4 binds the loaded list.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Messages arriving after the screen has started closing are dropped, so no dialog is
            // opened on a finishing activity and finish is not repeated.
            if (isFinishing()) return;
            switch (msg.what)
            {
                case 0:
                    progressDialog = new ProgressDialog(BackUpDetailsActivity.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("正在恢复数据...");
                    progressDialog.show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    int result = msg.arg1;
                    // Notices are refreshed only when at least one item was restored. A count of 0
                    // still shows the toast and closes the screen.
                    if (result > 0)
                    {
                        NoticeManager.getInstance(BackUpDetailsActivity.this).refreshAll();
                        if (restorer.hasSpecialCategory)
                        {
                            restorer.hasSpecialCategory = false;
                        }
                    }
                    // The toast shows the raw count, for example 12 for twelve restored items.
                    ViewUtils.showToast(BackUpDetailsActivity.this, "恢复" + result + "条数据");
                    finish();
                    break;
                case 4:
                    // The first message 4 creates the adapter over eventBeans. Any later one only
                    // refreshes it, since the adapter already holds the same list.
                    if (adapter == null)
                    {
                        adapter = new EventListAdapter(eventBeans, BackUpDetailsActivity.this);
                        listView.setAdapter(adapter);
                    } else
                    {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.backupdetail);
        this.rootLayout = (LinearLayout) this.findViewById(R.id.root_panel);
        this.backButton = (ETIconButtonTextView) this.findViewById(R.id.back_button);
        this.restoreButton = (TextView) this.findViewById(R.id.restore_button);
        this.listView = (ListView) this.findViewById(R.id.details_list);
        this.backButton.setOnClickListener(this);
        this.restoreButton.setOnClickListener(this);
        this.setTheme(this.rootLayout);
        restorer = new CalendarBackupManager(this);
        // Reads the version before loading, because loadByVersion and later the restore both
        // depend on it.
        version = this.getIntent().getIntExtra("version", 0);
        // Loading runs synchronously on the UI thread here. The list itself is bound later, when
        // message 4 is handled after onCreate returns.
        loadByVersion(version);


        ViewUtils.applyIconButtonTheme(backButton, this);
        ViewUtils.applyTitleTheme((TextView) findViewById(R.id.title_name), this);
        ViewUtils.applyTitleTheme(restoreButton, this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == backButton) this.finish();
        // The enabled check plus disabling before the thread starts means repeated taps launch at
        // most one restore. The button is never re-enabled, since a finished restore closes the
        // screen.
        if (v == restoreButton && restoreButton.isEnabled())
        {
            restoreButton.setEnabled(false);
            startRestoreThread();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here prevents a dialog window from outliving the activity when it is
        // destroyed mid-restore.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the version 600 export, whose file names come from CalendarBackupManager constants.
     * Compared with the 340 format it also carries categoryId, otherData, time and a separate
     * "sub_catid". It returns true if either file exists.
     */
    private boolean loadTableDataFile()
    {
        boolean hasData = false;
        File dataFile = new File(StoragePaths.rootDir + CalendarBackupManager.tableDataFileName);

        if (dataFile.exists())
        {

            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(dataFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {

                        JSONObject eventJSON = new JSONObject(line);

                        // Here the bean class is chosen by "sub_catid" rather than "catId", and
                        // "sub_catid" also becomes subCatId below.
                        EcalendarTableDataBean item = RepeatCalculator.createBeanByType(eventJSON.getInt("lineType"), eventJSON.getInt("sub_catid"));
                        item.eventId = eventJSON.getInt("id");
                        item.lineType = eventJSON.getInt("lineType");

                        item.title = eventJSON.getString("title");
                        item.note = eventJSON.getString("note");
                        // "catId" fills categoryId in this format, while in the 340 loader the
                        // same key fills subCatId.
                        item.categoryId = eventJSON.getInt("catId");
                        item.ringFlag = eventJSON.getInt("isRing");
                        item.calendarType = eventJSON.getInt("isNormal");
                        item.startYear = eventJSON.getInt("syear");
                        item.startMonth = eventJSON.getInt("smonth");
                        item.startDay = eventJSON.getInt("sdate");
                        item.startHour = eventJSON.getInt("shour");
                        item.startMinute = eventJSON.getInt("sminute");
                        item.cycle = eventJSON.getInt("cycle");
                        item.cycleWeek = eventJSON.getInt("cycleWeek");
                        item.data = eventJSON.getString("data");
                        item.otherData = eventJSON.getString("otherData");
                        item.time = eventJSON.getLong("time");


                        item.subCatId = eventJSON.getInt("sub_catid");
                        // The item is added before its display text is prepared. That is harmless,
                        // because the list holds the same object and is not bound until message 4.
                        eventBeans.add(item);


                        // As in the 340 loader, a lineType 1 bean must be an
                        // EcalendarTableDataRecordBean. Otherwise the cast throws outside the
                        // per-line catch and stops reading the rest of the file.
                        if (item.lineType == 1 || item.lineType == 1)
                        {
                            ((EcalendarTableDataRecordBean) item).prepareShortDisplayText();
                        }


                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }

        // The group format matches the 340 group file: id, labelName, image and time, all
        // required.
        File noteGroupFile = new File(StoragePaths.rootDir + CalendarBackupManager.noteGroupFileName);

        if (noteGroupFile.exists())
        {
            try
            {

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(noteGroupFile)));
                String line = null;

                while ((line = reader.readLine()) != null)
                {

                    try
                    {
                        JSONObject noteGroupJSON = new JSONObject(line);
                        LabelBean item = new LabelBean();
                        item.id = noteGroupJSON.getInt("id");
                        item.labelName = noteGroupJSON.getString("labelName");
                        item.image = noteGroupJSON.getString("image");
                        item.time = noteGroupJSON.getLong("time");
                        groupBeans.add(item);

                    } catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            hasData = true;
        }


        return hasData;

    }

    /**
     * Chooses the loaders for a backup version, then always queues message 4 so the list is bound
     * even when nothing was loaded. Versions 300 and 330 try their database first and read text
     * files only when it returns false. The other versions have a single source, and their results
     * are not checked.
     */
    private void loadByVersion(int sourceVersion)
    {
        boolean loaded = false;
        switch (sourceVersion)
        {
            // Version 0, the default when the intent has no extra, loads nothing, and any version
            // not listed behaves the same way.
            case 0:
                break;
            case 212:
                loadDbBackupRows();
                break;
            case 300:
                loaded = loadDbLegacyRows();
                // The text files are read only if loadDbLegacyRows found no festival or task rows.
                if (!loaded) loaded = loadLegacyTextFiles();
                break;
            case 330:
                loaded = loadDbSyncRows();
                // Here any festival, task or note row in the database suppresses the text files.
                if (!loaded) loaded = loadEcalendarTextFiles();
                break;
            case 340:
                loadTableData340Files();
                break;
            case 600:
                loadTableDataFile();
                break;
        }
        // Sent last, after the synchronous loading above, so the adapter sees the complete lists
        // when it is created.
        messageHandler.sendEmptyMessage(4);
    }
}
