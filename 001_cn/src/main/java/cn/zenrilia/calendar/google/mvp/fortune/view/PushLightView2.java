package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.bean.net.main.PushLightListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface PushLightView2 extends BaseView {
    /**
     * Delivers list data together with an error message and a flag for load-more.
     */
    void showPushLight(PushLightListBean.DataDTO data, String errorMessage, boolean loadMore);
    void showEmpty();
    void showMessage(String title, String message);
    void setLoadingMore(boolean isLoadingMore);
    void setRefreshing(boolean isRefreshing);
    void showPushLightDetail(PushLightListBean.DataDTO data, boolean isFavorite);
}
