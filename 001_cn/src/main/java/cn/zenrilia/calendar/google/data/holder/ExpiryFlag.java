/*
 * Holds a single boolean expired flag, false until a caller sets it.
 */
package cn.zenrilia.calendar.google.data.holder;

public class ExpiryFlag {
    public boolean expired = false;
}
