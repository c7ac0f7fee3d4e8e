/*
 * Holds one day's calendar data and its events. addEvent clones each record, stamps it with this
 * day's date and notify time, and drops lineType 8 records whose stop_date has passed. For
 * lineType 2 records it also sets sortOrder from RepeatCalculator.calcNextDate, starting from the
 * date captured in the constructor. findSubItem picks one JSON sub item by sub_catid priority, and
 * sortEvents orders a list by start time.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DayEventList {
    /**
     * Shared by all instances and created on first use in addEvent, only for lineType 2 records
     * whose calendarType is not 1.
     */
    private static CnNongLiManager nongLiManager = null;
    public String lunarMonthText;
    public int count;
    public String description;
    public int extraId;
    public int lunarMonth;
    public int groupId;
    public int hourOfDay;
    /**
     * Read once from ViewUtils.getCurrentDate at construction; addEvent uses elements 0 to 2 as
     * the starting date, so the array must hold at least three.
     */
    private int[] currentDate;
    public ArrayList<EcalendarTableDataBean> eventList = new ArrayList<>();
    public String solarText;
    public int weekday;
    public String weekname = "";
    public int cyclicalMonthIndex;
    public int cyclicalDayIndex;
    public String lunarText;

    public int sortIndex;
    public int month;
    public SolarTerm solarTerm;
    public int day;
    public int year;
    public String name;
    public String remark;
    public int lunarYear;
    public String solarTermName;
    public int holidayStatus;
    public int selectedIndex;
    public String url;
    public ArrayList<JSONObject> subItems;
    public int typeId;
    public String note;
    public int sourceId;
    public boolean isLeapMonth;

    public int offset;
    public int lunarDay;

    /**
     * Ids, sortIndex and holidayStatus start at -1, and subItems stays null until the first
     * addSubItem.
     */
    public DayEventList() {
        this.sourceId = -1;
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.name = "";
        this.weekday = 0;
        this.lunarYear = 0;
        this.lunarMonth = 0;
        this.lunarDay = 0;
        this.lunarMonthText = "";
        this.description = "";
        this.note = "";
        this.isLeapMonth = false;
        this.solarTermName = "";
        this.url = "";
        this.remark = "";
        this.holidayStatus = -1;
        this.subItems = null;
        this.offset = 0;
        this.extraId = -1;
        this.groupId = -1;
        this.typeId = -1;
        this.sortIndex = -1;
        this.selectedIndex = 0;
        this.currentDate = ViewUtils.getCurrentDate();
    }

    /**
     * Creates the list on first call, then appends a JSON object with title, sub_catid and id; if
     * building it throws, nothing is added.
     */
    public void addSubItem(String title, int subCatId, int id) {
        if (this.subItems == null) {
            this.subItems = new ArrayList<>();
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("title", title);
            jSONObject.put("sub_catid", subCatId);
            jSONObject.put("id", id);
            this.subItems.add(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first item with sub_catid 999, else the first with 1003, 1004 or 1005 unless
     * skipSecondary is set, else the first with 998, else null. Example: values [998, 1004] give
     * the 1004 item, or the 998 item when skipSecondary is true.
     */
    public JSONObject findSubItem(boolean skipSecondary) {
        JSONObject jSONObject = null;
        if (this.subItems != null && this.subItems.size() > 0) {
            int secondaryIndex = -1;
            int fallbackIndex = -1;
            int firstIndex = -1;
            for (int i = 0; i < this.subItems.size(); i++) {
                try {
                    // An item without an int sub_catid throws here and is skipped by the empty
                    // catch.
                    int subCatId = this.subItems.get(i).getInt("sub_catid");
                    if (subCatId == 999 && firstIndex == -1) {
                        firstIndex = i;
                    } else if ((subCatId == 1003 || subCatId == 1004 || subCatId == 1005) && secondaryIndex == -1) {
                        secondaryIndex = i;
                    } else if (subCatId == 998 && fallbackIndex == -1) {
                        fallbackIndex = i;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (firstIndex != -1) {
                    return this.subItems.get(firstIndex);
                }
                if (!skipSecondary && secondaryIndex != -1) {
                    return this.subItems.get(secondaryIndex);
                }
                if (fallbackIndex != -1) {
                    return this.subItems.get(fallbackIndex);
                }
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return jSONObject;
    }

    public void addEvent(EcalendarTableDataBean data) {
        // Only the clone is changed and stored; the caller's data object is only read in this
        // method.
        EcalendarTableDataBean record = (EcalendarTableDataBean) data.clone();
        // Copies this day's year, month and day and its note, lunarMonthText and description into
        // the record's shareCount, viewCount, typeCode, iconUrl, imageUrl and thumbnail, and
        // reuses that date as the notify date.
        record.shareCount = this.year;
        record.viewCount = this.month;
        record.typeCode = this.day;
        record.iconUrl = this.note;
        record.imageUrl = this.lunarMonthText;
        record.thumbnail = this.description;
        record.notifyYear = record.shareCount;
        record.notifyMonth = record.viewCount;
        record.notifyDay = record.typeCode;
        record.notifyHour = data.startHour;
        record.notifyMinute = data.startMinute;
        record.starLevel = data.starLevel;
        boolean add = true;
        // lineType 8 records with non-empty data take the stop_date check; all others reach the
        // sub category 5017 branch.
        if (record.lineType != 8 || TextUtils.isEmpty(record.data)) {
            if (data.subCatId == 5017) {
                Calendar instance = Calendar.getInstance();
                // Minute of the day now, e.g. 14:30 gives 14 * 60 + 30 = 870; the cast throws
                // unless the clone is an EcalendarTableDataRecordBean.
                int minuteOfDay = (instance.get(Calendar.HOUR_OF_DAY) * 60) + instance.get(Calendar.MINUTE);
                ((EcalendarTableDataRecordBean) record).pickTimeAtOrAfter(minuteOfDay);
                // The start time is read after pickTimeAtOrAfter, so the notify time follows
                // whatever that call left there.
                record.notifyHour = record.startHour;
                record.notifyMinute = record.startMinute;
            }
        } else {
            try {
                // A stop_date of 0, a missing key, or data that fails to parse keeps the record;
                // the failure is only printed.
                long optLong = new JSONObject(record.data).optLong("stop_date", 0);
                if (optLong > 0) {
                    Calendar instance2 = Calendar.getInstance();
                    // set keeps the current clock time on this date, so a stop_date on an earlier
                    // day, or earlier today than now, drops the record.
                    instance2.set(this.year, this.month - 1, this.day);
                    if (optLong <= instance2.getTimeInMillis()) {
                        add = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (add) {
            // leapFlag matters only in the calendarType other than 1 branch, where it stays 1 only
            // when element 6 of the conversion equals 1.
            int leapFlag = 1;
            if (record.lineType == 2) {
                if (record.cycle == 0) {
                    // With cycle 0, this day itself is passed as the target and element 0 of the
                    // result becomes sortOrder unconditionally.
                    record.sortOrder = RepeatCalculator.calcNextDate(true, this.currentDate[0], this.currentDate[1], this.currentDate[2], false, this.year, this.month, this.day, 0, 0)[0];
                } else if (record.weekFlags != null) {
                    if (record.calendarType == 1) {
                        int[] calcNextDate = RepeatCalculator.calcNextDate(true, this.currentDate[0], this.currentDate[1], this.currentDate[2], false, record.weekFlags[0], record.weekFlags[1], record.weekFlags[2], record.cycle, record.cycleWeek);
                        // sortOrder is set only when result elements 1 to 3 equal this day's year,
                        // month and day; otherwise the clone keeps its own value.
                        if (calcNextDate[1] == this.year && calcNextDate[2] == this.month && calcNextDate[3] == this.day) {
                            record.sortOrder = calcNextDate[0];
                        }
                    } else {
                        if (nongLiManager == null) {
                            nongLiManager = new CnNongLiManager();
                        }
                        long[] calGongliToNongli = nongLiManager.calGongliToNongli(this.currentDate[0], this.currentDate[1], this.currentDate[2]);
                        int lunarYear = (int) calGongliToNongli[0];
                        int lunarMonth = (int) calGongliToNongli[1];
                        int lunarDay = (int) calGongliToNongli[2];
                        if (calGongliToNongli[6] != 1) {
                            leapFlag = 0;
                        }
                        // Runs from the converted current date, then nongliToGongli converts
                        // result elements 1 to 3 back so they can be compared with this day's
                        // fields.
                        int[] calcNextDate2 = RepeatCalculator.calcNextDate(false, lunarYear, lunarMonth, lunarDay, leapFlag != 0, record.weekFlags[0], record.weekFlags[1], record.weekFlags[2], record.cycle, record.cycleWeek);
                        long[] nongliToGongli = nongLiManager.nongliToGongli(calcNextDate2[1], calcNextDate2[2], calcNextDate2[3], false);
                        if (nongliToGongli[0] == this.year && nongliToGongli[1] == this.month && nongliToGongli[2] == this.day) {
                            record.sortOrder = calcNextDate2[0];
                        }
                    }
                }
            }
            this.eventList.add(record);
        }
    }

    public void setSolarTerm(int index, String term, String name, int order) {
        this.solarTerm = new SolarTerm();
        this.solarTerm.index = index;
        this.solarTerm.term = term;
        this.solarTerm.name = name;
        this.solarTerm.order = order;
    }

    /**
     * Sorts the given list in place, which need not be eventList; Collections.sort is stable, so
     * equal start times keep their order.
     */
    public void sortEvents(ArrayList<EcalendarTableDataBean> arrayList) {
        if (arrayList.size() > 0) {
            Collections.sort(arrayList, new TimeComparator());
        }
    }

    class TimeComparator implements Comparator<EcalendarTableDataBean> {
        TimeComparator() {
        }

        @Override
        public int compare(EcalendarTableDataBean ecalendarTableDataBean, EcalendarTableDataBean ecalendarTableDataBean2) {
            // Minutes since midnight, e.g. 9:05 gives 545 and 13:00 gives 780, so 9:05 sorts
            // first.
            int leftMinutes = (ecalendarTableDataBean.startHour * 60) + ecalendarTableDataBean.startMinute;
            int rightMinutes = (ecalendarTableDataBean2.startHour * 60) + ecalendarTableDataBean2.startMinute;
            return leftMinutes < rightMinutes ? -1 : leftMinutes > rightMinutes ? 1 : 0;
        }
    }
}
