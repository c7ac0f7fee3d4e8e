/*
 * View contract HealthHotListPresenter drives, with post lists, ends for refresh and load-more,
 * and a no-more state.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/*
 * Description：健康热门文章
 */

public interface HealthPostView2 extends BaseView {
    void showPosts(List<HealthPostBean> list);

    void finishLoadMore();

    void showNoMore();

    void finishRefresh();

    /**
     * HealthHotListPresenter calls this for reset requests and showPosts for load-more ones.
     */
    void showMorePosts(List<HealthPostBean> list);
}
