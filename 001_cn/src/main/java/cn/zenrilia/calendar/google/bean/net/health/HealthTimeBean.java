/*
 * Health advice for one time period: name, range, body part, details, favourable and unfavourable
 * advice, an image and an integer time_type.
 */
package cn.zenrilia.calendar.google.bean.net.health;

public class HealthTimeBean {

    public String health_title;

    public String health_desc;

    /**
     * 图片
     */
    public String health_img;

    public String time_name;

    public String time_range;

    public String health_part;

    public String health_detail;

    public String health_yi;

    public String health_ji;

    public int time_type;


}
