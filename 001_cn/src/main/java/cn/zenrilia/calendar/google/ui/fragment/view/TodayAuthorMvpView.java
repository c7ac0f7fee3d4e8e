/*
 * Lets an author page be shown the author's profile and a floating ad, and be told of each change
 * to its follow state.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface TodayAuthorMvpView extends BaseView {
    void showAuthorInfo(TodayVideoUserBean userBean);

    void showFloatAd(AdDexBean floatAd);

    void onFollowStateChanged(boolean isFollow);
}
