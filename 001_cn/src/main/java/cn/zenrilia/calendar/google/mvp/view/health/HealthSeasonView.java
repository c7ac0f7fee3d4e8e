/*
 * View contract HealthSeasonPresenter drives with flattened season lists, where header items have
 * viewType 2, plus season refresh, load-more and no-more states.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/*
 * Description：健康时令文章
 */

public interface HealthSeasonView extends BaseView {
    void showSeasonPosts(List<HealthPostBean> list);

    void finishSeasonLoadMore();

    void showSeasonNoMore();

    void finishSeasonRefresh();

    void showMoreSeasonPosts(List<HealthPostBean> list);
}
