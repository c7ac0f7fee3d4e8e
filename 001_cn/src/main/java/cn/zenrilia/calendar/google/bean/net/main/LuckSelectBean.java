/*
 * Holds one title string for a luck selection entry.
 */
package cn.zenrilia.calendar.google.bean.net.main;

public class LuckSelectBean {

    public String title;//内容
}
