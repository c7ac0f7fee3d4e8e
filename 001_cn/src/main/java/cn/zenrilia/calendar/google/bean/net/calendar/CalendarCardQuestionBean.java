/*
 * Wraps one public list of QuestionItemBean entries, read and written directly.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;

import java.util.List;

public class CalendarCardQuestionBean
{

    public List<QuestionItemBean> list;
}
