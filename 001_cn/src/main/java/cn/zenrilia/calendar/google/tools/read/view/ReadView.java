/*
 * Declares a reading view contract that adds no methods beyond BaseView.
 */
package cn.zenrilia.calendar.google.tools.read.view;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface ReadView extends BaseView {
}
