/*
 * Content column with a numeric id and a display name.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @desc: 栏目描述
 */
public class CategoryBean {

    public long id;
    public String name;
}
