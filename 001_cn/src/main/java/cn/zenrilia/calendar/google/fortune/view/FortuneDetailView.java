/*
 * Declares BaseView callbacks for a fortune detail screen. It has paired show/hide calls for
 * detail loading and for submitting, an error case, and data pushes for a score, fortune data with
 * its user, a main question and sections.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;

import java.util.ArrayList;

/**
 * 运势详情 view
 */
public interface FortuneDetailView extends BaseView {
    void showDetailLoading();

    void hideDetailLoading();

    void showDetailError();

    /**
     * The score arrives with its own maximum, so an implementer can relate score to maxScore
     * instead of assuming a fixed ceiling.
     */
    void showScore(int score, int maxScore);

    void showFortuneData(FortuneDataBean data, FortuneUserBean userBean);

    void showShareDialog();

    void showMainQuestion(QuestionMainBean mainQuestion);

    void showSubmitting();

    void hideSubmitting();

    /**
     * Both lists share the AdDexBean element type, so swapping the first two arguments still
     * compiles; argument order must be kept by hand.
     */
    void showDetailSections(ArrayList<AdDexBean> showSortedAdDexBeans, ArrayList<AdDexBean> frontendCallback, AdItemList categoryBean, AdDexBean domainBean);

    void showFavorite();

    void hideFavorite();

    void showAdPlaceholder();

    void refreshDetail();
}
