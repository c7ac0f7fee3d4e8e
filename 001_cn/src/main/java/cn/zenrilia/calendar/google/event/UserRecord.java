/*
 * Event payload pairing an integer id with a TodayUser.
 */
package cn.zenrilia.calendar.google.event;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;

public class UserRecord {
    public UserRecord(int id, TodayUser user) {
        this.id = id;
        this.user = user;
    }

    public int id;
    public TodayUser user;
}
