/*
 * Ranking payload: the ranked rows, the current user's own entry, a remark, the title, and the
 * texts shown when the list is empty.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import java.util.List;

/**
 * 防疫打卡排行,打卡排行榜数据
 */
public class PunchRankData {

    public List<PunchRankBean> rank_list;

    public PunchUserInfo user_info;

    public String rank_remark;

    public String empty_rank_message;//打卡排行榜为空文案

    public String empty_rank_sub_message;//打卡排行榜为空副标题

    public String rank_title;//打卡排行榜标题
}
