/*
 * Bubble list payload, together with the user's current coin total and two string fields.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.task;

import java.util.List;

/**
 * 气泡
 */
public class FortuneBubbleData {

    public String random;

    public String vip_promote_rate;

    /**
     * 用户当前金币
     */
    public FortuneCoinBean fortune_coin;

    public List<FortuneBubbleBean> bubbles;

}
