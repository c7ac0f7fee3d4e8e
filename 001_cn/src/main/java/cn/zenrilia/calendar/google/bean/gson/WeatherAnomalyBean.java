/*
 * Serializable weather model holding summary text, icons, a link, weekly entries and defense
 * advice.
 */
package cn.zenrilia.calendar.google.bean.gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * desc   :   天气实体模型
 */
public class WeatherAnomalyBean implements Serializable {

    public String icon;
    public String short_desc;
    public String big_icon;
    public String desc;
    public String detail;
    public String anomaly_url;
    /**
     * Serializable only works if the list's elements are too, which is why both nested classes
     * implement Serializable.
     */
    public ArrayList<WeeklyAnomaly> weekly_anomaly;
    public ArrayList<Defense> defenses;

    /**
     * One weekly entry: a type, an integer value, an icon and a name.
     */
    public static class WeeklyAnomaly implements Serializable {
        public String type;
        public int value;
        public String icon;
        public String name;
    }

    /**
     * One piece of advice, holding both a list of suggestions and a single suggestion string.
     */
    public static class Defense implements Serializable {
        public String title;
        public List<String> suggests;
        public String suggest;
        public String icon;
    }
}
