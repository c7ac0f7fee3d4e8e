/*
 * Seven-day weather summary made of a date range, an intro with the week's highest and lowest
 * temperatures, life indicator entries, and one WeeklyBean per day. All values come from the
 * server, and nothing here computes or checks them.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import java.util.List;

public class WeatherWeekBean
{

    /**
     * date_begin : 20190818
     * date_end : 20190824
     * indicators : [{"counter":1,"icon":"icon/dzl_w1.svg","key":"286","title":"穿衣指数"},{"counter":1,"icon":"icon/ls_w1.svg","key":"272","title":"晾晒指数"},{"counter":1,"icon":"icon/cl_w1.svg","key":"1126","title":"出行指数"}]
     * indicators_heading : 七天生活指数预报
     * intro : {"high":33,"high_date":"20190821","high_day_of_week":3,"low":22,"low_date":"20190823","low_day_of_week":5}
     * intro_heading : 七天天气最高最低温
     * weekly : [{"abnormal_labels":[],"date":"20190818","day_of_week":7,"high":31,"low":22,"weather_code":2,"weather_text":"多云"},{"abnormal_labels":[],"date":"20190819","day_of_week":1,"high":30,"low":22,"weather_code":2,"weather_text":"多云"},{"abnormal_labels":[],"date":"20190820","day_of_week":2,"high":30,"low":22,"weather_code":2,"weather_text":"多云"},{"abnormal_labels":[],"date":"20190821","day_of_week":3,"high":33,"low":23,"weather_code":1,"weather_text":"雷阵雨"},{"abnormal_labels":[],"date":"20190822","day_of_week":4,"high":28,"low":22,"weather_code":4,"weather_text":"大雨"},{"abnormal_labels":[],"date":"20190823","day_of_week":5,"high":28,"low":22,"weather_code":2,"weather_text":"多云"},{"abnormal_labels":[],"date":"20190824","day_of_week":6,"high":31,"low":22,"weather_code":2,"weather_text":"多云"}]
     */

    public    String                 date_begin;
    /**
     * date_begin and date_end are yyyyMMdd strings. In the sample the range spans seven days
     * inclusive, matching the seven weekly entries.
     */
    public    String                 date_end;
    public    String                 indicators_heading;
    /**
     * In the sample, intro.high equals the largest weekly high and intro.low equals the smallest
     * weekly low. These values are received, not derived from weekly.
     */
    public    IntroBean    intro;
    public    String                 intro_heading;
    /**
     * Each indicator carries a string key, numeric-looking in the sample, plus a counter, icon
     * path and title.
     */
    public    List<IndicatorsBean> indicators;
    public    List<WeeklyBean>      weekly;
    public static class IntroBean
    {
        /**
         * high : 33
         * high_date : 20190821
         * high_day_of_week : 3
         * low : 22
         * low_date : 20190823
         * low_day_of_week : 5
         */

        public    int    high;
        /**
         * high_date and low_date are yyyyMMdd strings. The day_of_week fields use the same 1 to 7
         * numbering as WeeklyBean.day_of_week.
         */
        public    String high_date;
        public    int    high_day_of_week;
        public    int    low;
        public    String low_date;
        public    int    low_day_of_week;
    }

    public static class IndicatorsBean
    {
        /**
         * counter : 1
         * icon : icon/dzl_w1.svg
         * key : 286
         * title : 穿衣指数
         */

        public    int    counter;
        /**
         * icon is a relative path such as icon/dzl_w1.svg, not a full URL.
         */
        public    String icon;
        public    String key;
        public    String title;
    }

    public static class WeeklyBean
    {
        /**
         * abnormal_labels : []
         * date : 20190818
         * day_of_week : 7
         * high : 31
         * low : 22
         * weather_code : 2
         * weather_text : 多云
         */

        public    String            date;
        /**
         * In the sample, day_of_week runs from 1 to 7, and the first day of the range has 7.
         */
        public    int               day_of_week;
        public    int               high;
        public    int               low;
        /**
         * These codes are a separate table from WeatherFeedbackBean.getWeatherCodeByType. The
         * sample pairs 雷阵雨 with weather_code 1, while that method returns 4 for the same label.
         */
        public    int               weather_code;
        public    String            weather_text;
        /**
         * abnormal_labels is an empty list on every sample day and holds plain strings.
         */
        public            List<String> abnormal_labels;
    }
}
