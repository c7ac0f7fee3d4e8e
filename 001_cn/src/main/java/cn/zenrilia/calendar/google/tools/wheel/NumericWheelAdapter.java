/*
 * Supplies a wheel with the consecutive integers minValue to maxValue, each passed through the
 * optional format string, and reports how many characters the widest value needs.
 */
package cn.zenrilia.calendar.google.tools.wheel;

public class NumericWheelAdapter implements WheelAdapter {

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // If maxValue is below minValue the count is zero or negative, so getItem returns null for
        // every index.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Example: -5 to 12 gives max 12, two digits, plus one for the minus sign, so 3.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) maxLen++;
        return maxLen;
    }

}
