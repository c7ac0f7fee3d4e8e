/*
 * One row of the check-in ranking: streak length, avatar, nickname, check-in times and user key.
 */
package cn.zenrilia.calendar.google.bean.net.life;

public class PunchRankBean {

    public int continuous_days;//连续天数

    public String avatar;

    public String nickname;

    public String punch_time;

    public String punch_time_str;//打卡时间

    public String user_key;
}
