/*
 * Groups two VipPrivilegeBean entries, one as top_data and one as bottom_data.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class MergeVipPrivilegeBean {

    public VipPrivilegeBean top_data;

    public VipPrivilegeBean bottom_data;
}
