/*
 * Describes one card in the calendar feed and turns its JSON into a typed payload. parseData
 * copies the id, action and module fields, then switches on module_type. Some types parse the
 * card's own data string into a bean or an item list, while others ignore that string and load
 * their content through CardLoader. The sign and tools cards are filled only when the ViewUtils
 * fortune switch is on. The result sits in the untyped data field, so readers must cast it
 * according to module_type.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import app.core.log.Logger;

import app.support.JsonUtils;

import cn.zenrilia.calendar.google.card.loader.CardLoader;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import org.json.JSONObject;

public class CalendarCardBean {

    public int id;
    public String action_name;
    public String action_url;
    public String module_name;
    public String sub_module_name;
    /**
     * Holds a different concrete type for each module_type, and stays null for types parseData
     * does not fill.
     */
    public Object data;
    public String module_type;

    /**
     * Reset to false at the start of every parseData call.
     */
    public boolean hasBindData = false;

    public static final String EDIT = "local_edit"; // app加号（编辑）
    public static final String TOPIC = "topic"; // 自定义卡片
    public static final String SHOULD = "should"; // 宜忌（老黄历）
    public static final String QUESTION = "question"; // 单题卡片
    public static final String DATE_REMIND = "date_reminder"; //日期提醒（节气、孕期等，配置）
    public static final String FESTIVAL = "festival"; // 节日
    public static final String SIGN = "god_lot"; // 求签（每日一签）
    public static final String ACTIVITY_REMIND = "activity"; // 功效类工具（限时工具）
    public static final String SUN_MOON = "sun_moon"; // 日月
    public static final String WEATHER_TREND = "day5_weather_trend"; // 五日天气趋势
    public static final String ADVERT = "dt_ad"; // 广告
    public static final String HOROSCOPE = "horoscope"; // 星座
    public static final String LIMIT_LINE = "limit_line"; // 限行
    public static final String NEWS = "news"; // 热点
    public static final String SMALL_VIDEOS = "small_videos"; // 短视频卡片
    public static final String NOVEL = "novel"; // 小说卡片
    public static final String HISTORY = "today_history"; // 历史上的今天
    public static final String TOOLS = "dt_dex"; // 功能类工具

    /**
     * A null jsonObject throws at the first optInt. The catch logs that, and everything except
     * hasBindData is left unchanged. Any later exception also leaves the fields already assigned
     * in place.
     */
    public void parseData(JSONObject jsonObject) {
        try {
            // Read once per call. Only the SIGN and TOOLS cases depend on it.
            boolean showNine = ViewUtils.isFortuneOpen();
            hasBindData = false;
            id = jsonObject.optInt("id");
            action_name = jsonObject.optString("action_name");
            action_url = jsonObject.optString("action_url");
            module_name = jsonObject.optString("module_name");
            module_type = jsonObject.optString("module_type");
            sub_module_name = jsonObject.optString("sub_module_name");
            // Gives an empty string when "data" is missing. A nested object comes back as its JSON
            // text, which the parsers below accept.
            String tmp = jsonObject.optString("data");
            // module_type cannot be null here because optString returns "" for a missing key.
            // EDIT, SMALL_VIDEOS, NOVEL and unknown types match no case and keep whatever data
            // held before. For example, reparsing a bean that held a festival card with a novel
            // card's JSON keeps the festival payload.
            switch (module_type) {
                // ACTIVITY_REMIND and TOOLS parse tmp through CardLoader. The other CardLoader
                // cases ignore tmp and load content of their own.
                case ACTIVITY_REMIND:
                    data = CardLoader.parseActivities(tmp);
                    break;
                case DATE_REMIND:
                    data = CardLoader.loadNotices();
                    break;
                case SIGN:
                    // With the switch off, data is not touched, so a fresh bean keeps null.
                    if (showNine) {
                        data = CardLoader.loadDailyRecord();
                    }
                    break;
                case FESTIVAL:
                    data = CardLoader.loadHolidayCards();
                    break;
                case SHOULD:
                    data = CardLoader.loadAlmanacCard();
                    break;
                case TOOLS:
                    if (showNine) {
                        data = CardLoader.parseToolsItems(tmp);
                    }
                    break;
                case SUN_MOON:
                    data = CardLoader.loadWeatherCard();
                    break;
                case WEATHER_TREND:
                    data = CardLoader.loadWeatherTrend();
                    break;
                // From here on, each case maps the card's own data string onto a bean class.
                case TOPIC:
                    data = JsonUtils.fromJson2(tmp, CalendarCardTopicBean.class);
                    break;
                case QUESTION:
                    data = JsonUtils.fromJson2(tmp, CalendarCardQuestionBean.class);
                    break;
                case ADVERT:
                    // The result is a CalendarCardAdBean wrapper, whose ad field holds the
                    // CardAdBean.
                    data = JsonUtils.fromJson2(tmp, CalendarCardAdBean.class);
                    break;
                case HISTORY:
                    data = JsonUtils.fromJson2(tmp, CalendarCardHistoryBean.class);
                    break;
                case LIMIT_LINE:
                    data = JsonUtils.fromJson2(tmp, CalendarCardLimitBean.class);
                    break;
                case HOROSCOPE:
                    data = JsonUtils.fromJson2(tmp, CalendarCardStarBean.class);
                    break;
                case NEWS:
                    data = JsonUtils.fromJson2(tmp, CalendarCardNewsBean.class);
                    break;
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }
}
