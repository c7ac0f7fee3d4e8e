/*
 * Holds a single punch_remind text value.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class MineHealthBean {
    public String punch_remind;
}
