package cn.zenrilia.calendar.google.mvp.mine.view;

import cn.zenrilia.calendar.google.bean.net.PraiseListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * Praise (like) list of one post, driven by PraisePresenter.
 */
public interface PraiseListView extends BaseView {
    void showPraiseList(List<PraiseListBean.PraiseListData.ListBean> praiseList, boolean refresh, boolean hasNextPage);

    void showPraiseEmpty();

    void showPraiseError();
}
