package cn.zenrilia.calendar.google.tools.wheel;

/**
 * Wheel adapter over a fixed array. Each item's text is the element's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    // items
    private T items[];
    // length
    private int maxLength;

    /**
     * Constructor
     *
     * @param items the items
     * @param maxLength the max items length
     */
    public ArrayWheelAdapter(T items[], int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    /**
     * Constructor
     *
     * @param items the items
     */
    public ArrayWheelAdapter(T items[]) {
        // -1 is the interface's value for no maximum item length.
        this(items, -1);
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return items != null ? items.length : 0;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items[index].toString();
        }
        return null;
    }

}
