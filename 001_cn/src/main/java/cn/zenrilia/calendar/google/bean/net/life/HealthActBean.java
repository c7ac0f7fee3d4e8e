package cn.zenrilia.calendar.google.bean.net.life;

import app.support.StringUtils;

import java.util.List;

public class HealthActBean {

    /**
     * Allowed values of heading_type.
     */
    public static final String MORNING = "morning";//上午

    public static final String NOON = "noon";//中午

    public static final String AFTERNOON = "afternoon";//下午

    public static final String EVENING = "evening";//晚上


    public String heading;//页面头文字

    public String heading_type;//头部样式：morning | noon | afternoon | evening

    public String qr_code_url;//二维码链接地址

    public String total_days;//打卡天数

    public String continuous_days;//连续打卡天数

    public String punch_time_str;//今天打卡时间

    public List<String> life_images;//返回的打卡图片

    public List<String> life_tags;//标签

    public boolean has_city_rank;//是否显示同城打卡数组以及文案

    public CityRank city_rank;//同城打卡数据以及文案

    public String total_days_heading;//常量提示：累计天数

    public String continuous_days_heading;//常量提示：连续打卡

    public String punch_time_heading;//常量提示：打卡时间

    public String continuous_days_remark;//连续打卡说明

    public String punch_time_remark;//时间说明

    public String punch_type;


    /**
     * 判断是否有同城排名
     *
     * @return 是否有同城排名
     */
    public boolean hasCityRank() {
        // Requires the flag, a non-null rank and a non-blank city name. A true flag with an empty
        // city still hides the section.
        return has_city_rank && (city_rank != null && !StringUtils.isBlank(city_rank.city_name));
    }

    public static class CityRank {
        public String city_name;//城市名称

        public String rank_info;//排名内容

        public String prov_name;//省份名称
    }
}
