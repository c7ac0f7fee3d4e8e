/*
 * One comparison row: a title with the VIP and non-VIP text for it.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class VipCompareBean {

    public String title;

    public String vip_str;

    public String not_vip_str;
}
