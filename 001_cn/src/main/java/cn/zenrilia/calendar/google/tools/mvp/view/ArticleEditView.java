/*
 * Calls the article editor makes on its screen: open the text editor, show a loaded article,
 * prompt on close, show picked pictures, and redraw rows by position.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

import cn.zenrilia.calendar.google.bean.ECalendarTableArticleBean;
import cn.zenrilia.calendar.google.bean.net.album.PictureBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface ArticleEditView extends BaseView {

    void showTxtEdit(int position, String data, boolean isUpdate, List<String> strings);

    void showArticle(ECalendarTableArticleBean mNotePaperBean);

    void showEmptyArticle();

    void showPictures(List<PictureBean> reqUrl);

    /**
     * A batch insert reports only its first index.
     */
    void notifyItemInserted(int position);

    void notifyItemChanged(int itemPosition);
}
