/*
 * Holds one HoroscopeInfoBean, which is either built from a JSON object by optData through
 * JsonUtils.fromJson2 or set directly. HoroscopeInfoBean is a plain holder of text fields plus an
 * int index_total and an int scopePosition that starts at -1. Nothing here parses or checks field
 * values; they are stored and returned as given.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import app.support.JsonUtils;

public class CalendarCardStarBean
{

    private HoroscopeInfoBean horoscope_info;

    public HoroscopeInfoBean getHoroscope_info()
    {
        return horoscope_info;
    }

    /**
     * Replaces horoscope_info with whatever fromJson2 returns for the whole json text. There is no
     * catch here, so anything fromJson2 throws reaches the caller. A null result clears the
     * earlier value, unlike CalendarCardNewsBean.optData, which keeps its earlier list when the
     * text is not an array.
     */
    public void optData(String json)
    {
        // The cast throws ClassCastException if fromJson2 returns an object of another type; null
        // passes the cast.
        this.horoscope_info = (HoroscopeInfoBean) JsonUtils.fromJson2(json, HoroscopeInfoBean.class);
    }

    public void setHoroscope_info(HoroscopeInfoBean horoscope_info)
    {
        this.horoscope_info = horoscope_info;
    }

    public static class HoroscopeInfoBean
    {
        private String star_sign;
        private String star_sign_name;
        private String date;
        private int index_total;
        private String index_desc;
        private String best;
        private String best_desc;
        private String luck_num;
        private String luck_color;
        private String match_star_sign;
        private String match_star_sign_name;

        /**
         * Starts at -1 rather than Java's default 0, so a bean whose position was never set can be
         * told apart from one set to position 0.
         */
        private int scopePosition = -1;

        public int getScopePosition()
        {
            return scopePosition;
        }

        public void setScopePosition(int scopePosition)
        {
            this.scopePosition = scopePosition;
        }

        public String getStar_sign()
        {
            return star_sign;
        }

        public String getStar_sign_name()
        {
            return star_sign_name;
        }

        public String getDate()
        {
            return date;
        }

        public int getIndex_total()
        {
            return index_total;
        }

        public String getIndex_desc()
        {
            return index_desc;
        }

        public String getBest()
        {
            return best;
        }

        public String getBest_desc()
        {
            return best_desc;
        }

        public String getLuck_num()
        {
            return luck_num;
        }

        public String getLuck_color()
        {
            return luck_color;
        }

        public String getMatch_star_sign()
        {
            return match_star_sign;
        }

        public String getMatch_star_sign_name()
        {
            return match_star_sign_name;
        }

        public void setStar_sign(String star_sign)
        {
            this.star_sign = star_sign;
        }

        public void setStar_sign_name(String star_sign_name)
        {
            this.star_sign_name = star_sign_name;
        }

        public void setDate(String date)
        {
            this.date = date;
        }

        public void setIndex_total(int index_total)
        {
            this.index_total = index_total;
        }

        public void setIndex_desc(String index_desc)
        {
            this.index_desc = index_desc;
        }

        public void setBest(String best)
        {
            this.best = best;
        }

        public void setBest_desc(String best_desc)
        {
            this.best_desc = best_desc;
        }

        public void setLuck_num(String luck_num)
        {
            this.luck_num = luck_num;
        }

        public void setLuck_color(String luck_color)
        {
            this.luck_color = luck_color;
        }

        public void setMatch_star_sign(String match_star_sign)
        {
            this.match_star_sign = match_star_sign;
        }

        public void setMatch_star_sign_name(String match_star_sign_name)
        {
            this.match_star_sign_name = match_star_sign_name;
        }
    }
}
