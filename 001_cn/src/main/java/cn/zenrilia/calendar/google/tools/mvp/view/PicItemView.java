/*
 * Callback for moving a picture row from one position to another.
 */
package cn.zenrilia.calendar.google.tools.mvp.view;

public interface PicItemView {
    void notifyItemMoved(int fromPosition, int toPosition);
}
