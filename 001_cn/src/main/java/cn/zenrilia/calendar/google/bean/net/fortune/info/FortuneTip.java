/*
 * One group of favourable or unfavourable things for a day: type, title and the list of item
 * texts.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import java.util.List;

/**
 * @说明 宜事、忌事
 */
public class FortuneTip {

    /**
     * 类型
     */
    public String type;

    /**
     * 标題
     */
    public String title;

    public String desc_show;

    /**
     * 所有宜事/忌事
     */
    public List<String> value;

}
