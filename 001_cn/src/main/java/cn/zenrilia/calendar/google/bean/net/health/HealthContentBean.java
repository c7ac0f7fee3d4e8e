/*
 * Holds the lists a health home module may carry: users, goods, hot posts and seasonal posts. The
 * module_type in HealthMainBean selects the kind of module.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;

import java.util.List;

/**
 * @说明 module_type 详情
 */
public class HealthContentBean {

    public List<TodayUser> user_list;

    /**
     * item_name/item_id/item_alias/item_link/item_pic/item_price
     */
    public List<HealthGoodsBean> commodity_list;

    /**
     * 热门健康
     */
    public List<HealthPostBean> hot_list;

    /**
     * 时令养生
     */
    public List<HealthPostBean> season_list;

}
