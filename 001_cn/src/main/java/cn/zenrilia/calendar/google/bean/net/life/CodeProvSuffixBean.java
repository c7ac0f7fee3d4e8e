/*
 * Groups province entries under one heading string so they can be shown by group.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import java.util.List;

/**
 * 分组省份
 */
public class CodeProvSuffixBean {

    public String suffix;//组标题

    public List<CodeProvBean> list;//这个分组下的省份
}
