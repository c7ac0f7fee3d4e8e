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
     * Builds the record JSON for a shared event from its "data" string, merged with today's cached
     * weather. Any exception ends parsing early, and the fields filled so far are still returned.
     */
    private String buildRecordJson(Context context, String dataJson) {
        EcalendarTableDataRecordBean ecalendarTableDataRecordBean = new EcalendarTableDataRecordBean();
        ecalendarTableDataRecordBean.recordData = new DataRecordBean();
        try {
            JSONObject loadWeatherJson = loadWeatherJson(context);
            if (loadWeatherJson != null) {
                // getString throws when a key is absent. The outer catch would then skip parsing
                // of dataJson entirely, because weather is read first.
                ecalendarTableDataRecordBean.recordData.weather = loadWeatherJson.getString("w");
                ecalendarTableDataRecordBean.recordData.temph = loadWeatherJson.getString("dt");
                ecalendarTableDataRecordBean.recordData.templ = loadWeatherJson.getString("nt");
                ecalendarTableDataRecordBean.recordData.city = loadWeatherJson.getString("city");
            }
            JSONObject jSONObject = new JSONObject(dataJson);
            JSONArray optJSONArray = jSONObject.optJSONArray("medias");
            // An absent "medias" array counts as empty, so no items are added.
            int length = optJSONArray != null ? optJSONArray.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                MediaItem mediaItem = new MediaItem();
                mediaItem.action = jSONObject2.optString("action", "");
                // Entries whose action is "D" are left out of the record altogether.
                if (!TextUtils.equals(mediaItem.action, "D")) {
                    mediaItem.path = jSONObject2.optString("path", "");
                    mediaItem.text = jSONObject2.optString("text", "");
                    mediaItem.size = jSONObject2.optString("size", "");
                    mediaItem.media_id = jSONObject2.optString("media_id", "");
                    // A missing type defaults to 1 and a missing length to 0.
                    mediaItem.type = jSONObject2.optInt("type", 1);
                    mediaItem.name = jSONObject2.optString("name", "");
                    mediaItem.length = jSONObject2.optInt("length", 0);
                    ecalendarTableDataRecordBean.recordData.medias.add(mediaItem);
                }
            }
            JSONArray optJSONArray2 = jSONObject.optJSONArray("peoples");
            int length2 = optJSONArray2 != null ? optJSONArray2.length() : 0;
            for (int i = 0; i < length2; i++) {
                JSONObject jSONObject3 = optJSONArray2.getJSONObject(i);
                PeopleItem peopleItem = new PeopleItem();
                peopleItem.name = jSONObject3.optString("name", "");
                peopleItem.icon = jSONObject3.optString("icon", "");
                peopleItem.email = jSONObject3.optString("email", "");
                peopleItem.phone = jSONObject3.optString("phone", "");
                try {
                    // optLong falls back to 0 when the value cannot be read as a number.
                    peopleItem.uid = jSONObject3.optLong("uid", 0L);
                } catch (Exception unused) {
                }
                ecalendarTableDataRecordBean.recordData.peoples.add(peopleItem);
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("place");
            if (optJSONObject != null) {
                ecalendarTableDataRecordBean.recordData.place.x = optJSONObject.optString("x", "");
                ecalendarTableDataRecordBean.recordData.place.y = optJSONObject.optString("y", "");
                ecalendarTableDataRecordBean.recordData.place.name = optJSONObject.optString("name", "");
                ecalendarTableDataRecordBean.recordData.place.address = optJSONObject.optString("address", "");
                ecalendarTableDataRecordBean.recordData.place.mapPicPath = optJSONObject.optString("mapPicPath", "");
            }
            JSONObject optJSONObject2 = jSONObject.optJSONObject("nDate");
            if (optJSONObject2 != null) {
                int year = optJSONObject2.optInt("year", 0);
                int month = optJSONObject2.optInt("month", 0);
                int date = optJSONObject2.optInt("date", 0);
                int hour = optJSONObject2.optInt("hour", 0);
                int minute = optJSONObject2.optInt("minute", 0);
                // The end date is set only when year, month and date are all nonzero. Hour and
                // minute may be 0. The JSON month is 1-based, so month 3 is passed to Calendar as
                // 2.
                if (!(date == 0 || month == 0 || year == 0)) {
                    // set() does not clear seconds or milliseconds, so end_date keeps those from
                    // the current time.
                    Calendar instance = Calendar.getInstance();
                    instance.set(year, month - 1, date, hour, minute);
                    ecalendarTableDataRecordBean.recordData.end_date = instance.getTimeInMillis();
                }
            }
            ecalendarTableDataRecordBean.recordData.is_allday = jSONObject.optBoolean("isAllDayTask", false) ? 1 : 0;
            JSONObject optJSONObject3 = jSONObject.optJSONObject("refer");
            if (optJSONObject3 != null) {
                ecalendarTableDataRecordBean.recordData.refer = new ReferItem();
                ecalendarTableDataRecordBean.recordData.refer.ref_type = optJSONObject3.optString("ref_type", "");
                ecalendarTableDataRecordBean.recordData.refer.ref_user_id = optJSONObject3.optString("ref_user_id", "");
                ecalendarTableDataRecordBean.recordData.refer.ref_data_id = optJSONObject3.optString("ref_data_id", "");
            }
            JSONArray optJSONArray3 = jSONObject.optJSONArray("advances");
            int length3 = optJSONArray3 != null ? optJSONArray3.length() : 0;
            // With no or empty "advances", the record's existing advances value is left untouched.
            if (length3 > 0) {
                ecalendarTableDataRecordBean.recordData.advances = new long[length3];
                for (int i = 0; i < length3; i++) {
                    // getLong throws on a non-numeric element. The outer catch then stops here,
                    // keeping any earlier advances already written.
                    ecalendarTableDataRecordBean.recordData.advances[i] = optJSONArray3.getLong(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecalendarTableDataRecordBean.getRecordData();
    }

    /**
     * Reduced form of buildRecordJson: only weather, peoples and place are copied. Errors are
     * handled the same way, so a partial record may be returned.
     */
    private String buildPeopleJson(Context context, String dataJson) {
        EcalendarTableDataRecordBean ecalendarTableDataRecordBean = new EcalendarTableDataRecordBean();
        ecalendarTableDataRecordBean.recordData = new DataRecordBean();
        try {
            JSONObject loadWeatherJson = loadWeatherJson(context);
            if (loadWeatherJson != null) {
                ecalendarTableDataRecordBean.recordData.weather = loadWeatherJson.getString("w");
                ecalendarTableDataRecordBean.recordData.temph = loadWeatherJson.getString("dt");
                ecalendarTableDataRecordBean.recordData.templ = loadWeatherJson.getString("nt");
                ecalendarTableDataRecordBean.recordData.city = loadWeatherJson.getString("city");
            }
            JSONObject jSONObject = new JSONObject(dataJson);
            JSONArray optJSONArray = jSONObject.optJSONArray("peoples");
            int length = optJSONArray != null ? optJSONArray.length() : 0;
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
                PeopleItem peopleItem = new PeopleItem();
                peopleItem.name = jSONObject2.optString("name", "");
                peopleItem.icon = jSONObject2.optString("icon", "");
                peopleItem.email = jSONObject2.optString("email", "");
                peopleItem.phone = jSONObject2.optString("phone", "");
                try {
                    peopleItem.uid = jSONObject2.optLong("uid", 0L);
                } catch (Exception unused) {
                }
                ecalendarTableDataRecordBean.recordData.peoples.add(peopleItem);
            }
            JSONObject optJSONObject = jSONObject.optJSONObject("place");
            if (optJSONObject != null) {
                ecalendarTableDataRecordBean.recordData.place.x = optJSONObject.optString("x", "");
                ecalendarTableDataRecordBean.recordData.place.y = optJSONObject.optString("y", "");
                ecalendarTableDataRecordBean.recordData.place.name = optJSONObject.optString("name", "");
                ecalendarTableDataRecordBean.recordData.place.address = optJSONObject.optString("address", "");
                ecalendarTableDataRecordBean.recordData.place.mapPicPath = optJSONObject.optString("mapPicPath", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecalendarTableDataRecordBean.getRecordData();
    }

    /**
     * Returns null when there is no cached weather for the current city code or no forecast for
     * today. Otherwise the keys are w, dt, nt, fx, fl and city, plus nowt in daytime only.
     */
    private JSONObject loadWeatherJson(Context context) {
        JSONObject jSONObject = null;
        try {
            SettingsStore instance = SettingsStore.getInstance(context);
            String currentCityCode = instance.getCurrentCityCode();
            String currentCityName = instance.getCurrentCityName();
            WeatherData2 cachedWeather = WeatherRepository.getCachedWeather(context, currentCityCode);
            if (cachedWeather == null) {
                return null;
            }
            Calendar instance2 = Calendar.getInstance();
            // On the 5th the prefix is "5日", which a "15日" entry does not start with.
            int day = instance2.get(Calendar.DAY_OF_MONTH);
            instance2.get(Calendar.HOUR_OF_DAY);
            String dayPrefix = day + "\u65e5";
            int i;
            // find today's forecast entry
            for (i = 0; i < cachedWeather.weathers.size() && !cachedWeather.weathers.get(i).date.startsWith(dayPrefix); i++) {
            }
            // i equals size when no entry matched, and then null is returned.
            if (i < cachedWeather.weathers.size()) {
                WeatherForecast weatherForecast = cachedWeather.weathers.get(i);
                if (ViewUtils.isDaytime(weatherForecast)) {
                    jSONObject = new JSONObject();
                    jSONObject.put("w", weatherForecast.dayType);
                    // Both the two-character "°C" and the single "℃" form are stripped, so "28℃"
                    // becomes "28".
                    jSONObject.put("dt", weatherForecast.high.replace("\u00b0C", "").replace("\u2103", ""));
                    jSONObject.put("nt", weatherForecast.low.replace("\u00b0C", "").replace("\u2103", ""));
                    jSONObject.put("fx", weatherForecast.dayWind);
                    jSONObject.put("fl", weatherForecast.dayWindLevel);
                    jSONObject.put("nowt", cachedWeather.temperature);
                    jSONObject.put("city", currentCityName);
                } else {
                    jSONObject = new JSONObject();
                    jSONObject.put("w", weatherForecast.nightType);
                    jSONObject.put("dt", weatherForecast.high.replace("\u00b0C", "").replace("\u2103", ""));
                    jSONObject.put("nt", weatherForecast.low.replace("\u00b0C", "").replace("\u2103", ""));
                    jSONObject.put("fx", weatherForecast.nightWind);
                    jSONObject.put("fl", weatherForecast.nightWindLevel);
                    jSONObject.put("city", currentCityName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject;
    }

    /**
     * Fetches the shared item by share_key and stores it locally. Returns null on an empty
     * response, a status other than 1000, missing "data", an unsupported type, a rejected ALERT
     * catid, or a failed insert.
     */
    private EcalendarTableDataBean fetchEventBean(final Context context, final String shareKey, final Handler handler) {
        EcalendarTableDataBean ecalendarTableDataBean = null;
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("app_key", "APP_KEY_PLACEHOLDER");
        hashtable.put("share_key", shareKey);
        NetworkManager.addCommonParams(context, hashtable);
        String response = NetworkManager.getInstance().request(ApiUrls.shareQueryURL, hashtable);
        int eventId = -1;
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jSONObject = new JSONObject(response);
                // A response without "status" is treated as 0, i.e. failure.
                int status = jSONObject.has("status") ? jSONObject.getInt("status") : 0;
                if (status == 1000) {
                    Calendar instance = Calendar.getInstance();
                    // Current time used as the default for every missing start and end field.
                    // Calendar MONTH is 0-based, hence +1.
                    int nowYear = instance.get(Calendar.YEAR);
                    int nowMonth = instance.get(Calendar.MONTH) + 1;
                    int nowDay = instance.get(Calendar.DAY_OF_MONTH);
                    int nowHour = instance.get(Calendar.HOUR_OF_DAY);
                    int nowMinute = instance.get(Calendar.MINUTE);
                    ecalendarTableDataBean = new EcalendarTableDataBean();
                    ecalendarTableDataBean.flag = 5;
                    JSONObject optJSONObject = jSONObject.optJSONObject("data");
                    if (optJSONObject != null) {
                        // "content" is itself a JSON string nested inside "data". If it is missing
                        // or malformed, the JSONException is caught and null is returned.
                        JSONObject jSONObject2 = new JSONObject(optJSONObject.getString("content"));
                        ecalendarTableDataBean.title = jSONObject2.optString("title", "");
                        ecalendarTableDataBean.note = jSONObject2.optString("note", "");
                        ecalendarTableDataBean.ringFlag = jSONObject2.optInt("isRing", 0);
                        ecalendarTableDataBean.calendarType = jSONObject2.optInt("isNormal", 1);
                        ecalendarTableDataBean.startYear = jSONObject2.optInt("syear", nowYear);
                        ecalendarTableDataBean.startMonth = jSONObject2.optInt("smonth", nowMonth);
                        ecalendarTableDataBean.startDay = jSONObject2.optInt("sdate", nowDay);
                        ecalendarTableDataBean.startHour = jSONObject2.optInt("shour", nowHour);
                        ecalendarTableDataBean.startMinute = jSONObject2.optInt("sminute", nowMinute);
                        ecalendarTableDataBean.notifyYear = jSONObject2.optInt("nyear", nowYear);
                        ecalendarTableDataBean.notifyMonth = jSONObject2.optInt("nmonth", nowMonth);
                        ecalendarTableDataBean.notifyDay = jSONObject2.optInt("ndate", nowDay);
                        ecalendarTableDataBean.notifyHour = jSONObject2.optInt("nhour", nowHour);
                        ecalendarTableDataBean.notifyMinute = jSONObject2.optInt("nminute", nowMinute);
                        ecalendarTableDataBean.advanceTime = jSONObject2.optInt("advance", 0);
                        ecalendarTableDataBean.cycle = jSONObject2.optInt("cycle", 0);
                        ecalendarTableDataBean.cycleWeek = jSONObject2.optInt("cycleWeek", 0);
                        ecalendarTableDataBean.data = jSONObject2.optString("data", "");
                        ecalendarTableDataBean.otherData = jSONObject2.optString("otherData", "");
                        // The month goes back to 0-based for Calendar. time comes from the start
                        // fields.
                        instance.set(ecalendarTableDataBean.startYear, ecalendarTableDataBean.startMonth - 1, ecalendarTableDataBean.startDay, ecalendarTableDataBean.startHour, ecalendarTableDataBean.startMinute);
                        ecalendarTableDataBean.time = instance.getTimeInMillis();
                        ecalendarTableDataBean.updateTime = System.currentTimeMillis();
                        int catId;
                        try {
                            // catid arrives as a string. A non-numeric value becomes 0.
                            catId = Integer.valueOf(optJSONObject.optString("catid", "0"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            catId = 0;
                        }
                        String type = optJSONObject.has("type") ? optJSONObject.getString("type") : "";
                        // Shared notes are re-dated to now with ringing and advance cleared,
                        // overriding the content's values. Cached weather is merged into the note
                        // data only when available.
                        if (type.equals("NOTE")) {
                            ecalendarTableDataBean.lineType = 1;
                            JSONObject loadWeatherJson = loadWeatherJson(context);
                            if (loadWeatherJson != null) {
                                EcalendarTableNoteBook ecalendarTableNoteBook = new EcalendarTableNoteBook();
                                ecalendarTableNoteBook.fromJson4(ecalendarTableDataBean.data);
                                ecalendarTableNoteBook.weather = loadWeatherJson.getString("w");
                                ecalendarTableNoteBook.tempHigh = loadWeatherJson.getString("dt");
                                ecalendarTableNoteBook.tempLow = loadWeatherJson.getString("nt");
                                ecalendarTableNoteBook.city = loadWeatherJson.getString("city");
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
                            instance.set(nowYear, nowMonth - 1, nowDay, nowHour, nowMinute);
                            ecalendarTableDataBean.time = instance.getTimeInMillis();
                        } else if (type.equals("FESTIVAL")) {
                            ecalendarTableDataBean.lineType = 2;
                            ecalendarTableDataBean.subCatId = catId;
                        } else if (type.equals("EVENT")) {
                            ecalendarTableDataBean.lineType = 8;
                            ecalendarTableDataBean.subCatId = 8001;
                            ecalendarTableDataBean.data = buildRecordJson(context, ecalendarTableDataBean.data);
                        } else if (type.equals("ALERT")) {
                            // ALERT catid 5001 stays lineType 5. Catids 5002, 5017 and 5019 are
                            // rejected without inserting. Any other catid becomes an 8/8001 record
                            // carrying only people and place.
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
                            // Unknown types are dropped before anything is written to the
                            // database.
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
        if (eventId != -1) {
            ecalendarTableDataBean.eventId = eventId;
            final EcalendarTableDataBean savedBean = ecalendarTableDataBean;
            if (handler != null) {
                // Posted before loadSharedEvent sends 10001 to the same handler, so the change
                // notice is queued ahead of it. Without a handler no notice is sent, but the bean
                // is still returned.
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
     * Runs on a background thread. The handler gets 10000 at start and 10001 at the end with obj
     * set to the saved bean, or null on failure. An empty key sends only 10001 with arg1 -1.
     */
    public void loadSharedEvent(final Context context, final String shareKey, final Handler handler) {
        ApplicationManager.getInstance().executeBackground(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(shareKey)) {
                    if (handler != null) {
                        Message obtainMessage = handler.obtainMessage();
                        obtainMessage.what = 10001;
                        obtainMessage.arg1 = -1;
                        handler.sendMessage(obtainMessage);
                        return;
                    }
                    return;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(10000);
                }
                EcalendarTableDataBean bean = ShareEventLoader.this.fetchEventBean(context, shareKey, handler);
                if (handler != null) {
                    Message obtainMessage2 = handler.obtainMessage();
                    obtainMessage2.what = 10001;
                    obtainMessage2.obj = bean;
                    handler.sendMessage(obtainMessage2);
                }
            }
        });
    }
}
