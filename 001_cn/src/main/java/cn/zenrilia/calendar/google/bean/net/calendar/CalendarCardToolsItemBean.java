/*
 * Holds a public list of AdDexBean items plus one AdDexBean banner.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.AdDexBean;

import java.util.List;

public class CalendarCardToolsItemBean
{
    public List<AdDexBean> items;
    public AdDexBean banner;
}
