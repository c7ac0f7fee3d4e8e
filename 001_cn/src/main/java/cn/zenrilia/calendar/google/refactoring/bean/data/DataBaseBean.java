package cn.zenrilia.calendar.google.refactoring.bean.data;

/**
 * A part of a record that lives in the record's JSON "data" column: json2DataBean reads it from
 * that text, getDataStr writes it back.
 */
public abstract class DataBaseBean {

    public abstract String getDataStr();

    public abstract void json2DataBean(String jsonStr);
}
