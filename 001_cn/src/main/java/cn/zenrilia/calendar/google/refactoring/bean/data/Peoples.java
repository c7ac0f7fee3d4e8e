package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * A person as the record details page lists it; type tells where the entry came from.
 */
public class Peoples {
    public String name = "";
    public String icon = "";
    public String phone = "";
    public int type = 0;
}
