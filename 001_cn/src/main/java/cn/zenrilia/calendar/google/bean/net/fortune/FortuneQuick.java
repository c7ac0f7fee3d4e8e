/*
 * Plain data holder pairing a spot id with the text shown for it.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

/**
 * 占卜问道 -> 主页 -> 底部热门问答列表内容bean类
 */
public class FortuneQuick {
    public String spot_id;
    public String content;
}
