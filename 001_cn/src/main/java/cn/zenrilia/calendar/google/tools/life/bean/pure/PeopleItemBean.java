/*
 * Plain data holder for one user entry; stats is non-null from creation, sex starts at -1, and
 * choose starts true.
 */
package cn.zenrilia.calendar.google.tools.life.bean.pure;

public class PeopleItemBean {

    public String uid;
    public String userKey;
    public String nick;
    public String avatar;
    public int status = 0;
    public int sex = -1;
    public AttentionStatsBean stats = new AttentionStatsBean();
    public boolean isSelf = false;
    public long time = 0;
    public String timeString = "";
    public int expertStatus = 0;
    public int vipStatus = 0;
    public boolean choose = true;
}
