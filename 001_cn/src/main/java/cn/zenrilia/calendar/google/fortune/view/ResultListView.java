/*
 * Declares BaseView callbacks that receive result entries as AdDexBean items and a separate int
 * size.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

/**
 * 问卦结果 view
 */

public interface ResultListView extends BaseView {
    void showResultEntries(List<AdDexBean> adDexBeanList);

    void showResultCount(int size);
}
