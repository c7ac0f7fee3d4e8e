/*
 * Holds a user's check-in state and display texts, plus a list of carousel hints. getCarouseTitle
 * picks a random hint and records its index in currentPos. getHealthInfo reads that same index
 * back, so calling getCarouseTitle first makes both return the same entry. Until then currentPos
 * keeps the int default of 0, unless something else sets it.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;

import java.util.List;

/**
 * 防疫打卡
 */
public class HealthClockBean {

    public int punch_flag;//是否已打卡；0未打卡；1已打卡


    public String punch_type;

    public String punch_begin_time_str;//活动开始时间

    public String punch_end_time_str;//活动结束时间

    public String level_rank_name;//全国排名及打卡天数



    public String button_text;//按钮文案

    public String heading;//主标题

    public String subheading;//副标题



    public String life_remark;//文案

    public String life_img;//图片链接


    public List<HealthInfoBean> carousels;//活动提示

    public static class HealthInfoBean {

        public static final String COUNTRY = "daily";

        public static final String CITY = "city_rank_daily";

        public String rank_mode;//daily 表示全国排名，city_rank_daily同城排名

        public String rank_type;//排名类型

        public String desc;//提示内容
    }

    /**
     * 获取提示内容
     */
    public String getCarouseTitle() {
        // A null or empty list gives an empty string, never null, so the result can be shown
        // directly.
        if (carousels == null || carousels.isEmpty()) {
            return "";
        }

        // Stores the chosen index so that a later getHealthInfo call returns the entry whose desc
        // was just returned.
        currentPos = NumberFormatUtils.randomIndex(carousels.size());

        return carousels.get(currentPos).desc;
    }

    /**
     * 获取打卡提示内容
     */
    public HealthInfoBean getHealthInfo() {
        // Returns null in this case, whereas getCarouseTitle returns an empty string for the same
        // case.
        if (carousels == null || carousels.isEmpty()) {
            return null;
        }

        // Guards against a stale or outside-set index, for example currentPos 3 after the list
        // shrinks to 2 entries, by returning null instead of throwing.
        if (currentPos >= 0 && currentPos < carousels.size()) {
            return carousels.get(currentPos);
        }

        return null;
    }

    /**
     * Written by getCarouseTitle and read by getHealthInfo; it is public, so it can also be set
     * directly.
     */
    public int currentPos;//当前提示的位置

    /**
     * 是否已打卡
     *
     * @return 是否已打卡
     */
    public boolean hasTodayClock() {
        // Only 1 counts as checked in; 0 or any other value reads as not checked in.
        return punch_flag == 1;
    }

}
