/*
 * Fetches an event shared under a key, turns the returned content into an EcalendarTableDataBean,
 * stores it in CalendarDatabase and reports progress through a Handler. loadSharedEvent is the
 * entry point. It hands the work to ApplicationManager.executeBackground, which sends 10000 before
 * the request and 10001 with the result after it. fetchEventBean calls the share-query endpoint
 * and picks a line type and sub-category from the response type and catid. For some types it also
 * rewrites the bean's data string through buildRecordJson or buildPeopleJson. Both builders, and
 * the NOTE branch, stamp today's cached weather obtained from loadWeatherJson. The class keeps no
 * fields; only the Context and Handler passed in are shared between the steps.
 */
package cn.zenrilia.calendar.google.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableNoteBook;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.bean.WeatherForecast;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;
import cn.zenrilia.calendar.google.manager.NoticeManager;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.refactoring.bean.EcalendarTableDataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataRecordBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.MediaItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.PeopleItem;
import cn.zenrilia.calendar.google.refactoring.bean.data.ReferItem;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享事件加载工具类
 * 从服务器获取分享的事件并转换为本地数据模型
 */
public class ShareEventLoader {
    /**
     * Converts the shared event's data JSON into the record format of
     * EcalendarTableDataRecordBean. It attaches weather, then media, people, place, end date,
     * all-day flag, referral and advance times. Each section is optional in the input and is
     * skipped when its key is absent. The result is whatever getRecordData produces from the
     * filled bean.
     */
    private String buildRecordJson(Context context, String dataJson) {
        EcalendarTableDataRecordBean ecalendarTableDataRecordBean = new EcalendarTableDataRecordBean();
        ecalendarTableDataRecordBean.recordData = new DataRecordBean();
        try {
            JSONObject weatherJson = loadWeatherJson(context);
            if (weatherJson != null) {
                // getString throws when a key is absent. The outer catch would then skip parsing
                // of dataJson entirely, because weather is read first.
                ecalendarTableDataRecordBean.recordData.weather = weatherJson.getString("w");
                ecalendarTableDataRecordBean.recordData.temph = weatherJson.getString("dt");
                ecalendarTableDataRecordBean.recordData.templ = weatherJson.getString("nt");
                ecalendarTableDataRecordBean.recordData.city = weatherJson.getString("city");
            }
            JSONObject json = new JSONObject(dataJson);
            JSONArray mediaArray = json.optJSONArray("medias");
            int mediaCount = mediaArray != null ? mediaArray.length() : 0;
            for (int i = 0; i < mediaCount; i++) {
                JSONObject mediaJson = mediaArray.getJSONObject(i);
                MediaItem mediaItem = new MediaItem();
                mediaItem.action = mediaJson.optString("action", "");
                // Entries whose action is "D" are dropped. Every other entry is copied with empty
                // strings for missing text keys, type 1 and length 0.
                if (!TextUtils.equals(mediaItem.action, "D")) {
                    mediaItem.path = mediaJson.optString("path", "");
                    mediaItem.text = mediaJson.optString("text", "");
                    mediaItem.size = mediaJson.optString("size", "");
                    mediaItem.media_id = mediaJson.optString("media_id", "");
                    mediaItem.type = mediaJson.optInt("type", 1);
                    mediaItem.name = mediaJson.optString("name", "");
                    mediaItem.length = mediaJson.optInt("length", 0);
                    ecalendarTableDataRecordBean.recordData.medias.add(mediaItem);
                }
            }
            JSONArray peopleArray = json.optJSONArray("peoples");
            int peopleCount = peopleArray != null ? peopleArray.length() : 0;
            for (int i = 0; i < peopleCount; i++) {
                JSONObject peopleJson = peopleArray.getJSONObject(i);
                PeopleItem peopleItem = new PeopleItem();
                peopleItem.name = peopleJson.optString("name", "");
                peopleItem.icon = peopleJson.optString("icon", "");
                peopleItem.email = peopleJson.optString("email", "");
                peopleItem.phone = peopleJson.optString("phone", "");
                // The guard keeps any failure reading uid local to this one person, so the rest of
                // the list still loads.
                try {
                    peopleItem.uid = peopleJson.optLong("uid", 0L);
                } catch (Exception unused) {
                }
                ecalendarTableDataRecordBean.recordData.peoples.add(peopleItem);
            }
            JSONObject placeJson = json.optJSONObject("place");
            if (placeJson != null) {
                ecalendarTableDataRecordBean.recordData.place.x = placeJson.optString("x", "");
                ecalendarTableDataRecordBean.recordData.place.y = placeJson.optString("y", "");
                ecalendarTableDataRecordBean.recordData.place.name = placeJson.optString("name", "");
                ecalendarTableDataRecordBean.recordData.place.address = placeJson.optString("address", "");
                ecalendarTableDataRecordBean.recordData.place.mapPicPath = placeJson.optString("mapPicPath", "");
            }
            JSONObject endDateJson = json.optJSONObject("nDate");
            if (endDateJson != null) {
                int year = endDateJson.optInt("year", 0);
                int month = endDateJson.optInt("month", 0);
                int date = endDateJson.optInt("date", 0);
                int hour = endDateJson.optInt("hour", 0);
                int minute = endDateJson.optInt("minute", 0);
                // A missing or zero year, month or date leaves end_date unset. Example: month 3,
                // date 15, hour 9 calls set with month index 2 and 09:00 on the 15th. Seconds and
                // milliseconds come from the current clock, because this set overload does not
                // clear them.
                if (!(date == 0 || month == 0 || year == 0)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month - 1, date, hour, minute);
                    ecalendarTableDataRecordBean.recordData.end_date = calendar.getTimeInMillis();
                }
            }
            // A missing isAllDayTask counts as false and is stored as 0.
            ecalendarTableDataRecordBean.recordData.is_allday = json.optBoolean("isAllDayTask", false) ? 1 : 0;
            JSONObject referJson = json.optJSONObject("refer");
            if (referJson != null) {
                ecalendarTableDataRecordBean.recordData.refer = new ReferItem();
                ecalendarTableDataRecordBean.recordData.refer.ref_type = referJson.optString("ref_type", "");
                ecalendarTableDataRecordBean.recordData.refer.ref_user_id = referJson.optString("ref_user_id", "");
                ecalendarTableDataRecordBean.recordData.refer.ref_data_id = referJson.optString("ref_data_id", "");
            }
            JSONArray advanceArray = json.optJSONArray("advances");
            int advanceCount = advanceArray != null ? advanceArray.length() : 0;
            if (advanceCount > 0) {
                // The array is only allocated for a non-empty list, so an absent or empty advances
                // array keeps DataRecordBean's own value. A non-numeric entry makes getLong throw,
                // which jumps to the catch below.
                ecalendarTableDataRecordBean.recordData.advances = new long[advanceCount];
                for (int i = 0; i < advanceCount; i++) {
                    ecalendarTableDataRecordBean.recordData.advances[i] = advanceArray.getLong(i);
                }
            }
        } catch (Exception e) {
            // Failures are only logged. Fields filled before the failure stay in the bean, so a
            // partly parsed record is still returned.
            e.printStackTrace();
        }
        return ecalendarTableDataRecordBean.getRecordData();
    }

    /**
     * A reduced form of buildRecordJson used for ALERT shares. It keeps only weather, people and
     * place, and ignores media, end date, all-day flag, referral and advances even when the input
     * has them.
     */
    private String buildPeopleJson(Context context, String dataJson) {
        EcalendarTableDataRecordBean ecalendarTableDataRecordBean = new EcalendarTableDataRecordBean();
        ecalendarTableDataRecordBean.recordData = new DataRecordBean();
        try {
            JSONObject weatherJson = loadWeatherJson(context);
            if (weatherJson != null) {
                ecalendarTableDataRecordBean.recordData.weather = weatherJson.getString("w");
                ecalendarTableDataRecordBean.recordData.temph = weatherJson.getString("dt");
                ecalendarTableDataRecordBean.recordData.templ = weatherJson.getString("nt");
                ecalendarTableDataRecordBean.recordData.city = weatherJson.getString("city");
            }
            JSONObject json = new JSONObject(dataJson);
            JSONArray peopleArray = json.optJSONArray("peoples");
            int peopleCount = peopleArray != null ? peopleArray.length() : 0;
            for (int i = 0; i < peopleCount; i++) {
                JSONObject peopleJson = peopleArray.getJSONObject(i);
                PeopleItem peopleItem = new PeopleItem();
                peopleItem.name = peopleJson.optString("name", "");
                peopleItem.icon = peopleJson.optString("icon", "");
                peopleItem.email = peopleJson.optString("email", "");
                peopleItem.phone = peopleJson.optString("phone", "");
                try {
                    peopleItem.uid = peopleJson.optLong("uid", 0L);
                } catch (Exception unused) {
                }
                ecalendarTableDataRecordBean.recordData.peoples.add(peopleItem);
            }
            JSONObject placeJson = json.optJSONObject("place");
            if (placeJson != null) {
                ecalendarTableDataRecordBean.recordData.place.x = placeJson.optString("x", "");
                ecalendarTableDataRecordBean.recordData.place.y = placeJson.optString("y", "");
                ecalendarTableDataRecordBean.recordData.place.name = placeJson.optString("name", "");
                ecalendarTableDataRecordBean.recordData.place.address = placeJson.optString("address", "");
                ecalendarTableDataRecordBean.recordData.place.mapPicPath = placeJson.optString("mapPicPath", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecalendarTableDataRecordBean.getRecordData();
    }

    /**
     * Builds a small weather object for today from the cached forecast of the city currently
     * stored in SettingsStore. The keys are w (type), dt (high), nt (low), fx and fl (wind), city,
     * and in daytime also nowt. Callers read only w, dt, nt and city.
     */
    private JSONObject loadWeatherJson(Context context) {
        JSONObject weatherJson = null;
        try {
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            String currentCityCode = settingsStore.getCurrentCityCode();
            String currentCityName = settingsStore.getCurrentCityName();
            // With no cached weather for the current city code the result is null. Both builders
            // and the NOTE branch then leave their weather fields unset.
            WeatherData2 cachedWeather = WeatherRepository.getCachedWeather(context, currentCityCode);
            if (cachedWeather == null) {
                return null;
            }
            Calendar calendar = Calendar.getInstance();
            // On the 5th the prefix is "5日", which a "15日" entry does not start with.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.get(Calendar.HOUR_OF_DAY);
            String dayPrefix = day + "\u65e5";
            int i;
            // find today's forecast entry
            for (i = 0; i < cachedWeather.weathers.size() && !cachedWeather.weathers.get(i).date.startsWith(dayPrefix); i++) {
            }
            // If no forecast entry starts with today's prefix, weatherJson stays null.
            if (i < cachedWeather.weathers.size()) {
                WeatherForecast weatherForecast = cachedWeather.weathers.get(i);
                // ViewUtils.isDaytime picks which half of the forecast describes the weather and
                // wind. Only the day branch adds the current temperature under nowt.
                if (ViewUtils.isDaytime(weatherForecast)) {
                    weatherJson = new JSONObject();
                    weatherJson.put("w", weatherForecast.dayType);
                    // Both Celsius suffix forms are stripped, so a high of "28℃" is stored as
                    // "28". In both branches, dt always comes from high and nt from low.
                    weatherJson.put("dt", weatherForecast.high.replace("\u00b0C", "").replace("\u2103", ""));
                    weatherJson.put("nt", weatherForecast.low.replace("\u00b0C", "").replace("\u2103", ""));
                    weatherJson.put("fx", weatherForecast.dayWind);
                    weatherJson.put("fl", weatherForecast.dayWindLevel);
                    weatherJson.put("nowt", cachedWeather.temperature);
                    weatherJson.put("city", currentCityName);
                } else {
                    weatherJson = new JSONObject();
                    weatherJson.put("w", weatherForecast.nightType);
                    weatherJson.put("dt", weatherForecast.high.replace("\u00b0C", "").replace("\u2103", ""));
                    weatherJson.put("nt", weatherForecast.low.replace("\u00b0C", "").replace("\u2103", ""));
                    weatherJson.put("fx", weatherForecast.nightWind);
                    weatherJson.put("fl", weatherForecast.nightWindLevel);
                    weatherJson.put("city", currentCityName);
                }
            }
        } catch (Exception e) {
            // An exception is logged, and whatever object was already assigned is returned. That
            // is null unless the failure came after construction.
            e.printStackTrace();
        }
        return weatherJson;
    }

    /**
     * Requests the shared event, builds and inserts a bean, and returns it with its new eventId.
     * It returns null when the response is empty, has another status, lacks content, has a refused
     * type or category, or the insert gives -1. Only a successful insert leads to a notice update
     * posted to the handler.
     */
    private EcalendarTableDataBean fetchEventBean(final Context context, final String shareKey, final Handler handler) {
        EcalendarTableDataBean ecalendarTableDataBean = null;
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("app_key", "APP_KEY_PLACEHOLDER");
        hashtable.put("share_key", shareKey);
        // The share key plus the common parameters added by NetworkManager form the request. The
        // request runs synchronously, so this method must stay off the main thread.
        NetworkManager.addCommonParams(context, hashtable);
        String response = NetworkManager.getInstance().request(ApiUrls.shareQueryURL, hashtable);
        int eventId = -1;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject responseJson = new JSONObject(response);
                // A response without status counts as 0. Only status 1000 builds a bean.
                int status = responseJson.has("status") ? responseJson.getInt("status") : 0;
                if (status == 1000) {
                    Calendar calendar = Calendar.getInstance();
                    int nowYear = calendar.get(Calendar.YEAR);
                    // Calendar months are zero-based, so this value is shifted to 1–12 to match
                    // the smonth and nmonth fields of the content.
                    int nowMonth = calendar.get(Calendar.MONTH) + 1;
                    int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = calendar.get(Calendar.MINUTE);
                    ecalendarTableDataBean = new EcalendarTableDataBean();
                    ecalendarTableDataBean.flag = 5;
                    JSONObject dataJson = responseJson.optJSONObject("data");
                    if (dataJson != null) {
                        // The content field is a JSON string nested inside data. If it is missing,
                        // getString throws JSONException, the catch below handles it, and the
                        // method returns null.
                        JSONObject contentJson = new JSONObject(dataJson.getString("content"));
                        ecalendarTableDataBean.title = contentJson.optString("title", "");
                        ecalendarTableDataBean.note = contentJson.optString("note", "");
                        ecalendarTableDataBean.ringFlag = contentJson.optInt("isRing", 0);
                        ecalendarTableDataBean.calendarType = contentJson.optInt("isNormal", 1);
                        // Any start or notify field missing from the content falls back to the
                        // current moment.
                        ecalendarTableDataBean.startYear = contentJson.optInt("syear", nowYear);
                        ecalendarTableDataBean.startMonth = contentJson.optInt("smonth", nowMonth);
                        ecalendarTableDataBean.startDay = contentJson.optInt("sdate", nowDay);
                        ecalendarTableDataBean.startHour = contentJson.optInt("shour", nowHour);
                        ecalendarTableDataBean.startMinute = contentJson.optInt("sminute", nowMinute);
                        ecalendarTableDataBean.notifyYear = contentJson.optInt("nyear", nowYear);
                        ecalendarTableDataBean.notifyMonth = contentJson.optInt("nmonth", nowMonth);
                        ecalendarTableDataBean.notifyDay = contentJson.optInt("ndate", nowDay);
                        ecalendarTableDataBean.notifyHour = contentJson.optInt("nhour", nowHour);
                        ecalendarTableDataBean.notifyMinute = contentJson.optInt("nminute", nowMinute);
                        ecalendarTableDataBean.advanceTime = contentJson.optInt("advance", 0);
                        ecalendarTableDataBean.cycle = contentJson.optInt("cycle", 0);
                        ecalendarTableDataBean.cycleWeek = contentJson.optInt("cycleWeek", 0);
                        ecalendarTableDataBean.data = contentJson.optString("data", "");
                        ecalendarTableDataBean.otherData = contentJson.optString("otherData", "");
                        // Example: smonth 3 becomes month index 2 in set. The time field therefore
                        // holds the start moment in local time, not the notify moment.
                        calendar.set(ecalendarTableDataBean.startYear, ecalendarTableDataBean.startMonth - 1, ecalendarTableDataBean.startDay, ecalendarTableDataBean.startHour, ecalendarTableDataBean.startMinute);
                        ecalendarTableDataBean.time = calendar.getTimeInMillis();
                        ecalendarTableDataBean.updateTime = System.currentTimeMillis();
                        int catId;
                        try {
                            // A non-numeric catid falls back to 0 instead of failing the share.
                            catId = Integer.valueOf(dataJson.optString("catid", "0"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            catId = 0;
                        }
                        String type = dataJson.has("type") ? dataJson.getString("type") : "";
                        // For NOTE, the note's data gets today's weather when it is available.
                        // Start and notify are moved to now, with ringing and advance cleared, so
                        // the note is filed at the moment it is received.
                        if (type.equals("NOTE")) {
                            ecalendarTableDataBean.lineType = 1;
                            JSONObject weatherJson = loadWeatherJson(context);
                            if (weatherJson != null) {
                                EcalendarTableNoteBook ecalendarTableNoteBook = new EcalendarTableNoteBook();
                                ecalendarTableNoteBook.fromJson4(ecalendarTableDataBean.data);
                                ecalendarTableNoteBook.weather = weatherJson.getString("w");
                                ecalendarTableNoteBook.tempHigh = weatherJson.getString("dt");
                                ecalendarTableNoteBook.tempLow = weatherJson.getString("nt");
                                ecalendarTableNoteBook.city = weatherJson.getString("city");
                                ecalendarTableDataBean.data = ecalendarTableNoteBook.toJson4();
                            }
                            ecalendarTableDataBean.ringFlag = 0;
                            ecalendarTableDataBean.startYear = nowYear;
                            ecalendarTableDataBean.startMonth = nowMonth;
                            ecalendarTableDataBean.startDay = nowDay;
                            ecalendarTableDataBean.startHour = nowHour;
                            ecalendarTableDataBean.startMinute = nowMinute;
                            ecalendarTableDataBean.notifyYear = nowYear;
                            ecalendarTableDataBean.notifyMonth = nowMonth;
                            ecalendarTableDataBean.notifyDay = nowDay;
                            ecalendarTableDataBean.notifyHour = nowHour;
                            ecalendarTableDataBean.notifyMinute = nowMinute;
                            ecalendarTableDataBean.advanceTime = 0L;
                            calendar.set(nowYear, nowMonth - 1, nowDay, nowHour, nowMinute);
                            ecalendarTableDataBean.time = calendar.getTimeInMillis();
                        } else if (type.equals("FESTIVAL")) {
                            ecalendarTableDataBean.lineType = 2;
                            ecalendarTableDataBean.subCatId = catId;
                        } else if (type.equals("EVENT")) {
                            ecalendarTableDataBean.lineType = 8;
                            ecalendarTableDataBean.subCatId = 8001;
                            // EVENT data is replaced by buildRecordJson's output, so the stored
                            // string is in record format with weather attached.
                            ecalendarTableDataBean.data = buildRecordJson(context, ecalendarTableDataBean.data);
                        } else if (type.equals("ALERT")) {
                            // Category 5001 keeps line type 5, and 5002, 5017 and 5019 return null
                            // before any insert. Every other ALERT is stored as line type 8,
                            // sub-category 8001, with its data reduced by buildPeopleJson.
                            if (catId != 5001) {
                                if (catId == 5002 || catId == 5017 || catId == 5019) {
                                    return null;
                                }
                                ecalendarTableDataBean.lineType = 8;
                                ecalendarTableDataBean.subCatId = 8001;
                                ecalendarTableDataBean.data = buildPeopleJson(context, ecalendarTableDataBean.data);
                            } else {
                                ecalendarTableDataBean.lineType = 5;
                                ecalendarTableDataBean.subCatId = 5001;
                            }
                        } else if (type.equals("TODO")) {
                            ecalendarTableDataBean.lineType = 4;
                            ecalendarTableDataBean.subCatId = catId;
                        } else if (type.equals("REC")) {
                            ecalendarTableDataBean.lineType = 8;
                            ecalendarTableDataBean.subCatId = catId;
                        } else {
                            // An unknown or missing type also returns null without inserting
                            // anything.
                            return null;
                        }
                        // The insert result is cast to int. -1 leaves eventId unchanged, so the method
                        // returns null.
                        eventId = (int) CalendarDatabase.getInstance(context).insertEvent(ecalendarTableDataBean);
                    }
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // Only a successful insert reaches this branch. The id is copied into the bean first, so
        // the posted runnable reads the stored id. The notice update is posted before
        // loadSharedEvent sends its 10001 message. Without a handler, no notice update is made.
        if (eventId != -1) {
            ecalendarTableDataBean.eventId = eventId;
            final EcalendarTableDataBean savedBean = ecalendarTableDataBean;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NoticeManager notifier = NoticeManager.getInstance(context);
                        notifier.updateNotice(savedBean.eventId, 5, savedBean.lineType, savedBean.subCatId);
                    }
                });
            }
            return ecalendarTableDataBean;
        }
        return null;
    }

    /**
     * The background task needs the handler only for reporting. With a null handler the event is
     * still fetched and stored, but nothing is reported and no notice update is made.
     */
    public void loadSharedEvent(final Context context, final String shareKey, final Handler handler) {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                // An empty or null key sends 10001 with arg1 -1 and no obj, and no request is
                // made.
                if (TextUtils.isEmpty(shareKey)) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 10001;
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                        return;
                    }
                    return;
                }
                if (handler != null) {
                    // 10000 is sent before the blocking request. The later 10001 carries the bean
                    // in obj, or null when nothing was stored, with arg1 left at its default.
                    handler.sendEmptyMessage(10000);
                }
                EcalendarTableDataBean bean = ShareEventLoader.this.fetchEventBean(context, shareKey, handler);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 10001;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
