package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

/**
 * The almanac home page: shows the top-left ad, handles the tab asked for by the intent when the
 * page is shown, and resets when it is hidden.
 */
public interface DetailView extends BaseView {
    void showAd(AdDexBean ad);

    void handleTabIntent(boolean fromResume);

    void resetView();
}
