package cn.zenrilia.calendar.google.tools.life;

/**
 * One list entry: the view status (type) that decides how it is shown, and its data.
 */
public class ValueHolder {
    public int status;
    public Object payload;
}
