/*
 * Pairs an action URL with a list of TodayItemBean items.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;

import java.util.List;

public class AlmanacVideoBean {

    public String action_url;

    public List<TodayItemBean> list;
}
