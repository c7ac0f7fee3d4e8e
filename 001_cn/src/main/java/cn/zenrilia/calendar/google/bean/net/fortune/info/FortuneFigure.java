/*
 * One graphical score item for a day, pairing a score title with favourable and unfavourable
 * titles and tips.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 评分详情
 */
public class FortuneFigure {

    public String type;

    /**
     * 分数的标題
     */
    public String title;

    /**
     * 宜的标題
     */
    public String bestTitle;

    /**
     * 宜的内容
     */
    public String bestTip;

    /**
     * 忌的标題
     */
    public String worstTitle;

    /**
     * 忌的内容
     */
    public String worstTip;

}
