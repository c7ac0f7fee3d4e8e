/*
 * Event payload holding an integer id, a long time value and a TodayStats object.
 */
package cn.zenrilia.calendar.google.event;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;

public class StatsRecord {
    public StatsRecord(int id, long time, TodayStats stats) {
        this.id = id;
        this.time = time;
        this.stats = stats;
    }

    public int id;
    public long time;
    public TodayStats stats;
}
