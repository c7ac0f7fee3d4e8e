package cn.zenrilia.calendar.google.tools.wheel;

/**
 * Supplies a wheel's item count, the text of each item and the longest item length.
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * Gets maximum item length.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();

}
