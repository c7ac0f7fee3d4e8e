/*
 * View contract for the card configuration screen: list, empty state, single-row refresh after a
 * toggle, and edit result and finish signals.
 */
package cn.zenrilia.calendar.google.calendar.view;

import cn.zenrilia.calendar.google.bean.net.calendar.CardConfigBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface CardConfigView extends BaseView {

  void showEmpty();

  void notifyItemChanged(int position);

  void showEditResult(boolean reset);

  void finishEdit(boolean reset);

  void showCardList(List<CardConfigBean> cardList);
}
