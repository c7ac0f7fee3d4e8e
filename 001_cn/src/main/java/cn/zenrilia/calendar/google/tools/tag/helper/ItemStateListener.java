package cn.zenrilia.calendar.google.tools.tag.helper;

/**
 * Implemented by a view holder that reacts to being picked up and let go by DragTouchCallback.
 */
public interface ItemStateListener {

    void onItemSelected();

    void onItemClear();
}
