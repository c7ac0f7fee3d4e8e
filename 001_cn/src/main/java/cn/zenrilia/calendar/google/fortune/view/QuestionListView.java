/*
 * Declares BaseView callbacks that receive a list of QuestionItemBean entries or signal an empty
 * list with no arguments.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 问答列表 View
 */

public interface QuestionListView extends BaseView {
    void showQuestionItems(List<QuestionItemBean> questionItemBeans);

    void showListEmpty();
}
