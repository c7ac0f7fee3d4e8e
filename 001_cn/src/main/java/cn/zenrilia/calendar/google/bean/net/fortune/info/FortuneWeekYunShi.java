/*
 * One titled text block describing the week's fortune.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

/**
 * @说明 每周运势描述
 */
public class FortuneWeekYunShi {

    public String title;

    public String content;

}
