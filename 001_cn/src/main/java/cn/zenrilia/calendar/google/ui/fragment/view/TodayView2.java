package cn.zenrilia.calendar.google.ui.fragment.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * The today list page that TodayPresenter3 drives: list pages, the refresh and load-more states,
 * page visibility, and the results of follow and praise actions.
 */
public interface TodayView2 extends BaseView {

    void setTodayList(List<TodayItemBean> list, boolean clearVideo);

    void appendTodayList(List<TodayItemBean> list);

    void autoRefresh();

    void showEmptyList();

    void showErrorList();

    void finishRefresh();

    void finishLoadMore();

    void showNoMoreData();

    void onPageVisible();

    void onPageHidden();

    void onFollowResult(boolean showToast, boolean success);

    void onPraiseResult(int position, boolean followChanged, boolean showPraise);
}
