/*
 * Declares BaseView callbacks for a paged TrigramProBean list. They include a show and an append
 * taking the same type, paired loading show/hide, and an empty signal.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 六十四卦列表
 */
public interface TrigramListView extends BaseView {
    void showTrigramLoading();

    void hideTrigramLoading();

    void showTrigramEmpty();

    void showTrigrams(List<TrigramProBean> trigramList);

    void appendTrigrams(List<TrigramProBean> trigramList);
}
