/*
 * View contract for a post module list, refresh state and error text. It does not extend BaseView,
 * so it has only these three methods.
 */
package cn.zenrilia.calendar.google.mvp.view.health;

import cn.zenrilia.calendar.google.bean.net.life.PostsModule;

import java.util.List;

public interface PostsView {
    void showPosts(List<PostsModule> posts);

    void setRefreshing(boolean refreshing);

    void showError(String msg);

}
