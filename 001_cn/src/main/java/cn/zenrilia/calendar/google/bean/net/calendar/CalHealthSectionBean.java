/*
 * One section of a health article: a title and its description text.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

public class CalHealthSectionBean {
    public String title;
    public String desc;
}
