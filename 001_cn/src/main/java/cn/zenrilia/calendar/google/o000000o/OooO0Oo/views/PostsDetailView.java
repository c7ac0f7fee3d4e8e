package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.bean.LifePost;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.module.life.model.entity.PostsDetailMultiBean;

import java.util.List;

/**
 * Post detail view: the post, its like state, and a list of items that can be replaced, appended,
 * or updated and removed by position.
 */
public interface PostsDetailView extends BaseView {
    void showLikeState(boolean isLike);

    void onLoadError();

    void showPostDetail(List<PostsDetailMultiBean> list);

    void appendPostDetail(List<PostsDetailMultiBean> list);

    void addComment(PostsDetailMultiBean bean);

    void updateItem(int position, PostsDetailMultiBean postsDetailMultiBean);

    void removeItem(int position);

    void addReply(PostsDetailMultiBean postsDetailMultiBean);

    void showPost(LifePost lifePost);

    void updatePost(LifePost lifePost);
}
