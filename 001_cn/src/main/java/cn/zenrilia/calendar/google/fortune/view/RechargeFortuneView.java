/*
 * Declares BaseView callbacks that receive recharge items as a list and, in a separate call, an
 * int size.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.RechargeFortuneItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface RechargeFortuneView extends BaseView {
    void showRechargeCount(int size);

    void showRechargeItems(List<RechargeFortuneItemBean> rechargeFortunes);
}
