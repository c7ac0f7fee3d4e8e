/*
 * Marker view contract that adds no methods beyond BaseView.
 */
package cn.zenrilia.calendar.google.o000000o.OooO0Oo.views;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface PlaceholderView extends BaseView {
}
