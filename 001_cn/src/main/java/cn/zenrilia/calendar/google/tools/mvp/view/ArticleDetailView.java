/*
 * Screen contract for one stored article. The view shows its detail, author info, music
 * attachment, draft, progress, share info and share dialogs, watchers, and its empty or saved
 * states, and it can close editing or hide the keyboard.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.net.album.AlbumWatchersBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleShareResultBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ArticleDetailView extends BaseView {

    void showLoadingDialog();
    void showDeleteDialog();

    void showArticleId(long id);

    void showArticleDetail(ECalendarTableArticleBean mData);
    void showArticleExtra(ECalendarTableArticleBean.UserInfo mUserInfo);
    void showArticleAttachment(ECalendarTableArticleBean.MusicInfo mData);
    void showPublishedArticle(ECalendarTableArticleBean mData);

    void showDraft(ECalendarTableArticleBean mDraft);

    void showProgress(int progress);

    /**
     * Marks the row at position as checked or unchecked.
     */
    void setItemChecked(int position, boolean checked);

    void showTitle(String title);
    void finishEdit();

    void showShareInfo(ArticleShareResultBean.ArticleShareInfo mArticleShareResultBean);
    void hideKeyboard();
    /**
     * The share title, content, cover, type and link are passed to the dialog as given.
     */
    void showShareDialog(String title, String content, String cover, int shareType, String link);
    void showSharePrompt(String title, boolean isPublished);

    void showWatchers(List<AlbumWatchersBean.DataBean.ListBean> mWatchersBean);

    void showEmptyState();
    void showSaveSuccess();

}
