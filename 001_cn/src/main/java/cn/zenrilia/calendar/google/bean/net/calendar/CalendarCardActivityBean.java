/*
 * Holds a calendar card's activity list, which starts as an empty list instead of null.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class CalendarCardActivityBean {
    public List<ValueHolder> activity_list = new ArrayList<>();
}
