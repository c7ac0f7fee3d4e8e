/*
 * Declares the favourites screen's view contract, adding nothing to BaseView.
 */
package cn.zenrilia.calendar.google.tools.read.view;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface MineCollectView extends BaseView {
}
