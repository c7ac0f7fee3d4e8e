package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * Detail screen: shows an ad, a follow state and loading.
 */
public interface DetailView extends BaseView {
    void showAd(AdDexBean ad);

    void setFollowed(boolean isFollowed);

    void showLoading();
}
