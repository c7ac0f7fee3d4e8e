/*
 * Lets a single video screen bind its item, show a floating ad, and handle locked coins: the cost
 * and balance, the unlock, or a recharge prompt.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface TodayVideoView2 extends BaseView {
    void bindTodayItem(TodayItemBean item);

    void updateLockedCoin(int coin, int balance);

    void showFloatAd(AdDexBean floatAd);

    void onVideoUnlocked();

    void showEmptyState();

    void showRechargeDialog();
}
