package cn.zenrilia.calendar.google.tools.tag.helper;

/**
 * Told by DragTouchCallback when a dragged item passes over another one.
 */
public interface ItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
