/*
 * A date string grouping the seasonal posts listed under it.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import java.util.List;

public class HealthSeasonPostBean {

    public String date;

    public List<HealthPostBean> list;

}
