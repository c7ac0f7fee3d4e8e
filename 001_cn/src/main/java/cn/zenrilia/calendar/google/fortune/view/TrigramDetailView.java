/*
 * Declares one BaseView callback that receives a single TrigramProBean.
 */
package cn.zenrilia.calendar.google.fortune.view;

import cn.zenrilia.calendar.google.bean.net.fortune.trigram.TrigramProBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

public interface TrigramDetailView extends BaseView {
    void showTrigramDetail(TrigramProBean trigramBean);
}
