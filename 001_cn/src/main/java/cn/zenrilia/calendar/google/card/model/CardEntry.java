/*
 * Pairs a CalendarCardBean with an int position, both set by the constructor and left public and
 * mutable.
 */
package cn.zenrilia.calendar.google.card.model;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;

public class CardEntry {

    public int position;

    public CalendarCardBean bean;

    public CardEntry(int position, CalendarCardBean bean) {
        this.position = position;
        this.bean = bean;
    }
}
