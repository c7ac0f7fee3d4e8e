/*
 * Minute-level rain reply with an is_rain flag, full and short descriptions, a tip, and MinuteBean
 * samples. Each sample pairs its precipitation and time with a WeatherRainView.CurveSegment and an
 * android Point slot.
 */
package cn.zenrilia.calendar.google.bean.net.weather;

import android.graphics.Point;

import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherRainView;

import java.util.List;

public class WeatherMinuteBean
{

    public int                is_rain;
    public String             desc;
    public String             short_desc;
    public TipsBean tip;
    public List<MinuteBean>   datas;

    /**
     * True only for is_rain exactly 1; any other value means no rain.
     */
    public boolean hasRain()
    {
        return (is_rain == 1);
    }

    public static class TipsBean
    {
        public String content;
        public String title;
    }

    public static class MinuteBean
    {

        /**
         * precipitation : 0
         * time : 1566376800
         */

        public double                           precipitation;
        /**
         * The sample value in the comment has ten digits, so time is in seconds, not milliseconds.
         */
        public long                             time;
        public WeatherRainView.CurveSegment controlPoint;
        public Point              point;
    }
}
