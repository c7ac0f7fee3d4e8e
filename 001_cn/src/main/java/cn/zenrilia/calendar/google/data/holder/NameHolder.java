/*
 * Holds one public name string, initialised to the empty string, not null.
 */
package cn.zenrilia.calendar.google.data.holder;

public class NameHolder {
    public String name = "";
}
