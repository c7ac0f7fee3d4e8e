package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.mine.MineUserBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * The mine tab, driven by MinePresenter.
 */
public interface MineView extends BaseView {
    void onFragmentHidden();

    void onFragmentShown();

    void showFloatAd(AdDexBean floatAd);

    void showVipStatus();

    void hideUnreadBadge();

    void showUgcList(List<EcalendarTableDataBean> lists);

    void showAlarmAt(int index);

    void showMinePageAdEmpty();

    void showUgcEmpty();

    void showUserInfo(MineUserBean data);
}
