/*
 * View contract for a paged user list. showUsers and showMoreUsers deliver pages, finishRefresh
 * and finishLoadMore end the two indicators, and showNoMore marks the end.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/*
 * Description：大家都在看
 */

public interface TodayUserView extends BaseView {
    void showUsers(List<TodayUser> todayUser);

    void finishLoadMore();

    void showNoMore();

    void finishRefresh();

    void showMoreUsers(List<TodayUser> todayUser);
}
