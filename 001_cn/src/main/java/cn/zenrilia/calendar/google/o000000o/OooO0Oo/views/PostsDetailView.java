package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.module.life.model.entity.PostsDetailMultiBean;

import java.util.List;

/**
 * Post detail view: the post, its like state, and a list of items that can be added at the top,
 * appended, or updated and removed.
 */
public interface PostsDetailView extends BaseView {
    void finishRefresh();

    void addTopComments(List<PostsDetailMultiBean> items);

    void updateCommentItem(PostsDetailMultiBean item);

    void removeCommentItem(PostsDetailMultiBean item);

    void showPostInfo(LifePost detailsBean);

    void showPostDetail(LifePost detailsBean);

    void addMoreComments(List<PostsDetailMultiBean> items);

    void scrollToPosition(int position);

    void setLoadMoreEnabled(boolean enable);

    void addOrUpdateComment(int order, PostsDetailMultiBean commentBean);
}
