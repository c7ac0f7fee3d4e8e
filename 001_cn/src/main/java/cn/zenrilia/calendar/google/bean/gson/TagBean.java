/*
 * Tag with a numeric id and a name that defaults to empty.
 */
package cn.zenrilia.calendar.google.bean.gson;

public class TagBean {

    public int id;
    public String name= "";
}
