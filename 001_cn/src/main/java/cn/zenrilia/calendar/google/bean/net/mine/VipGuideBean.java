/*
 * Holds common and VIP content strings; VipInfoResult carries it as card_info.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class VipGuideBean {

    public String common_content;

    public String vip_content;
}
