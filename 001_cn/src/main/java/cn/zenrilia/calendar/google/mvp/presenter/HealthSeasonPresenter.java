/*
 * Pages through seasonal health posts that arrive grouped by season, and flattens each page before
 * it reaches the view. requestHealthSeasonArticle sends the stored offset to a HealthRepository.
 * The SeasonListCallback made for that request stores the returned offset and hasMore flag, then
 * passes getHealthPostBean's flat list to the view. A reset request rewinds the offset and flag to
 * the start, and clear cancels the season article request.
 */
package cn.zenrilia.calendar.google.mvp.presenter;

import cn.zenrilia.calendar.google.bean.net.BaseListBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.bean.net.health.HealthSeasonPostBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.health.data.HealthRepository;
import cn.zenrilia.calendar.google.mvp.view.health.HealthSeasonView;

import java.util.ArrayList;
import java.util.List;

/*
 * Description：健康时令文章列表
 */

public class HealthSeasonPresenter implements Presenter {
    private final HealthSeasonView mView;
    private final HealthRepository mModel;
    /**
     * Starts true so the first request is sent. It turns false when a page reports no more or
     * comes back empty.
     */
    private boolean hasMore = true;
    /**
     * Offset returned with the last page, set back to 0 by a reset request.
     */
    private long mLastOffset;

    public HealthSeasonPresenter(HealthSeasonView view) {
        mView = view;
        mModel = new HealthRepository();
    }

    @Override
    public void clear() {
        mModel.cancelSeasonArticleRequest();
    }

    // Flattens the season groups: a date header item (viewType 2) followed by that season's posts
    private List<HealthPostBean> getHealthPostBean(List<HealthSeasonPostBean> list) {
        // For seasons A with posts [a, b] and B with a null list, the result is [headerA, a, b,
        // headerB]. A null inner list adds only its header.
        List<HealthPostBean> data = new ArrayList<>();
        for (HealthSeasonPostBean postBean : list) {
            HealthPostBean healthPostBean = new HealthPostBean();
            healthPostBean.viewType = 2;
            // The header item holds the season's date in create_time.
            healthPostBean.create_time = postBean.date;
            data.add(healthPostBean);
            if (postBean.list != null) {
                data.addAll(postBean.list);
            }
        }
        return data;
    }

    public void requestHealthSeasonArticle(boolean showLoading, boolean reset) {
        if (reset) {
            mLastOffset = 0;
            hasMore = true;
        }
        // With no more pages the repository is not called: the view shows the no-more state and
        // stops season load-more at once.
        if (hasMore) {
            mModel.loadSeasonArticlePage(mLastOffset, 0, new SeasonListCallback(showLoading, reset));
        } else {
            mView.showSeasonNoMore();
            mView.finishSeasonLoadMore();
        }
    }

    /**
     * Keeps the showLoading and reset flags of the request that made it, so the callbacks act on
     * that request's flags.
     */
    private class SeasonListCallback extends BaseCallbacks.NoOpListener {
        private final boolean reset;
        private final boolean showLoading;

        public SeasonListCallback(boolean showLoading, boolean reset) {
            this.reset = reset;
            this.showLoading = showLoading;
        }

        @Override
        public void onNext(Object data) {
            if (showLoading) {
                mView.showDefaultLoading();
            }
        }

        @Override
        public void onError(Object data) {
            if (data != null) {
                BaseListBean bean = (BaseListBean) data;
                // The offset and hasMore come from the bean, but a null or empty list forces
                // hasMore to false, which ends paging even when the bean said more.
                hasMore = bean.hasMore();
                mLastOffset = bean.last_offset;
                // bean.list is a raw list, and getHealthPostBean iterates its elements as
                // HealthSeasonPostBean, so any other element type fails with ClassCastException
                // inside that loop.
                List list = bean.list;
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                    mView.showSeasonNoMore();
                } else {
                    // A reset request goes to showMoreSeasonPosts, and a load-more request goes to
                    // showSeasonPosts. Both receive the flattened list.
                    if (reset) {
                        mView.showMoreSeasonPosts(getHealthPostBean(bean.list));
                    } else {
                        mView.showSeasonPosts(getHealthPostBean(bean.list));
                    }
                }
            }
        }

        @Override
        public void onCancel(Object data) {
            mView.showDefaultToast();
        }

        @Override
        public void onMessage(String msg, int code) {
            mView.showToast(msg);
        }

        @Override
        public void onReset() {
            // Ends season refresh for a reset request and load-more otherwise, and dismisses the
            // dialog only if this request showed loading.
            if (reset) {
                mView.finishSeasonRefresh();
            } else {
                mView.finishSeasonLoadMore();
            }
            if (showLoading) {
                mView.dismissLoadingDialog();
            }
            if (!hasMore) {
                mView.showSeasonNoMore();
            }
        }
    }
}
