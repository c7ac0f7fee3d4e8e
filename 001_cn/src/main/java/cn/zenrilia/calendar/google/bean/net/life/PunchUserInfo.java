/*
 * The current user's own ranking entry: rank, check-in time, avatar, nickname and streak length.
 */
package cn.zenrilia.calendar.google.bean.net.life;

/**
 * 防疫打卡排行,当前我的打卡
 */
public class PunchUserInfo {

    public int ranking;//排名

    public String punch_time_str;//打卡时间

    public String avatar;

    public String nickname;

    public int continuous_days;//连续天数
}
