/*
 * Extends BaseView without adding any methods, so implementers take on only BaseView's contract.
 */
package cn.zenrilia.calendar.google.video.callback2;

import cn.zenrilia.calendar.google.common.view.BaseView;

public interface VideoEmptyListener extends BaseView {
}
