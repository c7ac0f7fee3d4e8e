/*
 * Loads what the remind screen shows: the event behind a reminder id, and an ad item.
 * loadRemindBean builds an EcalendarTableDataBean from CalendarHelper, HolidayManager or the
 * calendar database, depending on the id. It then works out the bean's next occurrence and display
 * text and reports through LoadCallback. The ad loaders ask PeacockManager for JSON and parse it
 * with AdItemList against AppSettings, which is fetched on first use. Only the first parsed item
 * is returned. Each call blocks the calling thread and, unless something throws, ends in one
 * callback call.
 */
package cn.zenrilia.calendar.google.remind;

import app.support.StringUtils;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.RepeatCalculator;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;

import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class RemindDataLoader {


    private Context context;
    private String[] resourceStrings;
    private PeacockManager peacock;
    /**
     * Fetched on the first ad load and then reused by both ad loaders for AdItemList.parseAdList.
     */
    private AppSettings remindDataCache;

    /**
     * Caches the PeacockManager for StoragePaths.exitPageDir and the astro_names array, which
     * loadRemindBean passes to formatFestivalText for subcategory 1003.
     */
    public RemindDataLoader(Context context) {
        this.context = context;
        if(peacock == null){
            this.peacock = PeacockManager.getInstance(context, StoragePaths.exitPageDir);
        }
        if(resourceStrings == null){
            resourceStrings = this.context.getResources().getStringArray(R.array.astro_names);
        }


    }



    /**
     * 根据日历类型格式化月、日字符串（1：公历，其他：农历）
     */
    public static String formatLunarDate(int year, int month, int day, int calendarType) {

        StringBuilder lunarDate = new StringBuilder();
        // Type 1 gives a zero-padded month and day, each followed by a resource string; for
        // example 3 and 7 give "03", a string, "07" and a string. Other types index
        // CnNongLiManager.lunarMonth and lunarDate with month-1 and day-1, so month and day must
        // be 1-based and inside those arrays.
        if (calendarType == 1) {
            lunarDate.append(StringUtils.padTwo(month));
            lunarDate.append(ApplicationManager.appContext.getResources().getString(2131756868));
            lunarDate.append(StringUtils.padTwo(day));
            lunarDate.append(ApplicationManager.appContext.getResources().getString(2131756843));
        }else{
            lunarDate.append(CnNongLiManager.lunarMonth[month-1]);	//农历月
            lunarDate.append(CnNongLiManager.lunarDate[day-1]);	//农历日
        }
        return lunarDate.toString();
    }

    /**
     * 计算距离当前时间的时间差字符串
     */
    public static String formatCountdown(int year, int month, int day, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The month is 1-based here and becomes Calendar's 0-based month. Seconds and milliseconds
        // are not set, so they keep the current time's values.
        calendar.set(year, month - 1, day, hour, minute);
        long timeDiff = calendar.getTimeInMillis() - now.getTimeInMillis();
        String result = "";
        // For a past target, a gap of one minute or more returns an empty string. A gap under a
        // minute returns the same resource string as a future target less than a second ahead.
        if (timeDiff < 0) {
            timeDiff = -1 * timeDiff;
            int dayDiff = (int) (timeDiff / 24 / 60 / 60 / 1000);
            long dayMS = timeDiff % (24 * 60 * 60 * 1000);
            int hourDiff = (int) (dayMS / 60 / 60 / 1000);
            long hourMS = dayMS % (60 * 60 * 1000);
            int minDiff = (int) (hourMS / 60 / 1000);
            if (dayDiff > 0 || hourDiff > 0 || hourDiff > 0 || minDiff > 0) {
                result = "";
            } else {
                result = ApplicationManager.appContext.getResources().getString(2131756390);
            }
        }else {
            // The difference is split into whole days, then the remaining hours, minutes and
            // seconds. For example, 90,061,000 ms gives dayDiff 1, hourDiff 1, minDiff 1 and sDiff
            // 1.
            int dayDiff = (int) (timeDiff / 24 / 60 / 60 / 1000);
            long dayMS = timeDiff % (24 * 60 * 60 * 1000);
            int hourDiff = (int) (dayMS / 60 / 60 / 1000);
            long hourMS = dayMS % (60 * 60 * 1000);
            int minDiff = (int) (hourMS / 60 / 1000);
            long minMS = hourMS % (60 * 1000);
            int sDiff = (int) (minMS / 1000);
            // Only the largest nonzero unit is shown: one day has its own string, and 3 days gives
            // "3" plus two resource strings. With no whole days, 5 hours 20 minutes gives "5" with
            // the hour strings.
            if (dayDiff > 0) {
                if (dayDiff == 1) {
                    result = ApplicationManager.appContext.getResources().getString(2131757062);
                } else {
                    result = (dayDiff + ApplicationManager.appContext.getResources().getString(2131755484) + ApplicationManager.appContext.getResources().getString(2131755103));
                }
            } else if (hourDiff > 0) {
                result = (hourDiff + ApplicationManager.appContext.getResources().getString(2131755895) + ApplicationManager.appContext.getResources().getString(2131755103));
            } else if (minDiff > 0) {
                result = (minDiff + ApplicationManager.appContext.getResources().getString(2131756183) + ApplicationManager.appContext.getResources().getString(2131755103));
            } else if (sDiff > 0) {
                // A target at least one second but under one minute ahead is rounded up and shown
                // as 1 minute.
                result = ("1" + ApplicationManager.appContext.getResources().getString(2131756183) + ApplicationManager.appContext.getResources().getString(2131755103));
            } else {
                result = ApplicationManager.appContext.getResources().getString(2131756390);
            }
        }
        return result;
    }


    /**
     * Requests the UGC ad for id through PeacockManager and reports only the first parsed item. An
     * empty response or an empty item list reports failure with an empty message.
     */
    public void loadUgcAd(LoadCallback callback , int id){
        if (remindDataCache == null)
            remindDataCache = AppSettings.getInstance(context.getApplicationContext());
        AdItemList parse = null ;
        String ugcADFromNet = "" ;


        ugcADFromNet = peacock.getUgcADFromNet(context, 5,
                "", id);


        if(!TextUtils.isEmpty(ugcADFromNet)){
            parse = AdItemList.parseAdList(ugcADFromNet,remindDataCache);
        }
        if(parse!= null && parse.items.size()>0){
            callback.onSuccess(parse.items.get(0));
        }else{
            callback.onFailure("");
        }

    }

    /**
     * With adloadReq false it first tries getCommonADJSONData. If that yields no item, it calls
     * itself with adloadReq true to try getCommonADJSONDataNet with festId as a string. Only that
     * second attempt reports failure, so the recursion is at most one level deep.
     */
    public void loadCommonAd(LoadCallback callback ,boolean adloadReq, long festId){
        String commonADJSONData  = "";
        if (remindDataCache == null)
            remindDataCache = AppSettings.getInstance(context.getApplicationContext());

        AdItemList parse = null ;
        if(!adloadReq){
            commonADJSONData = peacock.getCommonADJSONData(context,
                    5, "");
        }else{
            commonADJSONData = peacock.getCommonADJSONDataNet(context,
                    5, "", festId+"");
        }

        if(!TextUtils.isEmpty(commonADJSONData)){
            parse = AdItemList.parseAdList(commonADJSONData, remindDataCache);
        }
        if(parse!= null && parse.items.size()>0){
            callback.onSuccess(parse.items.get(0));
        }else{
            if(!adloadReq){
                loadCommonAd(callback ,true, festId);
            }else{
                callback.onFailure("");
            }

        }
    }

    /**
     * 加载提醒对应的事件数据，并计算下一次发生的日期
     */
    public void loadRemindBean(int id, LoadCallback callback){
        EcalendarTableDataBean bean = null;
        // Negative ids are not database rows. Those at or below CalendarHelper.jieqiIdBase come
        // from getJieqiBean, and other negative ids come from HolidayManager for the current year.
        // Zero and positive ids are read from the event cursor.
        if (id < 0) {
            if (id <= CalendarHelper.jieqiIdBase) {
                bean = CalendarHelper.getJieqiBean(id);
            } else {
                bean = HolidayManager.buildNoticeBean(context, id, Calendar.getInstance().get(Calendar.YEAR));
            }
        } else {
            // Columns are read by fixed index and must match the column order of getEventCursorById.
            // If several rows match, the last row wins.
            Cursor cursor = CalendarDatabase.getInstance(context).getEventCursorById(id);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int lineType = cursor.getInt(5);
                        int subCatId = cursor.getInt(28);
                        // createBeanByType chooses the bean class from lineType and subCatId, which is why
                        // both are read first.
                        bean = RepeatCalculator.createBeanByType(lineType, subCatId);
                        bean.eventId = cursor.getInt(0);
                        bean.lineType = lineType;
                        bean.subCatId = subCatId;
                        bean.categoryId = cursor.getInt(8);
                        bean.title = cursor.getString(6);
                        bean.note = cursor.getString(7);
                        bean.calendarType = cursor.getInt(11);
                        bean.startYear = cursor.getInt(12);
                        bean.startMonth = cursor.getInt(13);
                        bean.startDay = cursor.getInt(14);
                        bean.startHour = cursor.getInt(15);
                        bean.startMinute = cursor.getInt(16);
                        bean.cycle = cursor.getInt(23);
                        bean.cycleWeek = cursor.getInt(24);
                        // These three columns are looked up by name, so they do not depend on the
                        // fixed index order used above.
                        bean.ringFlag = cursor.getInt(cursor.getColumnIndex("isRing"));
                        bean.ringName = cursor.getString(cursor.getColumnIndex("ring"));
                        bean.data = cursor.getString(cursor.getColumnIndex("data"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        String empty = "";
        // A null bean, for example when the query returned no row, reports failure with an empty
        // message.
        if (bean != null) {
            bean.isFromRemind = true;
            // subCatId 5001 uses the current date and time instead of a computed next occurrence.
            if (bean.subCatId == 5001) {
                int[] nowDate = ViewUtils.getCurrentDate();
                int year = bean.notifyYear = nowDate[0];
                int month = bean.notifyMonth = nowDate[1];
                int day = bean.notifyDay = nowDate[2];
                bean.startHour = nowDate[3];
                bean.startMinute = nowDate[4];
                // Calendar type 1 formats today's date directly. Other types first convert today
                // with calGongliToNongli and use its elements 0 to 2 as year, month and day.
                if (bean.calendarType == 1) {
                    bean.dateText = formatLunarDate(year, month, day, bean.calendarType);
                } else {
                    long[] lunar = new CnNongLiManager().calGongliToNongli(year, month, day);
                    bean.dateText = formatLunarDate((int) lunar[0], (int) lunar[1], (int) lunar[2], bean.calendarType);
                }
                // An empty title falls back to the category name for the bean's subCatId.
                bean.title = TextUtils.isEmpty(bean.title) ? ViewUtils.getCategoryName(context, bean.subCatId) : bean.title;
            } else {
                // calcNextDate gets today in the bean's own calendar, along with the start date,
                // cycle and cycleWeek. For types other than 1, today is converted to lunar and
                // element 6 is passed as the leap flag. From the result, indices 1 to 3 are read
                // as year, month and day and index 4 as the leap flag.
                CnNongLiManager nongLiManager = new CnNongLiManager();
                int[] nowDate = ViewUtils.getCurrentDate();
                int[] nextDate;
                if (bean.calendarType == 1) {
                    nextDate = RepeatCalculator.calcNextDate(true, nowDate[0], nowDate[1], nowDate[2], false,
                            bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
                } else {
                    long[] lunar = nongLiManager.calGongliToNongli(nowDate[0], nowDate[1], nowDate[2]);
                    nextDate = RepeatCalculator.calcNextDate(false, (int) lunar[0], (int) lunar[1], (int) lunar[2],
                            lunar[6] == 1L, bean.startYear, bean.startMonth, bean.startDay, bean.cycle, bean.cycleWeek);
                }
                int year = nextDate[1];
                bean.notifyYear = year;
                int month = nextDate[2];
                bean.notifyMonth = month;
                int day = nextDate[3];
                bean.notifyDay = day;
                bean.showYear = year;
                bean.showMonth = month;
                bean.showDay = day;
                bean.nextLeapMonth = nextDate[4] == 1;
                // The next date is already in the bean's calendar, so it is formatted without the
                // conversion the 5001 path does.
                bean.dateText = formatLunarDate(year, month, day, bean.calendarType);
                // This local holds subCatId, so the 1003 and 1004 checks are on the subcategory,
                // while the inner check reads the bean's actual lineType.
                int lineType = bean.subCatId;
                if (lineType != 1003 && lineType != 1004) {
                    // lineType 8 record beans switch into remind mode and fall back to the note when
                    // the title is empty. lineType 8 beans of another class keep their title.
                    if (bean.lineType == 8) {
                        if (bean instanceof EcalendarTableDataRecordBean) {
                            EcalendarTableDataRecordBean recordBean = (EcalendarTableDataRecordBean) bean;
                            recordBean.buildSummary(true);
                            if (TextUtils.isEmpty(recordBean.title)) {
                                bean.title = recordBean.note;
                            } else {
                                bean.title = recordBean.title;
                            }
                        }
                    } else {
                        bean.title = TextUtils.isEmpty(bean.title) ? ViewUtils.getCategoryName(context, bean.subCatId)
                                : bean.title;
                    }
                } else {
                    // Subcategory 1003 with a positive start year appends a space, the years text,
                    // the start date in parentheses and the festival text. For example, start 1990
                    // and next 2025 pass 35 to getYearsText. A zero or negative start year leaves
                    // the title as it is.
                    if (lineType == 1003 && bean.startYear != 0) {
                        if (bean.startYear > 0) {
                            String startDateText = ViewUtils.formatDate(bean.startYear, bean.startMonth, bean.startDay, bean.calendarType);
                            String festivalText = ViewUtils.formatFestivalText(resourceStrings, bean.startYear, bean.startMonth,
                                    bean.startDay, bean.calendarType, bean.data);
                            bean.title = bean.title + " " + ViewUtils.getYearsText(nextDate[1] - bean.startYear, 1003) + "("
                                    + startDateText + ")" + festivalText;
                        }
                    } else if (lineType == 1004) {
                        // Subcategory 1004 appends the years text only for a positive start year;
                        // otherwise it appends the empty string and the title text stays the same.
                        StringBuilder builder = new StringBuilder().append(bean.title);
                        int startYear = bean.startYear;
                        bean.title = builder.append(startYear > 0 ? ViewUtils.getYearsText(nextDate[1] - startYear, 1004)
                                : empty).toString();
                    }
                }
            }
            // The callback runs on the caller's thread, so UI callers must hop to the main thread
            // themselves, as RemindCallback does.
            callback.onSuccess(bean);
        } else {
            callback.onFailure("");
        }
    }




}
