/*
 * Lets a video player screen receive a loaded list together with a start position, its error and
 * empty states, and changes to praise and play state for each item.
 */
package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TodayVideoPlayView extends BaseView {
    void onDataLoaded(List<TodayItemBean> todayList, int position);

    void showLoadError();

    void showEmpty();

    void updatePraiseState(int position, boolean isPraise);

    void onItemPlayStateChanged(int playIndex, boolean isPlaying);

    void onPraiseStateChanged(boolean isSuccess, boolean isPraise);
}
