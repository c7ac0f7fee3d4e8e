/*
 * View contract that adds no methods to BaseView.
 */
package cn.zenrilia.calendar.google.mvp.fortune.view;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface LoadingView2 extends BaseView {
}
