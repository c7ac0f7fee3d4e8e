/*
 * Groups VipPrivilegeBean entries under a section code and title.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import java.util.List;

public class VipPrivilegeSectionBean {

    public String code;

    public String title;

    public List<VipPrivilegeBean> list;
}
