package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface TodayVideoView2 extends BaseView {
    void showItem(TodayItemBean item);

    /**
     * Both are plain ints with no unit in the type, so caller and implementer must agree on one.
     */
    void updateProgress(int progress, int duration);

    void showAd(AdDexBean item);

    void playNext();

    void showRetry();

    void hideLoading();
}
