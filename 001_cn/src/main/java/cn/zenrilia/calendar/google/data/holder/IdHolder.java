/*
 * Wraps one long id, given at construction and publicly mutable afterwards.
 */
package cn.zenrilia.calendar.google.data.holder;

public class IdHolder {
    public long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
