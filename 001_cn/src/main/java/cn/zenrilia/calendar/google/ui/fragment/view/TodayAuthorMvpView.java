package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface TodayAuthorMvpView extends BaseView {
    void showUser(TodayVideoUserBean item);

    void showAuthorAd(AdDexBean item);

    /**
     * Receives the target state rather than a toggle.
     */
    void setFollowed(boolean isFollowed);
}
