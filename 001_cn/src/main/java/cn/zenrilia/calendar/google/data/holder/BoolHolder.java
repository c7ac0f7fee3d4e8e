/*
 * Mutable box for one boolean, set by the constructor and writable afterwards.
 */
package cn.zenrilia.calendar.google.data.holder;

public class BoolHolder {
    public boolean value;

    public BoolHolder(boolean value) {
        this.value = value;
    }
}
