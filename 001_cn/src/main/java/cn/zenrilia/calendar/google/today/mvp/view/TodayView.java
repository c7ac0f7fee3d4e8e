package cn.zenrilia.calendar.google.today.mvp.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAdBean;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * The today feed page that TodayPresenter2 drives: the first page with its header and ads, further
 * pages, item refreshes and the list states.
 */
public interface TodayView extends BaseView {

    void showTodayContent(TodayContent header, TodayAdBean adBean, List<TodayContent> items, boolean showVideoList);

    void appendItems(List<TodayContent> todayContentBeans);

    void onItemChanged(int position, TodayContent parent, TodayItemBean child);

    void showEmptyView();

    void showEmptyRefresh();

    void showLoadError();

    void finishRefresh();

    void finishLoadMore();

    void onLoadMoreFinished();

    void onFragmentResumed();

    void onPauseAutoPlay();
}
