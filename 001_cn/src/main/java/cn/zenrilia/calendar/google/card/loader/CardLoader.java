/*
 * Builds the data behind the calendar's cards, one static method per card, with no state of its
 * own. Two methods parse JSON response strings into card beans; the rest read reminders, holidays,
 * a daily fortune slip, weather and almanac data from ApplicationManager, AppSettings and the
 * app's databases. Depending on the method, missing input gives null, a partly filled bean or an
 * empty bean, so callers must check the result. loadDailyRecord also writes the drawn slip back to
 * AppSettings, which decides what its next call on the same day returns.
 */
package cn.zenrilia.calendar.google.card.loader;

import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.database.Cursor;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.FortuneSlip;
import cn.zenrilia.calendar.google.bean.InfoBean;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardActivityBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardToolsItemBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardTrendBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardWeatherBean;
import cn.zenrilia.calendar.google.bean.net.weather.WeatherMoonBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.HolidayManager;
import cn.zenrilia.calendar.google.manager.LunarHelper;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.gson.bean.NationalHolidayBean;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.AdGroup;
import cn.zenrilia.calendar.google.tools.record.NoticeListBuilder;
import cn.zenrilia.calendar.google.tools.record.RecordSelection;
import cn.zenrilia.calendar.google.tools.wongtaisin.FortuneResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardLoader {
    /**
     * Returns null only for a blank response; otherwise it always returns a bean. A parse failure
     * is logged and swallowed, so a malformed response gives a bean holding whatever was set
     * before the failure. Missing string keys become "", a missing id -1 and a missing
     * redRemindTime 0.
     */
    public static CalendarCardToolsItemBean parseToolsItems(String response) {
        if (StringUtils.isBlank(response))
            return null;
        CalendarCardToolsItemBean card = new CalendarCardToolsItemBean();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.has("banner")) {
                JSONObject bannerObj = jsonResponse.optJSONObject("banner");
                if (bannerObj != null) {
                    AdDexBean bannerBean = new AdDexBean();
                    bannerBean.banner = bannerObj.optString("banner", "");
                    bannerBean.innerType = bannerObj.optString("innerType", "");
                    bannerBean.returnType = bannerObj.optString("returnType", "");
                    bannerBean.actionUrl = bannerObj.optString("actionUrl", "");
                    bannerBean.id = bannerObj.optLong("id", -1);
                    bannerBean.pkg = bannerObj.optString("pkg", "");
                    bannerBean.wakeUpLink = bannerObj.optString("wakeUpLink", "");
                    bannerBean.viewOther = bannerObj.optString("viewOther", "");
                    bannerBean.clickOther = bannerObj.optString("clickOther", "");
                    card.banner = bannerBean;
                }
            }
            if (jsonResponse.has("items")) {
                JSONArray itemsList = jsonResponse.optJSONArray("items");
                List<AdDexBean> itemsArray = new ArrayList<>();
                if (itemsList != null) {
                    for (int i = 0; i < itemsList.length(); i++) {
                        AdDexBean adDexBean = new AdDexBean();
                        // getJSONObject throws when an element is not an object, which ends the
                        // loop before card.items is assigned, so the items parsed so far are lost.
                        JSONObject itemObj = itemsList.getJSONObject(i);
                        if (itemObj != null) {
                            adDexBean.id = itemObj.optLong("id", -1);
                            adDexBean.returnType = itemObj.optString("returnType", "");
                            adDexBean.innerType = itemObj.optString("innerType", "");
                            adDexBean.actionUrl = itemObj.optString("actionUrl", "");
                            adDexBean.iconUrl = itemObj.optString("icon", "");
                            adDexBean.redRemindTime = itemObj.optLong("redRemindTime", 0);
                            adDexBean.title = itemObj.optString("title", "");
                            adDexBean.pkg = itemObj.optString("pkg", "");
                            adDexBean.wakeUpLink = itemObj.optString("wakeUpLink", "");
                            adDexBean.viewOther = itemObj.optString("viewOther", "");
                            adDexBean.clickOther = itemObj.optString("clickOther", "");
                            itemsArray.add(adDexBean);
                        }
                    }
                    card.items = itemsArray;
                }
            }
        } catch (Exception e) {
            Logger.d("data parse error in calendar tools bean");
        }
        return card;
    }

    /**
     * Returns null for a blank response and also for text that is not a JSON object, because the
     * bean is created only after that parse succeeds. An exception inside the loop ends it,
     * keeping the entries already added; a missing "activity_list" gives an empty bean.
     */
    public static CalendarCardActivityBean parseActivities(String response) {
        if (StringUtils.isBlank(response))
            return null;
        CalendarCardActivityBean carhActivity = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            carhActivity = new CalendarCardActivityBean();
            JSONArray activityJsonArray = jsonResponse.optJSONArray("activity_list");
            int activities = activityJsonArray != null ? activityJsonArray.length() : 0;
            for (int i = 0; i < activities; i++) {
                JSONObject jsonObject = activityJsonArray.getJSONObject(i);
                ValueHolder wrapper = new ValueHolder();
                AdGroup bean = new AdGroup();
                // Only the first card of each parsed AdGroup is kept, wrapped in a ValueHolder
                // whose status is fixed at 9.
                bean.parse(jsonObject, true);
                wrapper.payload = bean.cards.get(0);
                wrapper.status = 9;
                carhActivity.activity_list.add(wrapper);
            }
        } catch (Exception e) {
        }
        return carhActivity;
    }

    /**
     * Returns a raw list of light-bean reminders of sub-category 1003, 1004 or 1005, in
     * NoticeListBuilder's order, whose computed trigger time is at or after now.
     */
    public static ArrayList loadNotices() {
        ArrayList<RecordSelection> mRecordList = new ArrayList<RecordSelection>();

        NoticeListBuilder generator = new NoticeListBuilder(ApplicationManager.appContext);
        generator.loadNoticeItems(mRecordList);

        ArrayList<EcalendarTableDataBean> datas = new ArrayList<>();
        ArrayList<EcalendarNoticeLightBean> list = new ArrayList<>();
        ArrayList<EcalendarNoticeLightBean> mNoticeList = new ArrayList<>();

        if (!mRecordList.isEmpty()) {
            for (RecordSelection rs : mRecordList) {
                if (rs == null || rs.recordBean == null)
                    continue;
                EcalendarTableDataBean noticeBean = rs.recordBean;
                if (noticeBean.subCatId == 1003 || noticeBean.subCatId == 1004 || noticeBean.subCatId == 1005) {
                    datas.add(noticeBean);
                }
            }
        }

        for (EcalendarTableDataBean data : datas) {
            if (data instanceof EcalendarNoticeLightBean) {
                mNoticeList.add((EcalendarNoticeLightBean) data);
            }
        }

        int size = mNoticeList.size();
        for (int i = 0; i < size; i++) {
            EcalendarNoticeLightBean noticeBean = mNoticeList.get(i);
            // Every item here has sub-category 1003, 1004 or 1005, so one branch below always
            // replaces this 0.
            long noticeTime = 0;
            Calendar c = Calendar.getInstance();
            EcalendarNoticeLightBean bean = noticeBean;

            // Sub-category 1003 keeps its date in nextYear, nextMonth (a 1-based month) and
            // nextDay; calendarType 1 uses them as gregorian directly. Milliseconds are not
            // cleared, so they come from the moment c was created.
            if (bean.subCatId == 1003) {
                int type = bean.calendarType;
                if (type == 1) {
                    c.set(bean.nextYear,
                            bean.nextMonth - 1,
                            bean.nextDay,
                            bean.startHour2,
                            bean.startMinute2,
                            0);
                } else {
                    // lunar date, converted to the gregorian calendar first
                    CnNongLiManager cCnNongLiManager = new CnNongLiManager();
                    // The result is read as year, 1-based month and day, hence the -1 on gre[1].
                    long[] gre = cCnNongLiManager.nongliToGongli(bean.nextYear,
                            bean.nextMonth, bean.nextDay, bean.pinned);
                    c.set((int) gre[0], (int) gre[1] - 1, (int) gre[2],
                            bean.startHour2, bean.startMinute2, 0);
                }
                noticeTime = c.getTimeInMillis();
            } else if (bean.subCatId == 1004 || bean.subCatId == 1005) {
                // The text takes endHour as year, repeatType as month and endMinute as day, then
                // startHour2:startMinute2. Numbers are not zero-padded, so month 5, day 7, hour 9,
                // minute 5 give "...-5-7 9:5"; SimpleDateFormat parses fields with fewer digits
                // than the pattern.
                SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                CharSequence text = "" + bean.endHour + "-"
                        + bean.repeatType + "-" + bean.endMinute +
                        " " + bean.startHour2 + ":" + bean.startMinute2;
                noticeTime = DateUtils.parseWith(text.toString(), mTimeFormat);
            }
            // Now is read after the trigger time is computed and compared with >=, so a reminder
            // due at this exact millisecond is kept.
            Calendar cur = Calendar.getInstance();
            long current = cur.getTimeInMillis();

            if (noticeTime >= current) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Returns up to eight upcoming events sorted by date: national holidays first, at most four,
     * then getYearJieqiEvents entries up to eight, topped up from the next-year list. Returns null
     * when either current-year list is null or the Jieqi list has fewer than 8 entries.
     */
    public static ArrayList loadHolidayCards() {
        ArrayList<EcalendarTableDataBean> careList = CalendarHelper.getYearJieqiEvents();
        ArrayList<NationalHolidayBean> holidayList = HolidayManager.loadNationalHolidays(ApplicationManager.appContext);
        if (careList == null || holidayList == null || careList.size() < 8)
            return null;

        ArrayList<Object> totalEventsList = new ArrayList<>();

        // set(year, month, day) below keeps this calendar's time of day and milliseconds, so an
        // event dated today yields exactly currentDate and is not skipped as past.
        Calendar compareCalendar = Calendar.getInstance();

        long currentDate = compareCalendar.getTimeInMillis();

        {
            // 国家法定节假日
            for (NationalHolidayBean holiday : holidayList) {
                compareCalendar.set(holiday.y, holiday.m - 1, holiday.d);
                if (compareCalendar.getTimeInMillis() < currentDate)
                    continue;
                if (totalEventsList.size() >= 4)
                    break;
                totalEventsList.add(holiday);
            }
        }
        {
            // 节气
            for (int i = 0; i < careList.size(); i++) {
                EcalendarTableDataBean dateBean = careList.get(i);
                compareCalendar.set(dateBean.startYear, dateBean.startMonth - 1, dateBean.startDay);
                if (compareCalendar.getTimeInMillis() < currentDate)
                    continue;
                if (totalEventsList.size() >= 8)
                    break;
                totalEventsList.add(dateBean);
            }
        }

        ArrayList<EcalendarTableDataBean> holidayCards = CalendarHelper.getNextYearJieqiList();
        // Missing places are filled from the start of the next-year list without a date check,
        // e.g. 3 holidays and 2 current entries give 5, so j is 3 and indices 0 to 2 are added.
        // That list must hold at least j entries or get throws.
        if (totalEventsList.size() < 8 && holidayCards != null) {
            for (int i = 0, j = 8 - totalEventsList.size(); i < j; i++) {
                totalEventsList.add(holidayCards.get(i));
            }
        }

        // Both sides are converted through the same shared compareCalendar, so they carry the same
        // time of day and only the date decides; equal dates return -1.
        Collections.sort(totalEventsList, (ecalendarTableDataBean, t1) -> {
            long date1 = 0;
            long date2 = 0;
            if (ecalendarTableDataBean instanceof EcalendarTableDataBean) {
                EcalendarTableDataBean dateBean = (EcalendarTableDataBean) ecalendarTableDataBean;
                compareCalendar.set(dateBean.startYear, dateBean.startMonth - 1, dateBean.startDay);
                date1 = compareCalendar.getTimeInMillis();
            } else if (ecalendarTableDataBean instanceof NationalHolidayBean) {
                NationalHolidayBean holiday = (NationalHolidayBean) ecalendarTableDataBean;
                compareCalendar.set(holiday.y, holiday.m - 1, holiday.d);
                date1 = compareCalendar.getTimeInMillis();
            }

            if (t1 instanceof EcalendarTableDataBean) {
                EcalendarTableDataBean dateBean = (EcalendarTableDataBean) t1;
                compareCalendar.set(dateBean.startYear, dateBean.startMonth - 1, dateBean.startDay);
                date2 = compareCalendar.getTimeInMillis();
            } else if (t1 instanceof NationalHolidayBean) {
                NationalHolidayBean holiday = (NationalHolidayBean) t1;
                compareCalendar.set(holiday.y, holiday.m - 1, holiday.d);
                date2 = compareCalendar.getTimeInMillis();
            }

            return date1 > date2 ? 1 : -1;
        });

        return totalEventsList;
    }

    /**
     * If the stored draw time is today the stored id is reused, otherwise a new id is drawn as
     * randomIndex(100) + 1; the id also becomes the slip's level. Returns null when the cursor is
     * null or empty, leaving settings unchanged.
     */
    public static FortuneSlip loadDailyRecord() {
        AppSettings setting = AppSettings.getInstance(ApplicationManager.appContext);
        long dealDate = setting.getHuangDaXianQianTime();
        int qianID = -1;
        int quality = -1;

        // reuse today's slip, otherwise draw a new one
        if (ViewUtils.isToday(dealDate)) {
            quality = setting.getHuangDaXianQianId();
            qianID = quality;
        } else {
            qianID = NumberFormatUtils.randomIndex(100) + 1;
            quality = qianID;
        }

        AlmanacDatabase databaseHelper = AlmanacDatabase.getInstance(ApplicationManager.appContext);
        // Columns 2 to 16 are read by position, so the query's column order must match and items
        // must hold ten entries.
        Cursor mChargeCursor = databaseHelper.queryFortuneSlip(qianID + "");

        FortuneSlip slip = null;

        if (mChargeCursor != null) {
            if (mChargeCursor.moveToFirst()) {
                slip = new FortuneSlip();
                slip.id = mChargeCursor.getString(2);
                slip.slipName = mChargeCursor.getString(3);
                slip.subtitle = mChargeCursor.getString(4);
                slip.content = mChargeCursor.getString(5);
                slip.imageUrl = mChargeCursor.getString(6);
                slip.items[0] = mChargeCursor.getString(7);
                slip.items[1] = mChargeCursor.getString(8);
                slip.items[2] = mChargeCursor.getString(9);
                slip.items[3] = mChargeCursor.getString(10);
                slip.items[4] = mChargeCursor.getString(11);
                slip.items[5] = mChargeCursor.getString(12);
                slip.items[6] = mChargeCursor.getString(13);
                slip.items[7] = mChargeCursor.getString(14);
                slip.items[8] = mChargeCursor.getString(15);
                slip.items[9] = mChargeCursor.getString(16);
                slip.level = quality;
                FortuneResult result = FortuneResult.fromFortune(slip);

                // A result is stored only for a fresh draw, so reloading on the same day adds no
                // second record.
                if (!ViewUtils.isToday(dealDate)) {
                    CalendarDatabase.getInstance(ApplicationManager.appContext).saveWongTaiSin(result);
                }

                // Both id/time pairs are written on every successful load, reuse included; storing
                // now makes the next call today take the reuse branch.
                long nowDate = System.currentTimeMillis();
                setting.setUserHuangDaXianQianId(qianID);
                setting.setUserHuangDaXianQianTime(nowDate);
                setting.setHuangDaXianQianId(qianID);
                setting.setHuangDaXianQianTime(nowDate);
            }
            mChargeCursor.close();
        }
        return slip;
    }

    /**
     * Always returns a bean; its fields stay unset when no current weather is loaded, the day
     * index is -1 or out of range, or no moon entry matches.
     */
    public static CalendarCardWeatherBean loadWeatherCard() {
        CalendarCardWeatherBean bean = new CalendarCardWeatherBean();

        WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
        if (weatherData != null && weatherData.weathers != null) {
            int index = weatherData.indexOfTodayWeather();
            if (index >= 0 && index < weatherData.weathers.size()) {
                bean.weatherBean = weatherData.weathers.get(index);
            }

            if (weatherData.todayMoon != null) {
                bean.weatherMoonBean = weatherData.todayMoon;
            } else {
                // moonPhases is iterated without a null check, so it must be non-null whenever
                // todayMoon is null; the first entry with isToday() wins.
                for (WeatherMoonBean moonBean : weatherData.moonPhases) {
                    if (moonBean.isToday()) {
                        bean.weatherMoonBean = moonBean;
                        break;
                    }
                }
            }
        }
        return bean;
    }

    /**
     * The index from currentShichenIndex selects the name in R.array.shichen, the entry of
     * calDayTimeCyclical's list and the getShichenInfo row, so it must be valid for all three.
     */
    public static InfoBean loadAlmanacCard() {
        InfoBean bean = new InfoBean();

        int shichen = LunarHelper.currentShichenIndex();
        Calendar calendar = Calendar.getInstance();
        String[] shichens = ApplicationManager.appContext.getResources().getStringArray(R.array.shichen);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        CnNongLiManager cCnNongLiManager = new CnNongLiManager();
        long[] gre = cCnNongLiManager.calGongliToNongli(year, month, day);
        // Element [0] picks one glyph from each IconGlyphs table by mod 10 and mod 12 and feeds
        // calChongSha and getJiShen; element [1] becomes the level. Example: 25 picks glyphSetE[5]
        // and glyphSetF[1].
        int[] shichenCyclical = (int[]) cCnNongLiManager.calDayTimeCyclical(year, month, day).get(shichen);

        AlmanacDatabase mDatabaseHelper = AlmanacDatabase.getInstance(ApplicationManager.appContext);

        bean.content = shichens[shichen];
        bean.title = IconGlyphs.glyphSetE[shichenCyclical[0] % 10] + IconGlyphs.glyphSetF[shichenCyclical[0] % 12] + "\ue6c6";
        bean.level = shichenCyclical[1];
        bean.subtitle = cCnNongLiManager.calChongSha(shichenCyclical[0]);
        String yiJi = AlmanacHelper.getInstance().getJiShen(shichenCyclical[0]);
        // The text must split on "&" into at least four parts; the first four are joined with
        // single spaces, trailing space included.
        String[] yiJiArray = yiJi.split("&");
        bean.tag = yiJiArray[0] + " " + yiJiArray[1] + " " + yiJiArray[2] + " " + yiJiArray[3] + " ";

        // The returned array must have at least two elements, [0] for the image and [1] for the
        // link.
        String[] shichenTo = mDatabaseHelper.getShichenInfo((int) gre[5], shichen);

        // Each URL falls back to R.string.url_jiri on its own when its value is null or empty.
        if (TextUtils.isEmpty(shichenTo[0])) {
            bean.imageUrl = ApplicationManager.appContext.getString(R.string.url_jiri);
        } else {
            bean.imageUrl = shichenTo[0];
        }
        if (TextUtils.isEmpty(shichenTo[1])) {
            bean.linkUrl = ApplicationManager.appContext.getString(R.string.url_jiri);
        } else {
            bean.linkUrl = shichenTo[1];
        }
        return bean;
    }

    /**
     * weatherList runs from today's entry to the end, or holds the whole forecast when the index
     * is -1; any other index is used as the subList start, so it must lie within the list. Without
     * weather data both fields stay unset.
     */
    public static CalendarCardTrendBean loadWeatherTrend() {
        CalendarCardTrendBean bean = new CalendarCardTrendBean();

        WeatherData2 weatherData = ApplicationManager.getInstance().getCurrentWeather();
        if (weatherData != null && weatherData.weathers != null) {
            bean.weatherBean = weatherData;
            bean.weatherList = new ArrayList<>();

            int index = weatherData.indexOfTodayWeather();

            if (index == -1) {
                bean.weatherList.addAll(weatherData.weathers);
            } else {
                bean.weatherList.addAll(weatherData.weathers
                        .subList(index, weatherData.weathers.size()));
            }
        }
        return bean;
    }
}
