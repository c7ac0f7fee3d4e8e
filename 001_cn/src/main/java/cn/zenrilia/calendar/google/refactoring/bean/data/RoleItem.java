package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * The person a birthday belongs to: phone, sex, relation (an index into the relation names,
 * counted from 1), a relation text that overrides it, and the signature of the greeting.
 */
public class RoleItem {
    public String phone = "";
    public int sex = 0;
    public int relation = 0;
    public String relation_desc = "";
    public String sign = "";
}
