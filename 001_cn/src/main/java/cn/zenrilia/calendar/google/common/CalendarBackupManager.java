/*
 * Gathers calendar festivals, tasks, notes and note labels from several older storage layouts,
 * merges them, writes them back into the current database, and also saves the current database to
 * line-per-record JSON text files. Each private reader fills two caller-owned lists, one of
 * EcalendarTableDataBean events and one of LabelBean labels, and returns whether its source had
 * anything. restoreData picks readers by a numeric type, removes duplicates, inserts labels before
 * events, and for type 0 appends the merged result to backup files and drops the legacy tables.
 * backupData writes the group file and the event file under StoragePaths.rootDir in the same key
 * layout that readV600Files reads back.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.baselib.libs.CalendarLib;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.LabelBean;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.CalendarTables;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarBackupManager {
    /**
     * Used only to fetch the CalendarTables, CalendarDatabase and SettingsStore singletons.
     */
    private Context context;
    /**
     * Set to true by readV340Files or readV600Files when any record has subCatId 5001; nothing in
     * this class sets it back to false, so it stays true across later calls on the same instance.
     */
    public boolean hasSpecialCategory = false;

    /**
     * File name shared by backupData (which writes it) and readV600Files (which reads it), so
     * restore type 600 reads exactly what a forced backup produced; it is public and not final, so
     * changing it moves both sides at once.
     */
    public static String tableDataFileName = "ecalendarTableData600.txt";
    /**
     * Group-file counterpart of tableDataFileName, shared the same way between backupData and
     * readV600Files.
     */
    public static String noteGroupFileName = "ecalendarNoteGroup600.txt";

    public CalendarBackupManager(Context context) {
        this.context = context;
    }

    /**
     * Closes a stream if it is non-null and swallows any IOException, so error paths that already
     * return false are not interrupted by a second failure.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads festival, task and notebook rows from the CalendarTables cursors into dataList by
     * fixed column positions, giving every record eventId -1; noteGroupList is not touched here.
     * It returns true when at least one of the three cursors had a first row.
     */
    private boolean readDbTables(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        CalendarTables calendarTables = CalendarTables.getInstance(context);

        // 节日
        Cursor tableFestivalData = calendarTables.queryEcalendarFestivals();
        // A null or empty cursor skips the whole section, leaving foundData as it was.
        if (tableFestivalData != null && tableFestivalData.moveToFirst()) {
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 2;
                data.title = tableFestivalData.getString(5);
                data.note = "";
                // Column 19 picks the sub-category: 2 maps to 1003, 3 to 1004, and any other
                // value, including 0, to 1005.
                int type = tableFestivalData.getInt(19);
                // 2：农历节日，3：24节气
                if (type == 2) {
                    data.subCatId = 1003;
                } else if (type == 3) {
                    data.subCatId = 1004;
                } else {
                    data.subCatId = 1005;
                }

                data.ringFlag = 1;
                data.ringName = "";
                // The column is inverted into calendarType: 0 in column 16 becomes calendarType 1,
                // anything else becomes 0.
                int ncType = tableFestivalData.getInt(16);
                if (ncType == 0) {
                    data.calendarType = 1;// 公历
                } else {
                    data.calendarType = 0;// 农历
                }
                data.startYear = tableFestivalData.getInt(6);
                data.startMonth = tableFestivalData.getInt(7);
                data.startDay = tableFestivalData.getInt(8);
                data.startHour = tableFestivalData.getInt(9);
                data.startMinute = tableFestivalData.getInt(10);
                // Festivals take their reminder time straight from their start time with no
                // advance, so notify fields always equal start fields here.
                data.notifyYear = data.startYear;
                data.notifyMonth = data.startMonth;
                data.notifyDay = data.startDay;
                data.notifyHour = data.startHour;
                data.notifyMinute = data.startMinute;
                data.advanceTime = 0;
                data.cycle = tableFestivalData.getInt(17);
                data.cycleWeek = tableFestivalData.getInt(18);
                data.data = "";
                data.otherData = "";

                // Column 21 holds the update time in milliseconds; a zero or negative value falls
                // back to the current time, and createTime is then copied from it.
                data.time = tableFestivalData.getLong(21);// 更新时间
                if (data.time <= 0) {
                    data.time = System.currentTimeMillis();
                }

                data.createTime = data.time;
                dataList.add(data);
                ViewUtils.log(data.title);
            } while (tableFestivalData.moveToNext());
            // Set after the loop, so it is true as soon as the cursor had one row, whatever the
            // rows held.
            foundData = true;
        }
        // Closed in a separate check so a cursor that existed but had no rows is still released.
        if (tableFestivalData != null) {
            tableFestivalData.close();
        }

        //----------------- 任务 -----------------
        Cursor tableTaskData = calendarTables.queryEcalendarTasks();
        if (tableTaskData != null && tableTaskData.moveToFirst()) {
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 3;
                data.title = tableTaskData.getString(4);// 标题
                data.note = "";// 备注
                data.subCatId = 1000;
                // Unlike festivals, which always ring, a task keeps its own ring flag from column
                // 22.
                data.ringFlag = tableTaskData.getInt(22);// 是否响铃
                data.ringName = "";// 铃声名字
                data.calendarType = 1;// 公历

                data.startYear = tableTaskData.getInt(5);// 年
                data.startMonth = tableTaskData.getInt(6);// 月
                data.startDay = tableTaskData.getInt(7);// 日
                data.startHour = tableTaskData.getInt(8);// 时
                data.startMinute = tableTaskData.getInt(9);// 分
                data.notifyYear = data.startYear;
                data.notifyMonth = data.startMonth;
                data.notifyDay = data.startDay;
                data.notifyHour = data.startHour;
                data.notifyMinute = data.startMinute;
                data.advanceTime = 0;
                data.cycle = tableTaskData.getInt(20);
                data.cycleWeek = tableTaskData.getInt(21);

                // data.data becomes the nDate JSON of the start time; if building it throws, the
                // record is still added with whatever data held before.
                try {
                    data.data = buildDateJson(data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                data.otherData = "";
                data.time = tableTaskData.getLong(27);// 更新时间
                if (data.time <= 0) {
                    data.time = System.currentTimeMillis();
                }

                data.createTime = data.time;// 创建时间
                dataList.add(data);
                ViewUtils.log(data.title);
            } while (tableTaskData.moveToNext());
            foundData = true;
        }
        if (tableTaskData != null) {
            tableTaskData.close();
        }
        // 笔记本
        Cursor noteBookData = calendarTables.queryNoteBooks();
        if (noteBookData != null && noteBookData.moveToFirst()) {
            do {
                // Each notebook row has its own try, so a malformed temperature JSON or any other
                // exception drops just that row and the loop moves on.
                try {
                    EcalendarTableNoteBook data = new EcalendarTableNoteBook();
                    data.eventId = -1;
                    data.title = noteBookData.getString(4);// 标题
                    data.note = "";// 备注
                    // Column 12 carries the notebook group's name; restoreData later looks this
                    // name up with getGroupsByLabel to set categoryId.
                    data.extraInfo = noteBookData.getString(12);// 笔记本分组名字
                    data.ringFlag = 0;// 是否响铃
                    data.ringName = "";// 铃声名字
                    data.calendarType = 1;// 公历

                    data.startYear = noteBookData.getInt(6);// 年
                    data.startMonth = noteBookData.getInt(7);// 月
                    data.startDay = noteBookData.getInt(8);// 日
                    data.startHour = noteBookData.getInt(9);// 时
                    data.startMinute = noteBookData.getInt(10);// 分

                    // Notebook entries have no reminder, so every notify field, the advance and
                    // both cycle fields are zero.
                    data.notifyYear = 0;
                    data.notifyMonth = 0;
                    data.notifyDay = 0;
                    data.notifyHour = 0;
                    data.notifyMinute = 0;
                    data.advanceTime = 0;
                    data.cycle = 0;
                    data.cycleWeek = 0;

                    data.date = noteBookData.getString(5);
                    data.city = noteBookData.getString(14);// 城市
                    data.weather = noteBookData.getString(13);// 天气
                    // Column 15 is a JSON object with optional low and high keys; a null or empty
                    // string leaves tempLow and tempHigh untouched, and a missing key becomes an
                    // empty string.
                    String tempString = noteBookData.getString(15);// 气温的json
                    if (tempString != null && !tempString.equals("")) {
                        JSONObject tempObj = new JSONObject(tempString);
                        data.tempLow = tempObj.has("low") ? tempObj.getString("low") : "";
                        data.tempHigh = tempObj.has("high") ? tempObj.getString("high") : "";
                    }

                    // toJson4 is called only after date, city, weather and the temperatures have
                    // been filled in from this row.
                    data.data = data.toJson4();
                    data.otherData = "";
                    data.time = noteBookData.getLong(17);// 更新时间
                    if (data.time <= 0) {
                        data.time = System.currentTimeMillis();
                    }

                    data.createTime = data.time;// 创建时间

                    dataList.add(data);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } while (noteBookData.moveToNext());
            // Set even if every notebook row threw inside its try, because only the cursor having
            // a first row is checked.
            foundData = true;
        }

        if (noteBookData != null) {
            noteBookData.close();
        }

        return foundData;
    }

    /**
     * Wraps the five start fields in an object under the single key nDate, with keys year, month,
     * date, hour and minute; month is passed through unchanged, so it is 1-based as the callers
     * store it.
     */
    private String buildDateJson(int startYear, int startMonth, int startDay, int startHour, int startMinute) throws JSONException {
        JSONObject dateObj = new JSONObject();
        dateObj.put("year", startYear);
        dateObj.put("month", startMonth);
        dateObj.put("date", startDay);
        dateObj.put("hour", startHour);
        dateObj.put("minute", startMinute);

        JSONObject jObj2 = new JSONObject();
        jObj2.put("nDate", dateObj);
        // String concatenation calls toString, giving the compact JSON text.
        return jObj2 + "";
    }

    /**
     * Reads three line-per-record JSON text files from StoragePaths.rootDir: festivals and tasks,
     * notes, and note labels. Every key is optional and falls back to a default, so a line is
     * dropped only when it is not valid JSON or buildDateJson throws. The result is true if any of
     * the three files exists, even if none of its lines parsed.
     */
    private boolean readLegacyTextFiles(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        File holidayFile = new File(StoragePaths.rootDir + "festivalAndTask.txt");
        //节日和任务从festivalAndTask.txt读取
        if (holidayFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(holidayFile)));
                String line;
                // One Calendar is reused for every line; each call to set overwrites year to
                // minute but leaves the seconds and milliseconds taken when getInstance ran.
                Calendar cal = Calendar.getInstance();
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        // A line with no rawType counts as 0 and so is imported as a festival; any
                        // other value turns it into a task.
                        int rawType = jsonObject.has("rawType") ? jsonObject.getInt("rawType") : 0;

                        // 0:节日，其他作为任务导入
                        if (rawType == 0) {
                            EcalendarTableDataBean data = new EcalendarTableDataBean();
                            data.eventId = -1;
                            data.lineType = 2;
                            data.title = jsonObject.has("festivalName") ? jsonObject.getString("festivalName") : "";
                            data.note = "";
                            // With no type key the default 4 falls to the final branch, giving
                            // subCatId 1005.
                            int type = jsonObject.has("type") ? jsonObject.getInt("type") : 4;
                            // 2：农历节日，3：24节气
                            if (type == 2) {
                                data.subCatId = 1003;
                            } else if (type == 3) {
                                data.subCatId = 1004;
                            } else {
                                data.subCatId = 1005;
                            }

                            data.ringFlag = 1;
                            data.ringName = "";
                            int ncType = jsonObject.has("normalOrChina") ? jsonObject.getInt("normalOrChina") : 0;
                            if (ncType == 0) {
                                data.calendarType = 1;// 公历
                            } else {
                                data.calendarType = 0;// 农历
                            }
                            // Each missing date or time key gets its own fixed default, so a line
                            // with only a name still produces a full start time.
                            data.startYear = jsonObject.has("year") ? jsonObject.getInt("year") : 2012;
                            data.startMonth = jsonObject.has("month") ? jsonObject.getInt("month") : 4;
                            data.startDay = jsonObject.has("date") ? jsonObject.getInt("date") : 13;
                            data.startHour = jsonObject.has("hour") ? jsonObject.getInt("hour") : 10;
                            int minute = jsonObject.has("minute") ? jsonObject.getInt("minute") : 0;
                            data.startMinute = minute;
                            data.notifyYear = data.startYear;
                            data.notifyMonth = data.startMonth;
                            data.notifyDay = data.startDay;
                            data.notifyHour = data.startHour;
                            data.notifyMinute = data.startMinute;
                            data.advanceTime = 0;

                            // Cycle values of 3 or more are reset to 0; for example festivalCycle
                            // 5 stores 0, while 1 and 2 pass through.
                            data.cycle = jsonObject.has("festivalCycle") ? jsonObject.getInt("festivalCycle") : 0;
                            if (data.cycle >= 3) {
                                data.cycle = 0;
                            }

                            data.cycleWeek = 0;
                            data.data = "";
                            data.otherData = "";

                            // A zero or negative year skips the Calendar and stamps the record
                            // with the current time instead.
                            if (data.startYear <= 0) {
                                data.time = System.currentTimeMillis();
                            } else {
                                // Calendar months are 0-based, so the stored 1-based month is
                                // reduced by one here; stored month 4 becomes Calendar month 3.
                                cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                                data.time = cal.getTimeInMillis();
                            }

                            data.createTime = data.time;
                            dataList.add(data);
                        } else {
                            EcalendarTableDataBean data = new EcalendarTableDataBean();
                            data.eventId = -1;
                            data.lineType = 3;
                            data.title = jsonObject.has("festivalName") ? jsonObject.getString("festivalName") : "";
                            data.note = "";
                            data.subCatId = 1000;
                            // Legacy tasks always ring; the file carries no ring flag.
                            data.ringFlag = 1;
                            data.ringName = "";

                            data.calendarType = 1;// 公历
                            data.startYear = jsonObject.has("year") ? jsonObject.getInt("year") : 2012;
                            data.startMonth = jsonObject.has("month") ? jsonObject.getInt("month") : 4;
                            data.startDay = jsonObject.has("date") ? jsonObject.getInt("date") : 13;
                            data.startHour = jsonObject.has("hour") ? jsonObject.getInt("hour") : 10;
                            int minute = jsonObject.has("minute") ? jsonObject.getInt("minute") : 0;
                            data.startMinute = minute;
                            data.notifyYear = data.startYear;
                            data.notifyMonth = data.startMonth;
                            data.notifyDay = data.startDay;
                            data.notifyHour = data.startHour;
                            data.notifyMinute = data.startMinute;
                            data.advanceTime = 0;

                            data.cycle = jsonObject.has("festivalCycle") ? jsonObject.getInt("festivalCycle") : 0;
                            if (data.cycle >= 3) {
                                data.cycle = 0;
                            }
                            data.cycleWeek = 0;
                            // Unlike the database readers, a JSONException here is not caught
                            // locally, so it drops the whole line through the catch below.
                            data.data = buildDateJson(data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute);
                            data.otherData = "";

                            if (data.startYear <= 0) {
                                data.time = System.currentTimeMillis();
                            } else {
                                cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                                data.time = cal.getTimeInMillis();
                            }

                            data.createTime = data.time;
                            dataList.add(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set whenever the file exists, including when opening or reading it threw into the
            // outer catch.
            foundData = true;
        }

        //笔记本的内容从noteContent.txt读取
        File noteFile = new File(StoragePaths.rootDir + "noteContent.txt");
        if (noteFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(noteFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);

                        EcalendarTableDataBean data = new EcalendarTableDataBean();
                        data.eventId = -1;
                        data.lineType = 1;
                        data.title = jsonObject.has("content") ? jsonObject.getString("content") : "";
                        data.note = "";
                        // groupId is read as a string, so both a numeric -1 and the text "-1" mean
                        // no group; only lines with another groupId keep their groupName as
                        // extraInfo.
                        if (jsonObject.has("groupId") && !(jsonObject.getString("groupId")).equals("-1")) {
                            data.extraInfo = jsonObject.has("groupName") ? jsonObject.getString("groupName") : "";
                        } else {
                            data.extraInfo = "";
                        }

                        data.ringFlag = 0;// 是否响铃
                        data.ringName = "";// 铃声名字
                        data.calendarType = 1;// 公历
                        // A missing date means the note is stamped with the moment of reading.
                        long date = jsonObject.has("date") ? jsonObject.getLong("date") : System.currentTimeMillis();
                        Date d = new Date(date);
                        // The Date getters work in local time; getYear counts from 1900 and
                        // getMonth from 0, so both are shifted to a full year and a 1-based month.
                        data.startYear = d.getYear() + 1900;
                        data.startMonth = d.getMonth() + 1;
                        data.startDay = d.getDate();
                        data.startHour = d.getHours();
                        data.startMinute = d.getMinutes();

                        data.notifyYear = 0;
                        data.notifyMonth = 0;
                        data.notifyDay = 0;
                        data.notifyHour = 0;
                        data.notifyMinute = 0;
                        data.advanceTime = 0;
                        data.cycle = 0;
                        data.cycleWeek = 0;

                        data.data = "";
                        data.otherData = "";
                        // time is the note's own date in milliseconds, so the fallback only
                        // applies to a date at or before the epoch.
                        data.time = d.getTime();// 更新时间
                        if (data.time <= 0) {
                            data.time = System.currentTimeMillis();
                        }

                        data.createTime = data.time;// 创建时间
                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        //笔记标签
        File labelFile = new File(StoragePaths.rootDir + "noteGroup.txt");
        if (labelFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(labelFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);

                        // Label lines only supply a name; flag 1, isSync 0, an empty sid, image
                        // "1" and the current time are fixed for every label.
                        LabelBean data = new LabelBean();
                        data.flag = 1;
                        data.isSync = 0;
                        data.sid = "";
                        data.labelName = jsonObject.has("groupName") ? jsonObject.getString("groupName") : "";
                        data.image = "1";
                        data.time = System.currentTimeMillis();
                        noteGroupList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }
        return foundData;
    }

    /**
     * Reads festival, task, note and note-group rows from a second set of CalendarTables cursors.
     * Festivals here carry only a month and day, so every one is placed in the fixed year 2010 at
     * 10:00 and repeats with cycle 1. Unlike readDbTables, foundData is set inside each loop, so a
     * row in any of the four cursors, labels included, makes the result true.
     */
    private boolean readDbSecondaryTables(ArrayList<EcalendarTableDataBean> dataList,
                                          ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        CalendarTables calendarTables = CalendarTables.getInstance(context);

        // 节日
        Cursor tableFestivalData = calendarTables.queryFestivalsTable();
        // Shared by festivals and tasks to turn each start time into milliseconds; seconds and
        // milliseconds stay at the values current when it was created.
        Calendar cal = Calendar.getInstance();
        if (tableFestivalData != null && tableFestivalData.moveToFirst()) {
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 2;
                data.title = tableFestivalData.getString(5);
                data.note = "";
                data.subCatId = 1005;
                data.ringFlag = 1;
                data.ringName = "";

                // A non-zero month in column 1 marks a solar festival using columns 1 and 2;
                // otherwise the lunar month and day come from columns 3 and 4 and calendarType
                // becomes 0.
                if (tableFestivalData.getInt(1) != 0) {//阳历
                    data.calendarType = 1;
                    data.startYear = 2010;
                    data.startMonth = tableFestivalData.getInt(1);
                    data.startDay = tableFestivalData.getInt(2);
                    data.startHour = 10;
                    data.startMinute = 0;
                } else {//阴历
                    data.calendarType = 0;
                    data.startYear = 2010;
                    data.startMonth = tableFestivalData.getInt(3);
                    data.startDay = tableFestivalData.getInt(4);
                    data.startHour = 10;
                    data.startMinute = 0;
                }
                data.notifyYear = data.startYear;
                data.notifyMonth = data.startMonth;
                data.notifyDay = data.startDay;
                data.notifyHour = data.startHour;
                data.notifyMinute = data.startMinute;
                data.advanceTime = 0;
                // Every festival from this table repeats with cycle 1 and no weekly pattern.
                data.cycle = 1;
                data.cycleWeek = 0;
                data.data = "";
                data.otherData = "";

                // startYear is always 2010 at this point, so the Calendar branch is the one taken
                // and time is 2010 at the festival's month, day and 10:00.
                if (data.startYear <= 0) {
                    data.time = System.currentTimeMillis();
                } else {
                    cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                    data.time = cal.getTimeInMillis();
                }

                data.createTime = data.time;// 创建时间
                dataList.add(data);
                foundData = true;
            } while (tableFestivalData.moveToNext());
        }
        if (tableFestivalData != null) {
            tableFestivalData.close();
        }

        //----------------- 任务 -----------------
        Cursor tableTaskData = calendarTables.queryTasks();
        if (tableTaskData != null && tableTaskData.moveToFirst()) {
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 3;
                data.title = tableTaskData.getString(6);// 标题
                data.note = "";// 备注
                data.subCatId = 1000;
                // Tasks from this table always ring and never repeat; the row has no ring or cycle
                // columns read here.
                data.ringFlag = 1;// 是否响铃
                data.ringName = "";// 铃声名字
                data.calendarType = 1;// 公历

                data.startYear = tableTaskData.getInt(1);// 年
                data.startMonth = tableTaskData.getInt(2);// 月
                data.startDay = tableTaskData.getInt(3);// 日
                data.startHour = tableTaskData.getInt(4);// 时
                data.startMinute = tableTaskData.getInt(5);// 分
                data.notifyYear = data.startYear;
                data.notifyMonth = data.startMonth;
                data.notifyDay = data.startDay;
                data.notifyHour = data.startHour;
                data.notifyMinute = data.startMinute;
                data.advanceTime = 0;
                data.cycle = 0;
                data.cycleWeek = 0;

                try {
                    data.data = buildDateJson(data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data.otherData = "";

                // A task with a zero or negative year gets the current time; otherwise its own
                // start time converted with the shared Calendar.
                if (data.startYear <= 0) {
                    data.time = System.currentTimeMillis();
                } else {
                    cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                    data.time = cal.getTimeInMillis();
                }

                data.createTime = data.time;
                dataList.add(data);
                foundData = true;
            } while (tableTaskData.moveToNext());
        }
        if (tableTaskData != null) {
            tableTaskData.close();
        }

        // 旧笔记
        Cursor noteData = calendarTables.queryNotes();
        if (noteData != null && noteData.moveToFirst()) {
            // Created once per cursor and reset for each note with setTimeInMillis, so no field
            // carries over between notes.
            Calendar noteCal = Calendar.getInstance();
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 1;
                data.title = noteData.getString(1);
                data.note = "";
                // Column 2 equal to -1 means the note has no group; any other value takes column 3
                // as the group name.
                if (noteData.getInt(2) == -1) {
                    data.extraInfo = "";
                } else {
                    data.extraInfo = noteData.getString(3);
                }

                data.ringFlag = 0;
                data.ringName = "";
                data.calendarType = 1;
                // Column 4 holds the note time in milliseconds; the date fields below are read
                // from it in the device's local time zone.
                noteCal.setTimeInMillis(noteData.getLong(4));

                data.startYear = noteCal.get(Calendar.YEAR);
                data.startMonth = noteCal.get(Calendar.MONTH) + 1;
                data.startDay = noteCal.get(Calendar.DAY_OF_MONTH);
                data.startHour = noteCal.get(Calendar.HOUR_OF_DAY);
                data.startMinute = noteCal.get(Calendar.MINUTE);

                data.notifyYear = 0;
                data.notifyMonth = 0;
                data.notifyDay = 0;
                data.notifyHour = 0;
                data.notifyMinute = 0;
                data.advanceTime = 0;
                data.cycle = 0;
                data.cycleWeek = 0;

                data.data = "";
                data.otherData = "";
                // time is the note's own timestamp, so the fallback to now only applies when
                // column 4 is zero or negative.
                data.time = noteCal.getTimeInMillis();// 更新时间
                if (data.time <= 0) {
                    data.time = System.currentTimeMillis();
                }

                data.createTime = data.time;// 创建时间
                dataList.add(data);
                foundData = true;
            } while (noteData.moveToNext());
        }
        if (noteData != null) {
            noteData.close();
        }

        // 笔记标签
        Cursor labelData = calendarTables.queryNoteGroups();
        if (labelData != null && labelData.moveToFirst()) {
            do {
                LabelBean data = new LabelBean();

                data.flag = 1;
                data.isSync = 0;
                data.sid = "";
                data.labelName = labelData.getString(1);
                data.image = "1";
                data.time = System.currentTimeMillis();
                noteGroupList.add(data);
                // Label rows also count as found data in this reader.
                foundData = true;
            } while (labelData.moveToNext());
        }
        if (labelData != null) {
            labelData.close();
        }

        return foundData;
    }

    /**
     * Reads one combined festival table where column 10 decides whether a row becomes a festival
     * (0) or a task (anything else), then notes and note groups. Both festival and task rows take
     * the date from columns 1 to 3, the time from columns 8 and 9, and calendarType from column 4.
     * Only the festival cursor sets foundData; notes and labels are collected but do not change
     * the result.
     */
    private boolean readDbTablesAlt(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        CalendarTables calendarTables = CalendarTables.getInstance(context);

        //----------------- 生日|节日|纪念日 -----------------
        Cursor tableFestivalData = calendarTables.queryMyFestivals();
        if (tableFestivalData != null && tableFestivalData.moveToFirst()) {
            Calendar cal = Calendar.getInstance();
            do {
                // Tested per row, so one cursor can yield a mix of lineType 2 festivals and
                // lineType 3 tasks.
                if (tableFestivalData.getInt(10) == 0) {// 0:节日，其他作为任务导入
                    EcalendarTableDataBean data = new EcalendarTableDataBean();
                    data.eventId = -1;
                    data.lineType = 2;
                    data.title = tableFestivalData.getString(5);
                    data.note = "";
                    // Column 6 feeds the same mapping as the other readers: 2 to 1003, 3 to 1004,
                    // anything else to 1005.
                    int type = tableFestivalData.getInt(6);
                    // 2：农历节日，3：24节气
                    if (type==2) {
                        data.subCatId = 1003;
                    } else if (type==3) {
                        data.subCatId = 1004;
                    } else {
                        data.subCatId = 1005;
                    }

                    data.ringFlag = 1;
                    data.ringName = "";
                    int ncType = tableFestivalData.getInt(4);// 0：国历，1：农历
                    if (ncType == 0) {
                        data.calendarType = 1;// 公历
                    } else {
                        data.calendarType = 0;// 农历
                    }

                    data.startYear = tableFestivalData.getInt(1);
                    data.startMonth = tableFestivalData.getInt(2);
                    data.startDay = tableFestivalData.getInt(3);
                    data.startHour = tableFestivalData.getInt(8);
                    data.startMinute = tableFestivalData.getInt(9);
                    data.notifyYear = data.startYear;
                    data.notifyMonth = data.startMonth;
                    data.notifyDay = data.startDay;
                    data.notifyHour = data.startHour;
                    data.notifyMinute = data.startMinute;
                    data.advanceTime = 0;

                    // Column 7 is the cycle; values of 3 or more are stored as 0.
                    data.cycle = tableFestivalData.getInt(7);
                    if (data.cycle >= 3) {
                        data.cycle = 0;
                    }

                    data.cycleWeek = 0;
                    data.data = "";
                    data.otherData = "";

                    // One Calendar created before the loop converts each start time; a zero or
                    // negative year uses the current time instead.
                    if (data.startYear <= 0) {
                        data.time = System.currentTimeMillis();
                    } else {
                        cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                        data.time = cal.getTimeInMillis();
                    }

                    data.createTime = data.time;
                    dataList.add(data);
                } else {
                    // Unlike the other task readers, tasks here keep a lunar or solar calendarType
                    // from column 4 instead of always using 1.
                    EcalendarTableDataBean data = new EcalendarTableDataBean();
                    data.eventId = -1;
                    data.lineType = 3;
                    data.title = tableFestivalData.getString(5);
                    data.note = "";
                    data.subCatId = 1000;

                    data.ringFlag = 1;
                    data.ringName = "";

                    int ncType = tableFestivalData.getInt(4);// 0：国历，1：农历
                    if (ncType == 0) {
                        data.calendarType = 1;// 公历
                    } else {
                        data.calendarType = 0;// 农历
                    }

                    data.startYear = tableFestivalData.getInt(1);
                    data.startMonth = tableFestivalData.getInt(2);
                    data.startDay = tableFestivalData.getInt(3);
                    data.startHour = tableFestivalData.getInt(8);
                    data.startMinute = tableFestivalData.getInt(9);
                    data.notifyYear = data.startYear;
                    data.notifyMonth = data.startMonth;
                    data.notifyDay = data.startDay;
                    data.notifyHour = data.startHour;
                    data.notifyMinute = data.startMinute;
                    data.advanceTime = 0;

                    data.cycle = tableFestivalData.getInt(7);
                    if (data.cycle >= 3) {
                        data.cycle = 0;
                    }

                    data.cycleWeek = 0;

                    // A failure building the nDate JSON is logged and the task is still added.
                    try {
                        data.data = buildDateJson(data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    data.otherData = "";

                    if (data.startYear <= 0) {
                        data.time = System.currentTimeMillis();
                    } else {
                        cal.set(data.startYear, data.startMonth - 1, data.startDay, data.startHour, data.startMinute);
                        data.time = cal.getTimeInMillis();
                    }

                    data.createTime = data.time;
                    dataList.add(data);
                }
                // Runs for both branches, so any row in this cursor makes the method return true.
                foundData = true;
            } while (tableFestivalData.moveToNext());
        }
        if (tableFestivalData != null) {
            tableFestivalData.close();
        }

        // 旧笔记
        Cursor noteData = calendarTables.queryNotes();
        if (noteData != null && noteData.moveToFirst()) {
            do {
                EcalendarTableDataBean data = new EcalendarTableDataBean();
                data.eventId = -1;
                data.lineType = 1;
                data.title = noteData.getString(1);
                data.note = "";
                if (noteData.getInt(2) == -1) {
                    data.extraInfo = "";
                } else {
                    data.extraInfo = noteData.getString(3);
                }

                data.ringFlag = 0;
                data.ringName = "";
                data.calendarType = 1;

                // Column 4 is the note time in milliseconds, split into local date fields with the
                // Date getters; getYear counts from 1900 and getMonth from 0.
                Date d = new Date(noteData.getLong(4));
                data.startYear = d.getYear() + 1900;
                data.startMonth = d.getMonth() + 1;
                data.startDay = d.getDate();
                data.startHour = d.getHours();
                data.startMinute = d.getMinutes();

                data.notifyYear = 0;
                data.notifyMonth = 0;
                data.notifyDay = 0;
                data.notifyHour = 0;
                data.notifyMinute = 0;
                data.advanceTime = 0;
                data.cycle = 0;
                data.cycleWeek = 0;

                data.data = "";
                data.otherData = "";
                // As in the other note readers, time is the note's own timestamp unless it is zero
                // or negative.
                data.time = d.getTime();// 更新时间
                if (data.time <= 0) {
                    data.time = System.currentTimeMillis();
                }

                data.createTime = data.time;// 创建时间
                dataList.add(data);
            } while (noteData.moveToNext());
        }
        if (noteData != null) {
            noteData.close();
        }

        // 笔记组
        Cursor labelData = calendarTables.queryNoteGroups();
        if (labelData != null && labelData.moveToFirst()) {
            do {
                LabelBean data = new LabelBean();

                data.flag = 1;
                data.isSync = 0;
                data.sid = "";
                data.labelName = labelData.getString(1);
                data.image = "1";
                data.time = System.currentTimeMillis();
                // Labels get fixed flag, sync state, sid, image and the current time; only their
                // name comes from column 1.
                noteGroupList.add(data);
            } while (labelData.moveToNext());
        }
        if (labelData != null) {
            labelData.close();
        }

        return foundData;
    }

    /**
     * Reads four text files whose JSON keys are the column numbers as strings, matching the
     * positions readDbTables uses for its cursors, for example key "5" as the festival title and
     * "21" as its update time. Every key is read with get, so one absent key throws and drops that
     * line. The result is true if any file exists.
     */
    private boolean readEcalendarFiles(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        //节日
        File holidayFile = new File(StoragePaths.rootDir + "ecalendarFestival.txt");
        if (holidayFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(holidayFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);

                        // Festival lines map exactly like readDbTables festival rows, except that
                        // the values come from the JSON keys instead of cursor columns.
                        EcalendarTableDataBean data = new EcalendarTableDataBean();
                        data.eventId = -1;
                        data.lineType = 2;
                        data.title = jsonObject.getString("5");
                        data.note = "";
                        // Key "19" drives the 1003/1004/1005 mapping; key "16" below drives the
                        // inverted calendar type.
                        int type = jsonObject.getInt("19");
                        // 2：农历节日，3：24节气
                        if (type==2) {
                            data.subCatId = 1003;
                        } else if (type==3) {
                            data.subCatId = 1004;
                        } else {
                            data.subCatId = 1005;
                        }

                        data.ringFlag = 1;
                        data.ringName = "";
                        int ncType = jsonObject.getInt("16");
                        if (ncType == 0) {
                            data.calendarType = 1;// 公历
                        } else {
                            data.calendarType = 0;// 农历
                        }
                        data.startYear = jsonObject.getInt("6");
                        data.startMonth = jsonObject.getInt("7");
                        data.startDay = jsonObject.getInt("8");
                        data.startHour = jsonObject.getInt("9");
                        int minute = jsonObject.getInt("10");
                        data.startMinute = minute;
                        data.notifyYear = data.startYear;
                        data.notifyMonth = data.startMonth;
                        data.notifyDay = data.startDay;
                        data.notifyHour = data.startHour;
                        data.notifyMinute = data.startMinute;
                        data.advanceTime = 0;

                        // Cycle and weekly cycle are copied as stored, without the rule that
                        // resets 3 or more to 0.
                        data.cycle = jsonObject.getInt("17");
                        data.cycleWeek = jsonObject.getInt("18");
                        data.data = "";
                        data.otherData = "";

                        // Key "21" is the update time; zero or negative falls back to now, and
                        // createTime copies it.
                        data.time = jsonObject.getLong("21");// 更新时间
                        if (data.time <= 0) {
                            data.time = System.currentTimeMillis();
                        }

                        data.createTime = data.time;// 创建时间
                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        //任务
        File taskFile = new File(StoragePaths.rootDir + "ecalendarTask.txt");
        if (taskFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(taskFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);

                        EcalendarTableDataBean data = new EcalendarTableDataBean();
                        data.eventId = -1;
                        data.lineType = 3;
                        data.title = jsonObject.getString("4");
                        data.note = "";
                        data.subCatId = 1000;
                        // Task lines keep their own ring flag from key "22", as readDbTables does
                        // from column 22.
                        data.ringFlag = jsonObject.getInt("22");
                        data.ringName = "";
                        data.calendarType = 1;// 公历

                        data.startYear = jsonObject.getInt("5");
                        data.startMonth = jsonObject.getInt("6");
                        data.startDay = jsonObject.getInt("7");
                        data.startHour = jsonObject.getInt("8");
                        int minute = jsonObject.getInt("9");
                        data.startMinute = minute;
                        data.notifyYear = data.startYear;
                        data.notifyMonth = data.startMonth;
                        data.notifyDay = data.startDay;
                        data.notifyHour = data.startHour;
                        data.notifyMinute = data.startMinute;
                        data.advanceTime = 0;

                        data.cycle = jsonObject.getInt("20");
                        data.cycleWeek = jsonObject.getInt("21");
                        // buildDateJson throwing here drops the line through the per-line catch.
                        data.data = buildDateJson(data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute);
                        data.otherData = "";
                        data.time = jsonObject.getLong("27");// 更新时间
                        if (data.time <= 0) {
                            data.time = System.currentTimeMillis();
                        }

                        data.createTime = data.time;// 创建时间
                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        //笔记
        File noteFile = new File(StoragePaths.rootDir + "ecalendarNoteBook.txt");
        if (noteFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(noteFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);

                        // Notebook lines become EcalendarTableNoteBook objects, the same subtype
                        // readDbTables builds, keyed "4" title, "12" group name, "6" to "10" date
                        // and time.
                        EcalendarTableNoteBook data = new EcalendarTableNoteBook();
                        data.eventId = -1;
                        data.title = jsonObject.getString("4");
                        data.note = "";
                        data.extraInfo = jsonObject.getString("12");
                        data.ringFlag = 0;
                        data.ringName = "";
                        data.calendarType = 1;

                        data.startYear = jsonObject.getInt("6");
                        data.startMonth = jsonObject.getInt("7");
                        data.startDay = jsonObject.getInt("8");
                        data.startHour = jsonObject.getInt("9");
                        data.startMinute = jsonObject.getInt("10");
                        data.notifyYear = 0;
                        data.notifyMonth = 0;
                        data.notifyDay = 0;
                        data.notifyHour = 0;
                        data.notifyMinute = 0;
                        data.advanceTime = 0;
                        data.cycle = 0;
                        data.cycleWeek = 0;

                        data.date = jsonObject.getString("5");
                        data.city = jsonObject.getString("14");
                        data.weather = jsonObject.getString("13");
                        // getString never returns null, so an absent key throws before this point;
                        // an empty string skips temperature parsing.
                        String tempString = jsonObject.getString("15");// 气温的json
                        if (tempString != null && !tempString.equals("")) {
                            JSONObject tempObj = new JSONObject(tempString);
                            data.tempLow = tempObj.has("low") ? tempObj.getString("low") : "";
                            data.tempHigh = tempObj.has("high") ? tempObj.getString("high") : "";
                        }

                        // Built after every notebook field, including the temperatures, has been
                        // set from the line.
                        data.data = data.toJson4();
                        data.otherData = "";
                        data.time = jsonObject.getLong("17");// 更新时间
                        if (data.time <= 0) {
                            data.time = System.currentTimeMillis();
                        }

                        data.createTime = data.time;// 创建时间

                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        //笔记组
        File labelFile = new File(StoragePaths.rootDir + "ecalendarNoteGroup.txt");
        if (labelFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(labelFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        // Unlike other label sources, these lines carry every label field,
                        // including the stored id, flag, sync state and time.
                        LabelBean data = new LabelBean();
                        data.id = jsonObject.getInt("0");
                        data.sid = jsonObject.has("1") ? jsonObject.getString("1") : "";
                        data.flag = jsonObject.getInt("2");
                        data.isSync = jsonObject.getInt("3");
                        data.labelName = jsonObject.getString("4");
                        data.image = jsonObject.getString("5");
                        data.time = jsonObject.getLong("6");

                        noteGroupList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }
        return foundData;
    }

    /**
     * Reads the two files named with 340 from StoragePaths.rootDir, whose lines use named keys
     * close to the current backup layout. Every key except noteLabelName is required, so a line
     * lacking one is skipped whole. The result is true if either file exists.
     */
    private boolean readV340Files(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        File tableDataFile = new File(StoragePaths.rootDir + "ecalendarTableData340.txt");
        if (tableDataFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tableDataFile)));

                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        EcalendarTableDataBean data = new EcalendarTableDataBean();
                        // Events from this file keep the id stored in the file instead of the -1
                        // other readers use.
                        data.eventId = jsonObject.getInt("id");
                        int lineType = jsonObject.getInt("lineType");
                        data.lineType = lineType;
                        data.title = jsonObject.getString("title");
                        data.note = jsonObject.getString("note");
                        // catId means categoryId for lineType 1 and subCatId for every other
                        // lineType, so only one of the two fields is filled per record.
                        if (lineType == 1) {
                            data.categoryId = jsonObject.getInt("catId");
                        } else {
                            data.subCatId = jsonObject.getInt("catId");
                        }

                        data.ringFlag = jsonObject.getInt("isRing");
                        data.ringName = jsonObject.getString("ring");
                        data.calendarType = jsonObject.getInt("isNormal");
                        data.startYear = jsonObject.getInt("syear");
                        data.startMonth = jsonObject.getInt("smonth");
                        data.startDay = jsonObject.getInt("sdate");
                        data.startHour = jsonObject.getInt("shour");
                        data.startMinute = jsonObject.getInt("sminute");
                        data.notifyYear = jsonObject.getInt("nyear");
                        data.notifyMonth = jsonObject.getInt("nmonth");
                        data.notifyDay = jsonObject.getInt("ndate");
                        data.notifyHour = jsonObject.getInt("nhour");
                        data.notifyMinute = jsonObject.getInt("nminute");
                        data.advanceTime = jsonObject.getLong("advance");
                        data.cycle = jsonObject.getInt("cycle");
                        data.cycleWeek = jsonObject.getInt("cycleWeek");
                        data.data = jsonObject.getString("data");
                        data.otherData = jsonObject.getString("otherData");
                        // time falls back to now when zero or negative, and createTime is then
                        // copied from it because the file holds no separate creation time.
                        data.time = jsonObject.getLong("time");
                        if (data.time <= 0) {
                            data.time = System.currentTimeMillis();
                        }

                        data.createTime = data.time;
                        // Optional label name; restoreData uses it to find the category of the
                        // restored record.
                        data.extraInfo = jsonObject.has("noteLabelName") ? jsonObject.getString("noteLabelName") : "";

                        // A catId of 5001 on a non-lineType-1 record raises hasSpecialCategory on
                        // this instance.
                        if (data.subCatId == 5001) {
                            this.hasSpecialCategory = true;
                        }

                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        File noteGroupFile = new File(StoragePaths.rootDir + "ecalendarNoteGroup340.txt");
        if (noteGroupFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(noteGroupFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        // Group lines supply id, name, image and time; sid, flag and sync state
                        // stay at their LabelBean defaults.
                        LabelBean data = new LabelBean();
                        data.id = jsonObject.getInt("id");
                        data.labelName = jsonObject.getString("labelName");
                        data.image = jsonObject.getString("image");
                        data.time = jsonObject.getLong("time");
                        noteGroupList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }
        return foundData;
    }

    /**
     * Reads the files named by tableDataFileName and noteGroupFileName, the layout backupData
     * writes. Each key it reads is one that backupData puts in the file, so a file from a forced
     * backup parses line for line. Required keys throw when absent and drop the line; the result
     * is true if either file exists.
     */
    private boolean readV600Files(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean foundData = false;
        File tableDateFile = new File(StoragePaths.rootDir + tableDataFileName);
        if (tableDateFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(tableDateFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        EcalendarTableDataBean data = new EcalendarTableDataBean();
                        data.eventId = jsonObject.getInt("id");
                        data.extraInfo = jsonObject.has("noteLabelName") ? jsonObject.getString("noteLabelName") : "";
                        data.lineType = jsonObject.getInt("lineType");
                        data.title = jsonObject.getString("title");
                        data.note = jsonObject.getString("note");
                        // Here catId always goes to categoryId, and the sub-category has its own
                        // key sub_catid below.
                        data.categoryId = jsonObject.getInt("catId");
                        data.ringFlag = jsonObject.getInt("isRing");
                        data.ringName = jsonObject.getString("ring");
                        data.calendarType = jsonObject.getInt("isNormal");
                        data.startYear = jsonObject.getInt("syear");
                        data.startMonth = jsonObject.getInt("smonth");
                        data.startDay = jsonObject.getInt("sdate");
                        data.startHour = jsonObject.getInt("shour");
                        data.startMinute = jsonObject.getInt("sminute");
                        data.notifyYear = jsonObject.getInt("nyear");
                        data.notifyMonth = jsonObject.getInt("nmonth");
                        data.notifyDay = jsonObject.getInt("ndate");
                        data.notifyHour = jsonObject.getInt("nhour");
                        data.notifyMinute = jsonObject.getInt("nminute");
                        data.advanceTime = jsonObject.getLong("advance");
                        data.cycle = jsonObject.getInt("cycle");
                        data.cycleWeek = jsonObject.getInt("cycleWeek");
                        data.data = jsonObject.getString("data");
                        data.otherData = jsonObject.getString("otherData");
                        // time is copied as stored; this reader has no zero-or-negative fallback
                        // to the current time.
                        data.time = jsonObject.getLong("time");
                        data.subCatId = jsonObject.getInt("sub_catid");
                        // createTime comes from update_time, the key backupData fills from the
                        // database column of that name.
                        data.createTime = jsonObject.getLong("update_time");

                        // Raises hasSpecialCategory when any record has sub-category 5001, as
                        // readV340Files does.
                        if (data.subCatId == 5001) {
                            this.hasSpecialCategory = true;
                        }

                        dataList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }

        File groupNoteFile = new File(StoragePaths.rootDir + noteGroupFileName);
        if (groupNoteFile.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(groupNoteFile)));
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(line);
                        // Of the fields backupData writes for a group, only id, name, image and
                        // time are read back; sid, flag and isSyn are ignored.
                        LabelBean data = new LabelBean();
                        data.id = jsonObject.getInt("id");
                        data.labelName = jsonObject.getString("labelName");
                        data.image = jsonObject.getString("image");
                        data.time = jsonObject.getLong("time");
                        noteGroupList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            foundData = true;
        }
        return foundData;
    }

    /**
     * Appends to the first pair of lists the records of the second pair that match nothing in the
     * first. For each record of the first event list it removes at most one matching record from
     * the second list, using isSameEvent with the given flag, then adds whatever is left of the
     * second list; labels are handled the same way by isSameLabelName. Both second lists are
     * changed by this call.
     */
    private void mergeRecoveredData(ArrayList<EcalendarTableDataBean> recoveredData310,
                                    ArrayList<LabelBean> recoveredGroup310, ArrayList<EcalendarTableDataBean> recoveredData600,
                                    ArrayList<LabelBean> recoveredGroup600, boolean supportRepeatCloud) {
        boolean isExist;

        Iterator<EcalendarTableDataBean> iterator = recoveredData310.iterator();
        while (iterator.hasNext()) {
            EcalendarTableDataBean alt = iterator.next();
            isExist = false;
            // The loop stops as soon as one match is removed, so one record in the first list
            // cancels only one duplicate; if the second list had two equal copies, one of them
            // survives and is appended.
            for (int j = 0; j < recoveredData600.size() && !isExist; j++) {
                EcalendarTableDataBean main = recoveredData600.get(j);
                if (EcalendarTableDataBean.isSameEvent(alt, main, supportRepeatCloud)) {
                    recoveredData600.remove(j);
                    isExist = true;
                }
            }
        }
        // Runs after all removals, so the appended records are only those with no counterpart; for
        // example 3 records against 5, with 2 matches, leave the first list at 6.
        recoveredData310.addAll(recoveredData600);

        Iterator<LabelBean> iterator1 = recoveredGroup310.iterator();
        while (iterator1.hasNext()) {
            LabelBean alt1 = iterator1.next();
            isExist = false;
            for (int j = 0; j < recoveredGroup600.size() && !isExist; j++) {
                LabelBean main = recoveredGroup600.get(j);
                // Labels match by name through isSameLabelName; the same one-removal-per-entry
                // rule applies.
                if (LabelBean.isSameLabelName(alt1, main)) {
                    recoveredGroup600.remove(j);
                    isExist = true;
                }

            }
        }
        recoveredGroup310.addAll(recoveredGroup600);
    }

    /**
     * Writes the current database to text files under StoragePaths.rootDir. The group file is
     * rewritten when forceAll is set or legacy mode is on; the event file only when forceAll is
     * set. Returns false when a group write fails or an event line cannot be written, and true
     * otherwise, including when there was nothing to write.
     */
    public synchronized boolean backupData(boolean forceAll) {
        SettingsStore preferences = SettingsStore.getInstance(context);

        //判断目录是否存在，不存在则创建
        File rDir = new File(StoragePaths.rootDir);
        // The directory may not exist yet; FileOutputStream and RandomAccessFile below would fail
        // without it.
        if (!rDir.exists()) {
            rDir.mkdirs();
        }

        CalendarDatabase jdb = CalendarDatabase.getInstance(context);
        // Maps a group id, as a string, to its label name, so each event line can carry the name
        // of its group; it is only filled when the group block runs.
        HashMap<String, String> labelMap = new HashMap<>();//定义笔记分组名称的HashMap对象

        if (forceAll || preferences.isLegacyMode()) {
            //----------------- 保存笔记分组表  -----------------
            StringBuffer nBuffer = new StringBuffer();
            Cursor group = jdb.getActiveGroups();
            if (group != null && group.moveToFirst()) {
                do {
                    try {
                        int flagVal = group.getInt(2);
                        // Groups whose column 2 flag is 7 are left out of both the file and
                        // labelMap, so events pointing at them get an empty label name.
                        if (flagVal != 7) {
                            JSONObject nJsonObj = new JSONObject();
                            int id = group.getInt(0);
                            String labelName = group.getString(4);

                            nJsonObj.put("id", id);
                            nJsonObj.put("sid", group.getString(1));
                            nJsonObj.put("flag", group.getInt(2));
                            nJsonObj.put("isSyn", group.getInt(3));
                            nJsonObj.put("labelName", labelName);
                            nJsonObj.put("image", group.getString(5));
                            nJsonObj.put("time", group.getLong(6));

                            // Each record is one JSON object followed by CRLF, which the
                            // BufferedReader line readers split on.
                            nBuffer.append(nJsonObj.toString() + "\r\n");
                            // Keyed by the id as text because catId is looked up later with the
                            // same string form.
                            labelMap.put(id + "", labelName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (group.moveToNext());
            }

            if (group != null) {
                group.close();
            }

            //----------------- 创建并写入    -----------------
            File groupNoteFile = new File(StoragePaths.rootDir + noteGroupFileName);

            BufferedOutputStream groupNoteOutStream = null;
            try {
                groupNoteOutStream = new BufferedOutputStream(new FileOutputStream(groupNoteFile));
                groupNoteOutStream.write(nBuffer.toString().getBytes());
                // Closed inside the try so a failing close also reaches the catch, which closes
                // quietly and reports false.
                groupNoteOutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(groupNoteOutStream);
                return false;
            } catch (OutOfMemoryError error) {
                closeQuietly(groupNoteOutStream);
                return false;
            }
        }

        RandomAccessFile dataRAFile = null;
        // Without forceAll no event data is written and the method returns true after at most the
        // group file.
        if (forceAll) {
            //----------------- 保存事件表  -----------------
            Cursor tableData = jdb.getNonPreloadCursor();
            // An empty or null cursor skips all file handling, so an existing event file from an
            // earlier backup is left as it was.
            if (tableData != null && tableData.moveToFirst()) {
                ViewUtils.log("备份了" + tableData.getCount());
                File dataFile = new File(StoragePaths.rootDir + tableDataFileName);
                // Deleting and recreating the file makes the appends below start from an empty
                // file; if the file did not exist, opening it in "rw" mode creates it.
                if (dataFile.exists()) {// 如果文件存在就删除掉
                    dataFile.delete();
                    try {
                        dataFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // If opening fails dataRAFile stays null, and the first write below throws
                    // into its catch, which makes the method return false.
                    dataRAFile = new RandomAccessFile(dataFile, "rw");
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                do {
                    try {
                        int flagVal = tableData.getInt(2);
                        // Rows whose flag is 7 are not backed up; continue in a do-while still
                        // evaluates moveToNext, so the loop goes on with the next row.
                        if (flagVal == 7) {
                            ViewUtils.log("catid:" + tableData.getInt(8) +
                                    "---title:" + tableData.getString(6));
                            continue;
                        }
                        int labelId = tableData.getInt(8);
                        JSONObject jObj = new JSONObject();
                        jObj.put("id", tableData.getInt(0));//事件的ID
                        jObj.put("sid", tableData.getString(1));
                        jObj.put("flag", tableData.getInt(2));//标志位
                        jObj.put("isSyn", tableData.getInt(3));//同步标志位
                        jObj.put("tx", tableData.getLong(4));
                        jObj.put("lineType", tableData.getInt(5));
                        jObj.put("title", tableData.getString(6));//标题
                        jObj.put("note", tableData.getString(7));//备注
                        // The group id stored with the event; it is also the key for looking up
                        // noteLabelName below.
                        jObj.put("catId", labelId);
                        jObj.put("isRing", tableData.getInt(9));
                        jObj.put("ring", tableData.getString(10));//铃声（铃声名字）
                        jObj.put("isNormal", tableData.getInt(11));
                        jObj.put("syear",tableData.getInt(12));//开始时间的年
                        jObj.put("smonth",tableData.getInt(13));//开始时间的月
                        jObj.put("sdate",tableData.getInt(14));//开始时间的日
                        jObj.put("shour",tableData.getInt(15));//开始时间的小时
                        jObj.put("sminute",tableData.getInt(16));
                        jObj.put("nyear",tableData.getInt(17));
                        jObj.put("nmonth",tableData.getInt(18));
                        jObj.put("ndate",tableData.getInt(19));
                        jObj.put("nhour",tableData.getInt(20));
                        jObj.put("nminute",tableData.getInt(21));
                        jObj.put("advance",tableData.getLong(22));

                        jObj.put("cycle",tableData.getInt(23));
                        jObj.put("cycleWeek",tableData.getInt(24));

                        jObj.put("data",tableData.getString(25));
                        jObj.put("otherData",tableData.getString(26));
                        jObj.put("time",tableData.getLong(27));
                        jObj.put("sub_catid",tableData.getInt(28));
                        // update_time is looked up by name rather than position, unlike every
                        // other column here.
                        jObj.put("update_time", tableData.getLong(tableData.getColumnIndex("update_time")));

                        String labelName;
                        // Events whose group was not collected, or whose group has flag 7, get an
                        // empty label name.
                        if(labelMap.containsKey("" + labelId)) {
                            labelName = labelMap.get("" + labelId);
                        }else{
                            labelName = "";
                        }
                        jObj.put("noteLabelName",labelName);

                        try {
                            // Seeks to the current file length before each write, so each line is
                            // appended after the previous one.
                            dataRAFile.seek(dataFile.length());
                            dataRAFile.write((jObj.toString() + "\r\n").getBytes());
                        } catch (Exception e) {
                            e.printStackTrace();
                            tableData.close();
                            closeQuietly(dataRAFile);
                            // Any write failure closes the cursor and file and ends the backup
                            // with false; the file keeps whatever lines were already written.
                            return false;
                        } catch (Error error) {
                            tableData.close();
                            closeQuietly(dataRAFile);
                            return false;
                        }
                    } catch (Exception e) {
                        // Errors while reading the row or building its JSON skip just that row.
                        e.printStackTrace();
                    }
                } while (tableData.moveToNext());
            }
            if (tableData != null) {
                tableData.close();
            }

            if (dataRAFile != null) {
                try {
                    dataRAFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when every attempted write succeeded, or when there was nothing to write.
        return true;
    }

    /**
     * Loads records for one source type, inserts the labels and events not already in the
     * database, and returns how many labels plus events it inserted. Types 212, 300, 330, 340 and
     * 600 select one reader or a reader with a fallback; type 0 reads all three database layouts,
     * merges them and then also writes the merged data to the backup files. Any other type reads
     * nothing and returns 0.
     */
    public int restoreData(int type) {
        int size = 0;
        ArrayList<EcalendarTableDataBean> recoveredData600 = new ArrayList<>();
        ArrayList<LabelBean> recoveredGroup600 = new ArrayList<>();
        boolean supportRepeatCloud = false;

        switch (type) {
            case 212:
                readDbSecondaryTables(recoveredData600, recoveredGroup600);
                break;
            case 300:
                // For type 300 the text files are read only when the table reader found nothing;
                // the same pattern applies to type 330 below.
                supportRepeatCloud = readDbTablesAlt(recoveredData600, recoveredGroup600);
                if (!supportRepeatCloud) {
                    supportRepeatCloud = readLegacyTextFiles(recoveredData600, recoveredGroup600);
                }
                break;
            case 330:
                supportRepeatCloud = readDbTables(recoveredData600, recoveredGroup600);
                if (!supportRepeatCloud) {
                    supportRepeatCloud = readEcalendarFiles(recoveredData600, recoveredGroup600);
                }
                break;
            case 340:
                readV340Files(recoveredData600, recoveredGroup600);
                break;
            case 600:
                readV600Files(recoveredData600, recoveredGroup600);
                break;
            case 0:
                // Type 0 reads the three database layouts into separate lists so duplicates
                // between them can be removed before any insert.
                ArrayList<EcalendarTableDataBean> recoveredData310 = new ArrayList<>();
                ArrayList<LabelBean> recoveredGroup310 = new ArrayList<>();
                ArrayList<EcalendarTableDataBean> recoveredData312 = new ArrayList<>();
                ArrayList<LabelBean> recoveredGroup312 = new ArrayList<>();

                readDbTables(recoveredData600, recoveredGroup600);
                readDbTablesAlt(recoveredData310, recoveredGroup310);
                ViewUtils.log("备份 获取v3.0.0版数据库数据：dataList_300:" + recoveredData310.size() + ",noteGroupList_300:" + recoveredGroup310.size());
                readDbSecondaryTables(recoveredData312, recoveredGroup312);

                // recoveredData600 is passed first, so it is the list that grows; records from the
                // other two layouts are appended only when they match nothing already collected.
                // Both merges pass false as the repeat flag to isSameEvent.
                mergeRecoveredData(recoveredData600, recoveredGroup600, recoveredData310, recoveredGroup310, false);
                mergeRecoveredData(recoveredData600, recoveredGroup600, recoveredData312, recoveredGroup312, false);

                // For type 0 the flag that triggers writeBackupFiles depends only on whether the
                // merged lists hold anything.
                if (recoveredData600.size() != 0 || recoveredGroup600.size() != 0) {
                    supportRepeatCloud = true;
                } else {
                    supportRepeatCloud = false;
                }

                ViewUtils.log("备份恢复：isFoundRecoveryData-->" + supportRepeatCloud + "---dataList-->" + recoveredData600.size() +
                        "---noteGroup-->" + recoveredGroup600.size());
                break;
        }

        CalendarDatabase jdb = null;
        // Labels are inserted before events so that the getGroupsByLabel lookup on an event's
        // extraInfo below can find a label restored in this same call.
        if (recoveredGroup600.size() > 0) {
            jdb = CalendarDatabase.getInstance(context);

            for (LabelBean data : recoveredGroup600) {
                // A label with an empty name counts as already present, so it is never inserted.
                boolean isExist = data.labelName.equals("");
                if (!isExist) {
                    // Only the first row returned for the name is checked: a flag other than 7
                    // means the label exists; a flag of 7, or no row at all, lets the label be
                    // inserted.
                    Cursor cursor = jdb.getGroupsByLabel(data.labelName);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int flag = cursor.getInt(2);
                            if (flag != 7) {
                                isExist = true;
                            }
                        }

                        cursor.close();
                    }
                }

                if (!isExist) { //当本地数据库当前标签名称已存在的时候就不进行数据添加，否则就要插入
                    // Each inserted label adds one to the returned count.
                    size++;
                    jdb.insertNoteBookGroup(data);
                }
            }
        }
        ViewUtils.log("恢复数据：" + recoveredData600.size());

        // When no labels were restored jdb is still null here, so it is fetched before the event
        // loop.
        if (jdb == null) {
            jdb = CalendarDatabase.getInstance(context);
        }

        for (EcalendarTableDataBean data : recoveredData600) {
            if (jdb == null) {
                jdb = CalendarDatabase.getInstance(context);
            }
            boolean isExist = false;

            // Titles longer than 40 characters are cut to 40 and get a "%" appended before lookup;
            // for example a 55-character title becomes a 41-character string.
            String title = data.title;
            if (title.length() > 40) {
                title = title.substring(0, 40) + "%";
            }
            // The duplicate check uses the title, the start date and time and the data JSON; the
            // event's other fields do not take part.
            Cursor cursor = jdb.findEvent(title, data.startYear, data.startMonth, data.startDay, data.startHour, data.startMinute, data.data);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Only the first matching row decides: a flag other than 7 marks the event as
                    // existing, so an event whose only match has flag 7 is inserted again.
                    int flag = cursor.getInt(2);
                    if (flag != 7) {
                        isExist = true;
                        ViewUtils.log("已经存在了？" + cursor.getInt(0));
                    }
                }

                cursor.close();
            }

            ViewUtils.log("isExist：" + isExist + "---" + data.title);
            if (!isExist) { //本地已存在相同事件时不添加，否则插入
                // The label name carried by the record is turned into the local categoryId, so the
                // event attaches to the group that exists in this database, including one inserted
                // a moment ago above.
                if (!TextUtils.isEmpty(data.extraInfo)) {
                    Cursor noteGroupCursor = jdb.getGroupsByLabel(data.extraInfo);
                    if (noteGroupCursor != null) {
                        if (noteGroupCursor.moveToFirst()) {
                            // Takes column 0 of the first label by that name whose flag is not 7,
                            // or of the last one found when every match has flag 7.
                            do {
                                data.categoryId = noteGroupCursor.getInt(0);
                            } while (noteGroupCursor.getInt(2) == 7 && noteGroupCursor.moveToNext());
                        }

                        noteGroupCursor.close();
                    }
                }

                // The event is inserted even if no group matched its label name, keeping the
                // categoryId it already had.
                size++;
                jdb.insertEvent(data);
            }
        }

        // Only type 0 writes the merged lists to the backup files, and only when the merge found
        // at least one record.
        if (supportRepeatCloud && type == 0) {
            writeBackupFiles(recoveredData600, recoveredGroup600);

        }
        return size;
    }

    /**
     * Appends dataList and noteGroupList to two files in StoragePaths.backupDir, each block headed
     * by a year_month_day line and passed through CalendarLib's doTheEncrypt with argument 1
     * before writing. Any JSON or file error clears saveStatus; only when every step succeeded are
     * the legacy tables dropped and the CalendarTables instance released.
     */
    public synchronized void writeBackupFiles(ArrayList<EcalendarTableDataBean> dataList, ArrayList<LabelBean> noteGroupList) {
        boolean saveStatus = true;
        Date date = new Date();
        // The header is the year, 1-based month and unpadded day joined by underscores, then a
        // colon and newline; getYear is offset from 1900 and getMonth counts from 0, hence the
        // corrections.
        String suffix = date.getYear() + 1900 + "_" + (date.getMonth() + 1) + "_" + date.getDate() + ":\n";
        File destDir = new File(StoragePaths.backupDir);
        // mkdirs creates any missing parent directories before the files are created below.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        CalendarDatabase jdb = CalendarDatabase.getInstance(context);

        StringBuffer tableDataBuffer = new StringBuffer();
        // A null or empty list leaves the buffer empty, and the empty-content check below then
        // writes nothing to that file.
        if (dataList != null && dataList.size() > 0) {
            for (EcalendarTableDataBean data : dataList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Keys match those readV600Files reads, plus sid, flag, isSyn and tx taken
                    // from the bean's own fields.
                    jsonObject.put("id", data.eventId);
                    jsonObject.put("sid", data.serverId);
                    jsonObject.put("flag", data.flag);
                    jsonObject.put("isSyn", data.syncState);
                    jsonObject.put("tx", data.txId);
                    jsonObject.put("lineType", data.lineType);
                    jsonObject.put("title", data.title);
                    jsonObject.put("note", data.note);
                    jsonObject.put("catId", data.categoryId);
                    jsonObject.put("sub_catid", data.subCatId);
                    jsonObject.put("isRing", data.ringFlag);
                    jsonObject.put("ring", data.ringName);
                    jsonObject.put("isNormal", data.calendarType);
                    jsonObject.put("syear", data.startYear);
                    jsonObject.put("smonth", data.startMonth);
                    jsonObject.put("sdate", data.startDay);
                    jsonObject.put("shour", data.startHour);
                    jsonObject.put("sminute", data.startMinute);
                    jsonObject.put("nyear", data.notifyYear);
                    jsonObject.put("nmonth", data.notifyMonth);
                    jsonObject.put("ndate", data.notifyDay);
                    jsonObject.put("nhour", data.notifyHour);
                    jsonObject.put("nminute", data.notifyMinute);
                    jsonObject.put("advance", data.advanceTime);
                    jsonObject.put("cycle", data.cycle);
                    jsonObject.put("cycleWeek", data.cycleWeek);
                    jsonObject.put("data", data.data);
                    jsonObject.put("otherData", data.otherData);
                    jsonObject.put("time", data.time);
                    // update_time is filled from createTime, the same pairing readV600Files uses
                    // when reading it back.
                    jsonObject.put("update_time", data.createTime);

                    tableDataBuffer.append(jsonObject + "\r\n");
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A record that cannot be serialised is left out, and the lowered status later
                    // prevents the legacy tables from being dropped.
                    saveStatus = false;
                }
            }
        }

        File tableDataFile = new File(StoragePaths.backupDir + "wnl_olddate.txt");
        // The file is created up front so the exists check at the end holds even when nothing is
        // written to it.
        if (!tableDataFile.exists()) {
            try {
                tableDataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                saveStatus = false;
            }
        }

        try {
            String tableDataContent = tableDataBuffer.toString();
            // Content that is only whitespace is not written, so no empty dated block is appended.
            if (!TextUtils.isEmpty(tableDataContent.trim())) {
                RandomAccessFile tableDataRAFile = new RandomAccessFile(tableDataFile, "rw");
                // Positioning at the current length makes each call add a new block after earlier
                // ones instead of overwriting them.
                tableDataRAFile.seek(tableDataFile.length());
                tableDataContent = suffix + tableDataBuffer.toString() + "\n";
                // The whole block, header and records, is passed through doTheEncrypt as one
                // string and written as the platform's default-charset bytes.
                byte[] tableDataBytes = CalendarLib.getInstance().doTheEncrypt(tableDataContent, 1).getBytes();
                tableDataRAFile.write(tableDataBytes);
                tableDataRAFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveStatus = false;
        }

        StringBuffer labelBuffer = new StringBuffer();
        // Labels follow the same path as events: one JSON line per label with CRLF, skipped
        // entirely when the list is null or empty.
        if (noteGroupList != null && noteGroupList.size() > 0) {
            for (LabelBean data : noteGroupList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", data.id);
                    jsonObject.put("sid", data.sid);
                    jsonObject.put("flag", data.flag);
                    jsonObject.put("isSyn", data.isSync);
                    jsonObject.put("labelName", data.labelName);
                    jsonObject.put("image", data.image);
                    jsonObject.put("time", data.time);
                    labelBuffer.append(jsonObject + "\r\n");
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveStatus = false;
                }
            }
        }

        // Created first so its existence check at the end succeeds even when no labels are
        // written.
        File noteGroupFile = new File(StoragePaths.backupDir + "wnl_oldgroupdata.txt");
        if (!noteGroupFile.exists()) {
            try {
                noteGroupFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                saveStatus = false;
            }
        }

        try {
            String noteGroupContent = labelBuffer.toString();
            if (!TextUtils.isEmpty(noteGroupContent.trim())) {
                RandomAccessFile noteGroupRAFile = new RandomAccessFile(noteGroupFile, "rw");
                noteGroupRAFile.seek(noteGroupFile.length());
                // The same dated header as the event block precedes the label records.
                noteGroupContent = suffix + labelBuffer.toString() + "\n";
                byte[] noteGroupBytes = CalendarLib.getInstance().doTheEncrypt(noteGroupContent, 1).getBytes();
                noteGroupRAFile.write(noteGroupBytes);
                noteGroupRAFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveStatus = false;
        }


        // Dropping the legacy tables and releasing CalendarTables happens only after both files
        // exist and nothing failed; otherwise the old tables stay for a later attempt.
        if (saveStatus && tableDataFile.exists() && tableDataFile.exists() && noteGroupFile.exists()) {
            jdb.dropLegacyTables();
            CalendarTables.release();
        }
    }
}
