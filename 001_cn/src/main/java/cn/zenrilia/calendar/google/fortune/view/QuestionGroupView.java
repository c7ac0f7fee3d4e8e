/*
 * Declares BaseView callbacks for grouped questions. Groups arrive as QuestionListBean's nested
 * DateBean.GroupBean type and items as QuestionItemBean, plus an empty state.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 问答列表分组 View
 */
public interface QuestionGroupView extends BaseView {
    void showGroups(List<QuestionListBean.DateBean.GroupBean> group);

    void showGroupItems(List<QuestionItemBean> questionItems);

    void showGroupEmpty();
}
