package cn.zenrilia.calendar.google.tools.notice;

import cn.zenrilia.calendar.google.bean.EcalendarNoticeLightBean;

import java.util.Comparator;

/**
 * Sort order: the anchorId notice first, unread before read, non-negative daysUntilNext before
 * negative, then by count, and equal counts by start hour and minute.
 */
public class NoticeComparator implements Comparator<EcalendarNoticeLightBean> {
    private int anchorId = 0;

    public NoticeComparator(int anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public int compare(EcalendarNoticeLightBean lhs, EcalendarNoticeLightBean rhs) {
        // The lhs check runs first, so the anchor always sorts ahead of every other notice.
        if(lhs.eventId==anchorId){
            return -1;
        }
        if(rhs.eventId==anchorId){
            return 1;
        }
        if(lhs.read || rhs.read){
            if(lhs.read && !rhs.read){
                return 1;
            }
            if(rhs.read && !lhs.read){
                return -1;
            }
        }
        if ((lhs.daysUntilNext<0 && rhs.daysUntilNext>=0) || (lhs.daysUntilNext>=0 && rhs.daysUntilNext<0)) {
            if(lhs.daysUntilNext<0) {
                return 1;
            }else {
                return -1;
            }
        }
        // Equal counts fall back to start time. For example, 9:05 comes before 9:30.
        if (lhs.daysUntilNext == rhs.daysUntilNext) {
            if (lhs.startHour2 > rhs.startHour2) {
                return 1;
            } else if (lhs.startHour2 < rhs.startHour2) {
                return -1;
            } else {
                if (lhs.startMinute2 > rhs.startMinute2) {
                    return 1;
                } else if (lhs.startMinute2 < rhs.startMinute2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        } else {
            if(lhs.daysUntilNext>=0 && rhs.daysUntilNext>=0){
                return lhs.daysUntilNext<rhs.daysUntilNext?-1:1;
            }else{
                // Both counts are negative here, because mixed signs returned above. The larger
                // value wins, so -1 sorts before -3.
                return lhs.daysUntilNext<rhs.daysUntilNext?1:-1;
            }
        }
    }
}
