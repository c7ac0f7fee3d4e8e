/*
 * Declares BaseView callbacks for a VIP goods list, an empty state, and a pay result given as two
 * strings, result then message.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface VipGoodsView extends BaseView {
    void showVipGoods(List<VipGoodsBean> vipGoods);

    void showVipEmpty();

    void showPayResult(String result, String message);//结果
}
