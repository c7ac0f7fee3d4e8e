/*
 * Handles a long press on one inline sub-comment row, keeping that row's bean and its index in the
 * parent's subList so the popup's choice can be routed back.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.view.View;

import cn.zenrilia.calendar.google.bean.net.CommentBean;

class CommentLongClickListener implements View.OnLongClickListener {
	final CommentItemView outer;
	final CommentBean subComment;
	final int index;

	CommentLongClickListener(CommentItemView pViewReference, CommentBean pSubCommentBean, int pIndex) {
		this.outer = pViewReference;
		this.subComment = pSubCommentBean;
		this.index = pIndex;
	}

	@Override
	public boolean onLongClick(View v) {
		if (outer.actionMenu == null) {
			outer.actionMenu = new cn.zenrilia.calendar.google.common.CommentPopup(outer.activity);
		}
		outer.actionMenu.bindComment(subComment);
		outer.actionMenu.setSelectionListener(new PopupActionListener(this));
		outer.actionMenu.showAt(v);
		// Returning true consumes the long press, so the row's normal click does not also fire.
		return true;
	}
}
