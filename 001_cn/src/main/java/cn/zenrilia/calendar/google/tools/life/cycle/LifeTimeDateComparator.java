package cn.zenrilia.calendar.google.tools.life.cycle;

import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;

import java.util.Comparator;

/**
 * Orders by ascending date timestamp. Items with a null date sort after all items with a date
 * and count as equal to each other.
 */
public class LifeTimeDateComparator implements Comparator<LifeTimeMainBgBean> {
    @Override
    public int compare(LifeTimeMainBgBean first, LifeTimeMainBgBean second) {
        DateBean date0 = first.date;
        DateBean date1 = second.date;
        if (date0 == null || date1 == null) {
            return date0 == null ? (date1 == null ? 0 : 1) : -1;
        }
        if (date0.timestamp < date1.timestamp) {
            return -1;
        } else if (date0.timestamp > date1.timestamp) {
            return 1;
        }
        return 0;
    }
}
