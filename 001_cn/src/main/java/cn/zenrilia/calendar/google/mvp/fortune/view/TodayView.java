package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * Shows today's items along with a next key, and the overall total.
 */
public interface TodayView extends BaseView {
    void showTodayItems(List<TodayItemBean> items, String nextKey);
    void showTodayTotal(long total);
}
