package cn.zenrilia.calendar.google.tools.life.cycle;

import cn.zenrilia.calendar.google.bean.DateBean;
import cn.zenrilia.calendar.google.bean.LifeTimeMainBgBean;

import java.util.Comparator;

/**
 * Orders by ascending date timestamp. If either date is null the pair counts as equal, so such
 * items get no defined order.
 */
public class LifeTimeDateComparator implements Comparator<LifeTimeMainBgBean> {
    @Override
    public int compare(LifeTimeMainBgBean arg0, LifeTimeMainBgBean arg1) {
        DateBean date0 = arg0.date;
        if (date0 != null) {
            DateBean date1 = arg1.date;
            if (date1 != null) {
                if (date0.timestamp < date1.timestamp) {
                    return -1;
                } else if (date0.timestamp > date1.timestamp) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
