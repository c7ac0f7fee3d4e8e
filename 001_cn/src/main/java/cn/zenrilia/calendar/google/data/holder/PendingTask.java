/*
 * Content string, a done flag starting false, and priority starting at -1.
 */
package cn.zenrilia.calendar.google.data.holder;

public class PendingTask {
    public String content;
    public boolean done = false;
    public int priority = -1;
}
