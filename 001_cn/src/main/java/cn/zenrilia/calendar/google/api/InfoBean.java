package cn.zenrilia.calendar.google.api;

import java.io.Serializable;

/**
 * 信息 Bean
 */
public class InfoBean implements Serializable {

    /**
     * 图标 URL
     */
    public String iconUrl;

    /**
     * 图片 URL
     */
    public String imageUrl;

    /**
     * 标题
     */
    public String title;

    /**
     * 副标题
     */
    public String subtitle;

    /**
     * 内容
     */
    public String content;

    /**
     * 附加信息
     */
    public String extra;

    /**
     * 星期
     */
    public String weekday;

    /**
     * 公历日期
     */
    public String date;

    /**
     * 农历日期
     */
    public String lunarDate;

    /**
     * Tag 信息
     */
    public String tag;

    /**
     * 概括信息
     */
    public String summary;

    /**
     * 备注信息
     */
    public String remark;

    /**
     * 点击后打开的链接
     */
    public String linkUrl;


}
