/*
 * Holds one public boolean flag that is false on construction.
 */
package cn.zenrilia.calendar.google.data.holder;

public class FlagHolder {
    public boolean flag = false;
}
