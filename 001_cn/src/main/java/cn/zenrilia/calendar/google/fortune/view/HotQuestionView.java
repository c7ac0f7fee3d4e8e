/*
 * Declares BaseView callbacks for a hot-question screen. They push a fortune item, the detail's
 * nested DataBean, an answer list, an empty state and two separate int values.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.HotQuestionDetailBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 热门问题 view
 */
public interface HotQuestionView extends BaseView {

    void showHotFortune(FortuneNetBean fortuneNetBean);

    void showHotDetail(HotQuestionDetailBean.DataBean data);

    void showHotAnswers(List<QuestionAnswerBean> questionAnswerBeanList);

    /**
     * This takes a count while showHotCount takes a size; both are plain ints, so the two calls
     * are easy to confuse.
     */
    void showHotPage(int count);

    void showHotCount(int size);

    void showHotEmpty();


}
