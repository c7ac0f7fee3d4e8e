/*
 * Forwards a popup choice to the owning row, using the chosen index as the action code and the
 * stored sub-comment index as position.
 */
package cn.zenrilia.calendar.google.tools.life;

class PopupActionListener implements cn.zenrilia.calendar.google.common.CommentPopup.SelectionListener {
	final CommentLongClickListener longClick;

	PopupActionListener(CommentLongClickListener pOwner) {
		this.longClick = pOwner;
	}

	@Override
	public void onSelected(int index) {
		longClick.outer.onSubCommentAction(index, longClick.index);
	}
}
