package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * A person taking part in a record, as one entry of its "peoples" array.
 */
public class PeopleItem {
    public String name = "";
    public String icon = "";
    public String email = "";
    public String phone = "";
    public long uid = 0;
}
